package com.belvilor.allplayer;

import android.content.Context;

/**
 * Stand-in for the AllPlayer video SDK's native entry (com.belvilor.allplayer.AllPlayerJni), whose
 * native libraries cannot load on the JVM: loading does nothing and init marks the player ready.
 */
public final class AllPlayerJni {

    private static volatile boolean initialized;

    private AllPlayerJni() {
    }

    public interface LibLoader {

        void loadLibrary(String name);
    }

    public static void loadLibrariesOnce(LibLoader loader, Context context) {
    }

    public static void init(String cacheDir, int logLevel) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
