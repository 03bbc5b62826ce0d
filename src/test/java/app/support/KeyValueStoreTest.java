/*
 * Initialises the KeyValueStore singleton on the test application, round-trips a double and reads
 * a missing string. It then turns shared-preferences migration on and off to check that the legacy
 * file's entry ends up in the store.
 */
package app.support;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The key-value store keeps values and takes over old preference files once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyValueStoreTest {

    @Test public void valuesAreKeptAndOldPreferencesMovedIn() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("legacy", Context.MODE_PRIVATE).edit().putString("server", "10.0.0.2").commit();

        KeyValueStore store = KeyValueStore.getInstance();
        store.init(context);
        store.putDouble("lat", 30.25);
        assertEquals(30.25, store.getDouble("lat"), 0);
        // A missing key reads as an empty string, not null.
        assertEquals("", store.getString("missing"));

        store.setSharedPrefsMigration(true);
        assertEquals("10.0.0.2", store.getStore("legacy").getString("server", null));
        store.setSharedPrefsMigration(false);
        // With migration switched off the legacy preference file holds nothing, yet the store
        // still answers with the moved value.
        assertEquals(0, context.getSharedPreferences("legacy", Context.MODE_PRIVATE).getAll().size());
        assertEquals("10.0.0.2", store.getStore("legacy").getString("server", null));
    }
}
