/*
 * Drives the gateway VPN client end to end against GatewaySession's loopback peer of the local
 * proxy. It covers login, online info, the service list, heartbeat and logout, then the tunnel run
 * through SPNCService, which is built with Robolectric's service controller and a shadowed
 * VpnService builder. Results arrive on callbacks or broadcasts, so tests poll with waitFor, which
 * also runs the main looper. Checks read the peer's recorded requests by command name, the "PTUN "
 * handshake and the raw tunnel bytes, and every test logs out in tearDown.
 */
package com.garvira.sportal.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garvira.sportal.entry.SPOnlineInfo;
import com.garvira.sportal.entry.SPServiceInfo;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.gateway.GatewayPeer;
import com.garvira.sportal.gateway.GatewaySession;
import com.garvira.sportal.sdk.vpn.SPNCService;
import com.garvira.sportal.sdk.vpn.ShadowVpnServiceBuilder;
import com.garvira.sportal.service.PortalSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The gateway VPN client's session and tunnel, against a loopback peer of the local proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPVPNClientTest {
    @Rule
    public final GatewaySession gateway = new GatewaySession();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the addresses, routes and DNS servers an earlier test's tunnel gave the builder
        // shadow.
        ShadowVpnServiceBuilder.reset();
        // process-wide: the SDK's own login screen switches the code prefix off
        GatewayErrorText.withErrorCode = true;
        // Drops any PortalSession left by an earlier test, so each login starts from a new
        // session.
        ReflectionHelpers.setStaticField(PortalSession.class, "_instance", null);
    }

    @After
    public void tearDown() {
        // Ends any session or tunnel a test left running, even after a failed assertion.
        SPVPNClient.logout();
    }

    /**
     * Polls up to 400 times, each round advancing the main looper by 50 ms of virtual time and
     * sleeping 10 ms of real time, so about 4 s of real waiting at most; without the idling, work
     * posted to the main looper would never run. If the condition still fails, the test fails with
     * "timed out".
     */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String login(String user, String password) throws Exception {
        Properties p = new Properties();
        p.setProperty(SPVPNClient.PARAM_VPN_HOST, "localhost");
        p.setProperty(SPVPNClient.PARAM_VPN_PORT, "4433");
        p.setProperty(SPVPNClient.PARAM_AUTH_USERNAME, user);
        p.setProperty(SPVPNClient.PARAM_AUTH_PASSWORD, password);
        final AtomicReference<String> result = new AtomicReference<>();
        // The callback joins code and message with a space, so a success with an empty message
        // comes back as the code followed by a single space.
        SPVPNClient.login(context, p, (errcode, errmsg) -> result.set(errcode + " " + errmsg));
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void loginHeartbeatOnlineInfoServicesLogout() throws Exception {
        assertEquals(SPVPNClient.MSGID_LOGIN_SUCC + " ", login(GatewayPeer.USER, GatewayPeer.PASSWORD));

        JSONObject auth = gateway.peer.bodyOf("sac_auth");
        assertEquals(GatewayPeer.USER, auth.getString("username"));
        assertEquals(GatewayPeer.PASSWORD, auth.getString("password"));
        // Login must send the username and password as given, with auth_id "1".
        assertEquals("1", auth.getString("auth_id"));

        SPOnlineInfo online = SPVPNClient.getOnlineInfo();
        assertEquals("localhost", online.vpn_host);
        assertEquals(4433, online.vpn_port);
        assertEquals(GatewayPeer.USER, online.username);
        // The uid, auth server and access token are the values the peer's login data carries.
        assertEquals(7, online.uid);
        assertEquals("local", online.auth_server);
        assertEquals("at-7", SPVPNClient.getAccessToken(context));

        List<SPServiceInfo> services = SPVPNClient.getServiceList();
        // The services keep the order the peer lists them in, and at least one of them makes
        // needsVPNTunnel true.
        assertEquals(2, services.size());
        assertEquals("office web", services.get(0).name);
        assertEquals("office net", services.get(1).name);
        assertTrue(SPVPNClient.needsVPNTunnel());

        final AtomicReference<Integer> beat = new AtomicReference<>();
        SPVPNClient.heartbeat((errcode, errmsg) -> beat.set(errcode));
        waitFor(() -> beat.get() != null);
        assertEquals(0, (int) beat.get());
        // The heartbeat sends the ticket that login received.
        assertEquals(GatewayPeer.TICKET, gateway.peer.bodyOf("sac_heartbeat").getString("ticket"));

        SPVPNClient.logout();
        // bodyOf is polled; an exception while the request is missing counts as "not yet".
        waitFor(() -> {
            try {
                return gateway.peer.bodyOf("sac_logout") != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(GatewayPeer.TICKET, gateway.peer.bodyOf("sac_logout").getString("ticket"));
        // After logout no online info is left.
        assertNull(SPVPNClient.getOnlineInfo());

        beat.set(null);
        // With no session, heartbeat calls back straight away with this error code, so no waitFor
        // is used.
        SPVPNClient.heartbeat((errcode, errmsg) -> beat.set(errcode));
        assertEquals(33555460, (int) beat.get());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheGatewayCode() throws Exception {
        // Code 256 comes with the gateway code in brackets (withErrorCode is on) and then the text
        // "wrong username or password".
        assertEquals("256 [02000402]用户名或密码错误", login(GatewayPeer.USER, "wrong"));
        assertNull(SPVPNClient.getOnlineInfo());
        // A refused login must never go on to fetch user data.
        assertNull(gateway.peer.bodyOf("sac_get_userdata"));
    }

    @Test
    public void unreachableGatewayReportsANetworkFault() throws Exception {
        // With the peer closed, the proxy port points at nothing, and login reports the
        // network-fault code.
        gateway.peer.close();
        String result = login(GatewayPeer.USER, GatewayPeer.PASSWORD);
        assertTrue(result, result.startsWith("256 [0FFFFFFF]"));
    }

    @Test
    public void tunnelStartsThroughItsVpnServiceAndStops() throws Exception {
        login(GatewayPeer.USER, GatewayPeer.PASSWORD);
        final List<Integer> states = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getIntExtra(SPVPNClient.EXTRA_KEY_NC_TUNNEL_STATE, -1));
            }
        };
        SPVPNClient.registVPNTunnelStateReceiver(context, receiver);

        // startVPNTunnel only asks for the service; Robolectric does not run it, so the test takes
        // the recorded intent and builds the service itself.
        SPVPNClient.startVPNTunnel(context, false, 0);
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals(SPNCService.START_SERVICE, start.getAction());
        ServiceController<SPNCService> service = Robolectric.buildService(SPNCService.class, start).create().startCommand(0, 1);

        // The handshake request is "PTUN " followed by JSON, hence substring(5) further on.
        waitFor(() -> states.contains(SPVPNClient.NC_TUNNEL_STATE_CONNECTING) && gateway.peer.requests.toString().contains("PTUN "));
        String ptun = gateway.peer.requests.stream().filter(r -> r.startsWith("PTUN ")).findFirst().get();
        assertEquals("localhost", new JSONObject(ptun.substring(5)).getString("vpn_host"));
        // The interface gets the address, route and DNS server the gateway assigned, and the
        // tunnel is connected.
        waitFor(() -> states.contains(SPVPNClient.NC_TUNNEL_STATE_CONNECTED));
        // The interface address is set with a /32 prefix, while the route keeps the gateway's /24.
        assertEquals("[10.8.0.2/32]", ShadowVpnServiceBuilder.addresses.toString());
        assertEquals("[10.8.0.0/24]", ShadowVpnServiceBuilder.routes.toString());
        assertEquals("[10.8.0.1]", ShadowVpnServiceBuilder.dnsServers.toString());
        assertEquals("10.8.0.2", SPVPNClient.getTunnelStatus().ipv4);

        SPVPNClient.stopVPNTunnel(context, false, 0);
        service.destroy();
        // Only once the service is destroyed does the last published state become STOPED.
        waitFor(() -> states.get(states.size() - 1) == SPVPNClient.NC_TUNNEL_STATE_STOPED);
        SPVPNClient.unregistBroadcastReceiver(context, receiver);
    }

    /** Collects the tunnel states the service publishes. */
    private List<Integer> tunnelStates() {
        // Each call registers a new receiver that appends every published state, oldest first.
        final List<Integer> states = new CopyOnWriteArrayList<>();
        SPVPNClient.registVPNTunnelStateReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getIntExtra(SPVPNClient.EXTRA_KEY_NC_TUNNEL_STATE, -1));
            }
        });
        return states;
    }

    /**
     * Takes the next start intent the application recorded, so it must follow a startVPNTunnel
     * call; startId numbers each start request.
     */
    private ServiceController<SPNCService> startService(int startId) {
        Intent start = shadowOf((Application) context).getNextStartedService();
        return Robolectric.buildService(SPNCService.class, start).create().startCommand(0, startId);
    }

    /** The handshake that succeeds is no failed try: a limit of one try still connects. */
    @Test
    public void aRetryLimitOfOneStillConnects() throws Exception {
        login(GatewayPeer.USER, GatewayPeer.PASSWORD);
        List<Integer> states = tunnelStates();
        // The third argument is the retry limit, here one try.
        SPVPNClient.startVPNTunnel(context, false, 1);
        ServiceController<SPNCService> service = startService(1);

        waitFor(() -> states.contains(SPVPNClient.NC_TUNNEL_STATE_CONNECTED) || states.contains(SPVPNClient.NC_TUNNEL_STATE_ERROR));
        // indexOf gives -1 only when no ERROR state was published at any point.
        assertEquals(-1, states.indexOf(SPVPNClient.NC_TUNNEL_STATE_ERROR));
        SPVPNClient.stopVPNTunnel(context, false, 0);
        service.destroy();
    }

    /** The service a start request started stays started while its tunnel runs. */
    @Test
    public void aStartedTunnelKeepsItsServiceStarted() throws Exception {
        login(GatewayPeer.USER, GatewayPeer.PASSWORD);
        List<Integer> states = tunnelStates();
        SPVPNClient.startVPNTunnel(context, false, 0);
        ServiceController<SPNCService> service = startService(1);

        waitFor(() -> states.contains(SPVPNClient.NC_TUNNEL_STATE_CONNECTED));
        // The service must not have called stopSelf while the tunnel is connected.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        SPVPNClient.stopVPNTunnel(context, false, 0);
        service.destroy();
    }

    /**
     * A start soon after a stop, while the stopped loop still waits to try again, leaves one loop,
     * the new one, and its tunnel connected.
     */
    @Test
    public void aRestartLeavesOneLoop() throws Exception {
        login(GatewayPeer.USER, GatewayPeer.PASSWORD);
        List<Integer> states = tunnelStates();
        // Without a network, the first loop cannot connect and waits to try again.
        setNetworkConnected(false);
        SPVPNClient.startVPNTunnel(context, false, 0);
        ServiceController<SPNCService> first = startService(1);
        waitFor(() -> states.contains(SPVPNClient.NC_TUNNEL_STATE_CONNECTING));
        // The service keeps its running loop thread in this static reference, which lets the test
        // watch that thread directly.
        AtomicReference<Thread> slot = ReflectionHelpers.getStaticField(SPNCService.class, "mThread");
        Thread oldLoop = slot.get();

        ServiceController<SPNCService> second;
        // Holding the first service's monitor blocks the old loop when it tries to report, so the
        // stop, the network coming back and the second start all happen while it is stuck; the
        // test waits up to 6 s for the BLOCKED state.
        synchronized (first.get()) {
            // the loop, finding no network, waits to try again; here it waits to say so
            for (int i = 0; i < 600 && oldLoop.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(10);
            }
            assertEquals(Thread.State.BLOCKED, oldLoop.getState());
            SPVPNClient.stopVPNTunnel(context, false, 0);
            setNetworkConnected(true);
            SPVPNClient.startVPNTunnel(context, false, 0);
            second = startService(2);
            // Gives the new loop half a second to run while the old one is still held.
            Thread.sleep(500);
        }

        waitFor(() -> states.contains(SPVPNClient.NC_TUNNEL_STATE_CONNECTED));
        // Once the lock is released, the old loop must end within 3 s; exactly one handshake
        // overall shows that only the new loop reached the peer.
        oldLoop.join(3000);
        assertFalse(oldLoop.isAlive());
        assertEquals(SPVPNClient.NC_TUNNEL_STATE_CONNECTED, SPNCService.getTunState());
        assertEquals(1, gateway.peer.requests.stream().filter(r -> r.startsWith("PTUN ")).count());
        SPVPNClient.stopVPNTunnel(context, false, 0);
        second.destroy();
        first.destroy();
    }

    private void setNetworkConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every NetworkInfo is switched, so no interface reports a connection the loop could use.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** An app's TCP SYN offering MSS 1460 goes through the tunnel offering 1360, with a right checksum. */
    @Test
    public void aSynLeavesTheTunnelWithItsMssLowered() throws Exception {
        // 10.8.0.2:50000 to 10.8.0.5:80; options MSS 1460, SACK permitted, timestamps, NOP, window scale
        byte[] syn = bytes("4500003cc5a2400040060000" + "0a0800020a080005"
                + "c35000500000000100000000a002faf000000000" + "020405b40402080a000123450000000001030307");
        // The IP header checksum covers bytes 0-20 and goes at offset 10.
        putSum(syn, 10, sum(syn, 0, 20, 0));
        // The TCP checksum, at offset 36 (20 + 16), covers the addresses at 12-20 and the segment,
        // with protocol 6 and the TCP length (60 - 20 = 40) added as the rest of the
        // pseudo-header.
        putSum(syn, 36, sum(syn, 12, syn.length, 6 + syn.length - 20));
        // The builder shadow hands this packet to the tunnel as if an app had written it.
        ShadowVpnServiceBuilder.packet = syn;
        login(GatewayPeer.USER, GatewayPeer.PASSWORD);
        SPVPNClient.startVPNTunnel(context, false, 0);
        ServiceController<SPNCService> service = startService(1);

        // The peer's tunnel stream has 8 bytes before the packet, so the test waits for those plus
        // the whole packet.
        waitFor(() -> gateway.peer.tunnel.size() >= 8 + syn.length);
        byte[] sent = Arrays.copyOfRange(gateway.peer.tunnel.toByteArray(), 8, 8 + syn.length);
        // Bytes 42-43 hold the MSS value, two bytes after the first option's kind and length at
        // offset 40.
        assertEquals(1360, (sent[42] & 0xFF) << 8 | sent[43] & 0xFF);
        // A zero sum over the same range shows the checksum was updated after the MSS was
        // rewritten.
        assertEquals(0, sum(sent, 12, sent.length, 6 + sent.length - 20));
        SPVPNClient.stopVPNTunnel(context, false, 0);
        service.destroy();
    }

    private static byte[] bytes(String hex) {
        // Two hex characters per byte; with an odd length, the last character is ignored.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** The Internet checksum of bytes from..to plus extra; 0 over a range holding its right checksum. */
    private static int sum(byte[] p, int from, int to, int extra) {
        int s = extra;
        for (int i = from; i < to; i += 2) {
            // Adds 16-bit big-endian words; an odd last byte is padded with zero.
            s += (p[i] & 0xFF) << 8 | (i + 1 < to ? p[i + 1] & 0xFF : 0);
        }
        // Folds the carries back in until the sum fits in 16 bits.
        while (s >> 16 != 0) {
            s = (s & 0xFFFF) + (s >> 16);
        }
        return ~s & 0xFFFF;
    }

    private static void putSum(byte[] p, int at, int sum) {
        // Written big-endian, high byte first.
        p[at] = (byte) (sum >> 8);
        p[at + 1] = (byte) sum;
    }
}
