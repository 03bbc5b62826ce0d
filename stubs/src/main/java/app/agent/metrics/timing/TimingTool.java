package app.agent.metrics.timing;

/**
 * Stand-in for the APM agent SDK's timing sampler: only its interval setting.
 */
public final class TimingTool {

    public static long interval;

    private TimingTool() {
    }
}
