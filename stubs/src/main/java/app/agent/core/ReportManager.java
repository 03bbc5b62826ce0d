package app.agent.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.agent.ReportListener;

/**
 * Stand-in for the APM agent SDK's report queue: reports are kept in memory, nothing is sent, and
 * the listener hears each finished upload.
 */
public final class ReportManager {

    public static ReportListener listener;

    private static ReportManager instance;

    private final List<String[]> saved = new ArrayList<>();

    public static synchronized ReportManager from(Context context) {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public synchronized void save(int type, String stack, String uuid) {
        saved.add(new String[]{String.valueOf(type), stack, uuid});
    }

    public synchronized void upload(int type, String message, String stack) {
        saved.add(new String[]{String.valueOf(type), message, stack});
        if (listener != null) {
            listener.onFinished();
        }
    }

}
