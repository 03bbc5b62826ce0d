package support.dex;

import android.content.Context;

/**
 * Installs the app's secondary dex files. The app's minSdkVersion is 21: ART (and the JVM host the
 * tests run on) loads every classesN.dex natively, so there is nothing left to install.
 */
public final class DexInstaller {

    private DexInstaller() {
    }

    public static void install(Context context) {
    }
}
