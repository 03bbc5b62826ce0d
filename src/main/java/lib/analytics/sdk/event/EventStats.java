package lib.analytics.sdk.event;

import android.content.Context;

import app.file.LogUtils;

import java.util.Map;

/** Records user events for usage statistics; here they go to the log. */
public class EventStats {

    public static void onEvent(Context context, String eventId) {
        LogUtils.info("event: " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
        LogUtils.info("event: " + eventId + " " + values);
    }
}
