package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), a host-like SDK whose push servers
 * are not here: after initialize the device has a client id of its own (kept across runs) and
 * the push switch is remembered; no message ever arrives.
 */
public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stand_in";

    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        initialized = true;
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("cid")) {
            prefs.edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
    }

    /** null until initialize has run */
    public String getClientid(Context context) {
        return initialized ? prefs(context).getString("cid", null) : null;
    }

    public boolean turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
        return true;
    }

    public boolean turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
        return true;
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", true);
    }
}
