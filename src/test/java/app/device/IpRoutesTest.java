/*
 * Turns an address segment into a route entry through IpUtils, and SIM codes into carrier flag
 * values through CarrierCodeResolver.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.model.CarrierCodeResolver;
import app.net.RouteEntry;
import app.net.Segment;

/** Address segments become routes, and SIM codes become carrier flags. */
public class IpRoutesTest {

    @Test public void aSegmentBecomesAddressAndNetmask() {
        RouteEntry route = IpUtils.toRouteEntry(new Segment(0xC0A80100L, 24));
        assertEquals("192.168.1.0/255.255.255.0", route.toString());
    }

    @Test public void carriersAreFlaggedByTheirCodePrefix() {
        // A full 15-digit code resolves by its leading digits just as a five-digit code does; an
        // unmatched code and null both give 256.
        assertEquals(2, CarrierCodeResolver.resolve("460001234567890"));
        assertEquals(4, CarrierCodeResolver.resolve("46001"));
        assertEquals(8, CarrierCodeResolver.resolve("46011"));
        assertEquals(256, CarrierCodeResolver.resolve("31026"));
        assertEquals(256, CarrierCodeResolver.resolve(null));
    }
}
