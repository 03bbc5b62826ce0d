package com.garvira.sportal.sdk.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's VPN interface, which Robolectric lacks (VpnService.Builder parses
 * addresses with Android-only InetAddress methods): it records the addresses, routes and DNS
 * servers SPNCService configures, and establish() gives the interface, as a device does once the
 * user has let the app be the VPN: the descriptor of a local pipe that carries the packet a test
 * sets as an app's, if any, and then ends.
 * Installed with ShadowLibSecurePortal by src/test/resources/robolectric.properties.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    public static final List<String> addresses = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> routes = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> dnsServers = Collections.synchronizedList(new ArrayList<String>());

    /** A packet an app sends through the interface; null for none. */
    public static volatile byte[] packet;

    @RealObject
    private VpnService.Builder realBuilder;

    public static void reset() {
        addresses.clear();
        routes.clear();
        dnsServers.clear();
        packet = null;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
            if (packet != null) {
                out.write(packet);
            }
        }
        return pipe[0];
    }
}
