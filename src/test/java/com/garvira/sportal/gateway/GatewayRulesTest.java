/*
 * Checks, with no live peer, how the gateway client reads service port lists, service addresses
 * and a tunnel-config reply, and which bypass ranges it keeps. Each test feeds literal input to a
 * static entry point and compares the result with a flat string or field, so the expected strings
 * carry the ordering, merge and drop rules.
 */
package com.garvira.sportal.gateway;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garvira.sportal.entry.SPNCIFConfigInfo;
import com.garvira.sportal.entry.SPServiceHostInfo;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.sdk.SPVPNClient;
import com.garvira.sportal.service.PortalSession;

import app.net.BypassAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the gateway VPN client rests on: how service ports and addresses are read, and which bypass ranges are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayRulesTest {

    @Test
    public void servicePortsAreSortedAndTouchingRangesOfOneProtocolMerged() {
        // Tracing the input: tcp 80-90 and 91-100 touch (90 + 1 = 91), so they merge to 80-100;
        // the bare 443 comes out as tcp:443-443; and the udp entry is listed before the tcp ones,
        // which are in ascending order.
        assertEquals("udp:53-53;tcp:80-100;tcp:443-443;",
                GatewayMsgParser.portListToString(GatewayMsgParser.parseServicePort("T:91-100|443|U:53|T:80-90")));
        // The word "any" expands to the whole port range 1-65535 under the protocol "any".
        assertEquals("any:1-65535;", GatewayMsgParser.portListToString(GatewayMsgParser.parseServicePort("any")));
        // A range starting at port 0 and a range whose start is above its end (9-3) are both
        // dropped, so the result is an empty string rather than an error.
        assertEquals("", GatewayMsgParser.portListToString(GatewayMsgParser.parseServicePort("T:0-5|T:9-3")));
    }

    @Test
    public void aNetworkPrefixBecomesAnAddressRangeOnlyForTunnelServices() {
        SPServiceHostInfo nc = GatewayMsgParser.parseServiceIP(1, "10.1.0.7/24", "");
        assertEquals("10.1.0.0", nc.ipv4_start);
        assertEquals("10.1.0.255", nc.ipv4_end);
        // For type 0 the hostname is cut at '@', and the first address of the semicolon list
        // becomes ipv4_start.
        SPServiceHostInfo web = GatewayMsgParser.parseServiceIP(0, "oa.corp@site", "10.1.0.5;10.1.0.6");
        assertEquals("oa.corp", web.hostname);
        assertEquals("10.1.0.5", web.ipv4_start);
    }

    @Test
    public void aTunnelConfigWithoutWinsOrDnsStillGivesTheInterface() throws Exception {
        // The reply has no wins or dns fields, and the parse must still give an empty wins array
        // and an empty dns4 list, not null.
        byte[] reply = "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"vpn_host\":\"localhost\",\"ipv4\":\"10.8.0.2\",\"route_includes4\":[\"10.8.0.0/24\"]}}"
                .getBytes("UTF-8");
        GatewayRsp rsp = GatewayBrokerSAC.parseNCBrokerRsp(reply, 0, reply.length);
        assertEquals(0, rsp.errcode);
        SPNCIFConfigInfo ncif = rsp.getData();
        assertEquals("10.8.0.2", ncif.ipv4);
        assertEquals("[10.8.0.0/24]", ncif.routeInclude4.toString());
        assertEquals(0, ncif.wins.length);
        assertEquals(0, ncif.dns4.size());
    }

    @Test
    public void bypassRangesAreOrderedAndOverlapsOrLowPortsDropped() {
        // An empty label with ports 0-0 leaves no entry of its own in the final listing.
        SPVPNClient.addBypassAddress("", 0, 0);
        // The ports are given reversed (8080, 80) and are kept as 80-8080.
        SPVPNClient.addBypassAddress("192.0.2.1", 8080, 80);
        // 443-9000 overlaps the kept 80-8080 on the same label, so it is dropped whole rather than
        // merged.
        SPVPNClient.addBypassAddress("192.0.2.1", 443, 9000);
        // 9001-9100 starts after 8080 and overlaps nothing, so it is kept.
        SPVPNClient.addBypassAddress("192.0.2.1", 9001, 9100);
        // 1-100 on another label is dropped, although no kept range shares its label.
        SPVPNClient.addBypassAddress("192.0.2.2", 1, 100);
        StringBuilder kept = new StringBuilder();
        for (BypassAddress a : PortalSession.bypassAddresses) {
            kept.append(a.label).append(':').append(a.start).append('-').append(a.end).append(';');
        }
        assertEquals("192.0.2.1:80-8080;192.0.2.1:9001-9100;", kept.toString());
        // A null label empties the whole list, as the size check shows.
        SPVPNClient.addBypassAddress(null, 0, 0);
        assertEquals(0, PortalSession.bypassAddresses.size());
    }
}
