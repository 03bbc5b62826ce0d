/*
 * Keeps one process-wide monitor that listens for battery-change broadcasts. It turns the first
 * one received into a small JSON object of level, voltage, temperature, status, charging type and
 * timestamp, logs and reports it, then unregisters itself. getInstance must be called with a
 * non-null context before register, because register and unregister use the static application
 * context captured there. The first non-null context wins and later ones are ignored, and the
 * registered flag is static and changed only inside synchronized methods.
 */
package app.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONObject;

import app.Logger;

public class BatteryMonitor {

    private static final String TAG = "BatteryUtils";

    /**
     * Private, so the only instance is the one built by SingletonHolder.
     */
    private BatteryMonitor() {
    }

    /**
     * The holder class is initialised on first access to INSTANCE, so the instance is created
     * lazily and exactly once under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final BatteryMonitor INSTANCE = new BatteryMonitor();
    }

    private static Context appContext;

    public static BatteryMonitor getInstance(Context context) {
        // Only the first non-null context is kept, and only its application context, so a passed
        // Activity is not retained.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }


    private static boolean registered = false;

    /**
     * 注册接收者
     */
    public synchronized void register() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the
            // current battery state to the receiver right away. If appContext was never set, the
            // exception is swallowed and registered stays false.
            appContext.registerReceiver(receiver, intentFilter); // 注册receiver
            // Set only after registerReceiver returns without throwing.
            registered = true;
        } catch (Throwable e) {
        }
    }

    public synchronized void unregister() {
        try {
            // Unregistering a receiver that is not registered throws; that is swallowed and the
            // flag is left unchanged.
            appContext.unregisterReceiver(receiver); // 注销receiver
            registered = false;
        } catch (Throwable e) {
        }
    }

    public synchronized boolean isRegistered() {
        return registered;
    }


    /**
     * 读取一次电池状态并上报，然后注销自身
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            try {
                // The filter only admits ACTION_BATTERY_CHANGED; any other intent is ignored and
                // nothing is reported.
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    JSONObject batteryPropertiesJSONObject = new JSONObject();
                    // level
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0); // 电量等级，在0到EXTRA_SCALE是当前的电量
                    try {
                        // The raw level is sent without EXTRA_SCALE, so a receiver must know the
                        // scale, commonly 100, to get a percentage.
                        batteryPropertiesJSONObject.put("le", level);
                    } catch (Exception ignore) {
                    }

                    // voltage
                    int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0); // 供应电压
                    try {
                        batteryPropertiesJSONObject.put("vol", voltage);
                    } catch (Exception ignore) {
                    }

                    // temperature
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0); // 当前电池的温度
                    // Android reports temperature in tenths of a degree Celsius, e.g. 315 means
                    // 31.5 °C, and voltage in millivolts; both are sent unconverted.
                    try {
                        batteryPropertiesJSONObject.put("temp", temperature);
                        // ts is written again after the charging type, so the reported value is
                        // the later of the two timestamps.
                        batteryPropertiesJSONObject.put("ts", System.currentTimeMillis());
                    } catch (Exception ignore) {
                    }

                    // status
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0); // 电池状态
                    int status_code = -1;
                    // Maps charging to 1, not charging to 0 and full to 2. Unknown and every other
                    // status, e.g. BATTERY_STATUS_DISCHARGING, leave status_code at -1.
                    switch (status) {
                        case BatteryManager.BATTERY_STATUS_UNKNOWN:  // 未知状态
                            status_code = -1;
                            break;
                        case BatteryManager.BATTERY_STATUS_CHARGING: // 充电状态
                            status_code = 1;
                            break;
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING: // 未充电状态
                            status_code = 0;
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL:  // 充满状态
                            status_code = 2;
                            break;
                        default:
                            break;
                    }
                    try {
                        batteryPropertiesJSONObject.put("st", status_code);
                    } catch (Exception ignore) {
                    }

                    // chargingType
                    int chargingType = 0;
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0); // 充电方式
                    // AC maps to 1 and USB to 2. Unplugged (0) and any other source, such as
                    // wireless, stay 0.
                    switch (plugged) {
                        case BatteryManager.BATTERY_PLUGGED_AC:  // AC 充电
                            chargingType = 1;
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB: // usb 充电
                            chargingType = 2;
                            break;
                        default:
                            break;
                    }
                    try {
                        batteryPropertiesJSONObject.put("ct", chargingType);
                        batteryPropertiesJSONObject.put("ts", System.currentTimeMillis());
                    } catch (Exception ignore) {
                    }
                    Logger.log(TAG, batteryPropertiesJSONObject.toString());
                    Reporter.report(context, batteryPropertiesJSONObject.toString());
                    // On the normal path this makes each register() yield one report. If anything
                    // above throws, the outer catch skips this call and the receiver stays
                    // registered.
                    unregister();
                }
            } catch (Throwable ignore) {
            }
        }
    };


}
