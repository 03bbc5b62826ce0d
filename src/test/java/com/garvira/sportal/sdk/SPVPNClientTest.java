package com.garvira.sportal.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Job 75: the gateway VPN client's session and tunnel, against a loopback peer of the local proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPVPNClientTest {
    @Rule
    public final GatewaySession gateway = new GatewaySession();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowVpnServiceBuilder.reset();
        // process-wide: the SDK's own login screen switches the code prefix off
        GatewayErrorText.withErrorCode = true;
        ReflectionHelpers.setStaticField(PortalSession.class, "_instance", null);
    }

    @After
    public void tearDown() {
        SPVPNClient.logout();
    }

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
        assertEquals("1", auth.getString("auth_id"));

        SPOnlineInfo online = SPVPNClient.getOnlineInfo();
        assertEquals("localhost", online.vpn_host);
        assertEquals(4433, online.vpn_port);
        assertEquals(GatewayPeer.USER, online.username);
        assertEquals(7, online.uid);
        assertEquals("local", online.auth_server);
        assertEquals("at-7", SPVPNClient.getAccessToken(context));

        List<SPServiceInfo> services = SPVPNClient.getServiceList();
        assertEquals(2, services.size());
        assertEquals("office web", services.get(0).name);
        assertEquals("office net", services.get(1).name);
        assertTrue(SPVPNClient.needsVPNTunnel());

        final AtomicReference<Integer> beat = new AtomicReference<>();
        SPVPNClient.heartbeat((errcode, errmsg) -> beat.set(errcode));
        waitFor(() -> beat.get() != null);
        assertEquals(0, (int) beat.get());
        assertEquals(GatewayPeer.TICKET, gateway.peer.bodyOf("sac_heartbeat").getString("ticket"));

        SPVPNClient.logout();
        waitFor(() -> {
            try {
                return gateway.peer.bodyOf("sac_logout") != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(GatewayPeer.TICKET, gateway.peer.bodyOf("sac_logout").getString("ticket"));
        assertNull(SPVPNClient.getOnlineInfo());

        beat.set(null);
        SPVPNClient.heartbeat((errcode, errmsg) -> beat.set(errcode));
        assertEquals(33555460, (int) beat.get());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheGatewayCode() throws Exception {
        assertEquals("256 [02000402]用户名或密码错误", login(GatewayPeer.USER, "wrong"));
        assertNull(SPVPNClient.getOnlineInfo());
        assertNull(gateway.peer.bodyOf("sac_get_userdata"));
    }

    @Test
    public void unreachableGatewayReportsANetworkFault() throws Exception {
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

        SPVPNClient.startVPNTunnel(context, false, 0);
        Intent start = shadowOf((Application) context).getNextStartedService();
        assertEquals(SPNCService.START_SERVICE, start.getAction());
        ServiceController<SPNCService> service = Robolectric.buildService(SPNCService.class, start).create().startCommand(0, 1);

        waitFor(() -> states.contains(SPVPNClient.NC_TUNNEL_STATE_CONNECTING) && gateway.peer.requests.toString().contains("PTUN "));
        String ptun = gateway.peer.requests.stream().filter(r -> r.startsWith("PTUN ")).findFirst().get();
        assertEquals("localhost", new JSONObject(ptun.substring(5)).getString("vpn_host"));
        // The interface gets the address, route and DNS server the gateway assigned, and the
        // tunnel is connected.
        waitFor(() -> states.contains(SPVPNClient.NC_TUNNEL_STATE_CONNECTED));
        assertEquals("[10.8.0.2/32]", ShadowVpnServiceBuilder.addresses.toString());
        assertEquals("[10.8.0.0/24]", ShadowVpnServiceBuilder.routes.toString());
        assertEquals("[10.8.0.1]", ShadowVpnServiceBuilder.dnsServers.toString());
        assertEquals("10.8.0.2", SPVPNClient.getTunnelStatus().ipv4);

        SPVPNClient.stopVPNTunnel(context, false, 0);
        service.destroy();
        waitFor(() -> states.get(states.size() - 1) == SPVPNClient.NC_TUNNEL_STATE_STOPED);
        SPVPNClient.unregistBroadcastReceiver(context, receiver);
    }
}
