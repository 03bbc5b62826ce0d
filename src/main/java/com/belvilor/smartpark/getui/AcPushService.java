package com.belvilor.smartpark.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service the Getui SDK runs in the app's process; it offers no binding.
 */
public class AcPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
