/*
 * Callback that setEventListener stores in ReportManager.listener, with one no-argument
 * notification.
 */
package app.agent;

public interface ReportListener {
    void onFinished();
}
