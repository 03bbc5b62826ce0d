package com.belvilor.towerlibrary.core;

import com.belvilor.towerlibrary.protocol.AppProtocol;
import com.belvilor.towerlibrary.protocol.PassThroughHandler;

import net.valnelor.service.JsonService;

/**
 * Sets up the JSON transport of the platform protocol (AppProtocol, results passed through) once.
 */
public final class TowerLibrary {

    private static final AppProtocol protocol = new AppProtocol();
    private static boolean initialized;

    private TowerLibrary() {
    }

    public static synchronized void init() {
        if (!initialized) {
            JsonService.getInstance().init(protocol, new PassThroughHandler());
            initialized = true;
        }
    }

    public static AppProtocol getProtocol() {
        return protocol;
    }
}
