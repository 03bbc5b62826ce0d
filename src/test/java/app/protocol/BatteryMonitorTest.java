/*
 * Checks that BatteryMonitor, once register() is called, handles one ACTION_BATTERY_CHANGED
 * broadcast, writes a JSON report under Reporter.KEY_LAST in Reporter's shared preferences and
 * then unregisters itself. lastReport reads that stored string back. A second broadcast, sent
 * after the preferences are cleared, must leave it null.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** One battery reading per register(), reported and then unregistered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryMonitorTest {

    /**
     * Returns null when no report has been stored, which the final assertion relies on.
     */
    private static String lastReport(Context context) {
        return context.getSharedPreferences(Reporter.PREFS, Context.MODE_PRIVATE).getString(Reporter.KEY_LAST, null);
    }

    @Test public void aChargingReadingIsReportedOnceThenTheReceiverIsGone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BatteryMonitor monitor = BatteryMonitor.getInstance(context);
        monitor.register();
        assertTrue(monitor.isRegistered());

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        context.sendBroadcast(battery);
        // The broadcast is delivered only when the main looper runs, so the report is read after
        // this step.
        ShadowLooper.idleMainLooper();

        // The level of 57 comes back under le, the charging status as st 1 and USB power as ct 2.
        JSONObject report = new JSONObject(lastReport(context));
        assertEquals(57, report.getInt("le"));
        assertEquals(1, report.getInt("st"));
        assertEquals(2, report.getInt("ct"));
        // The monitor is already unregistered after this single reading.
        assertFalse(monitor.isRegistered());

        // Clearing first means that a null read below can only come from the second broadcast not
        // being handled.
        context.getSharedPreferences(Reporter.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        context.sendBroadcast(battery);
        ShadowLooper.idleMainLooper();
        assertNull(lastReport(context));
    }
}
