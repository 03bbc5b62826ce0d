/*
 * Makes chosen host names resolve to fixed IP addresses inside this process by writing entries
 * straight into the runtime's internal host-name cache through reflection. The constructor finds
 * the static addressCache object, on InetAddress before API 24 or on java.net.Inet6AddressImpl
 * from then on, and picks whichever put signature it has. resolveHost builds or reuses an address
 * array held in hostCache and hands it to putCache. Reflection failures are swallowed and leave
 * both method handles null, in which case putCache does nothing.
 */
package app.device;

import android.os.Build;

import com.garvira.sportal.entry.IPHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsCache {

    /**
     * One array per host name, reused on later calls, so the first ip given for a name wins and a
     * different ip for the same name is ignored until clear.
     */
    private Map<String, InetAddress[]> hostCache;

    private Object cacheObject = null;

    private Method putMethod = null;

    private Method putMethodWithPort = null;

    public DnsCache() {
        try {
            hostCache = new HashMap<String, InetAddress[]>();
            Field cacheField;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                cacheField = InetAddress.class.getDeclaredField("addressCache");
            } else {
                cacheField = Class.forName("java.net.Inet6AddressImpl").getDeclaredField("addressCache");
            }
            cacheField.setAccessible(true);
            cacheObject = cacheField.get(null);
            Class<?> cacheClass = cacheObject.getClass();
            try{
                // The two-argument put is tried first; only if it is absent is the variant with an
                // extra int looked up, so at most one handle is set.
                putMethod = cacheClass.getDeclaredMethod("put", String.class, InetAddress[].class);
                putMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                putMethodWithPort = cacheClass.getDeclaredMethod("put", String.class, int.class, InetAddress[].class);
                putMethodWithPort.setAccessible(true);
            }
        }
        catch (Exception e) {
        }
    }
    
    public void addHosts (List<IPHost> ipHostList) {
        for (IPHost host : ipHostList) {
            resolveHost(host.host, host.ip); 
        }
    }

    public void resolveHost(String hostName, String ip) {
        InetAddress[] addresses = hostCache.get(hostName);
        // The address is built only on the first request for a name; repeat calls still push the
        // stored array again.
        if (addresses == null) {
            addresses = new InetAddress[] { NetworkUtils.buildInetAddress(hostName, ip) };
            hostCache.put(hostName, addresses);
        }
        putCache(hostName, addresses);
    }
    
    /**
     * Only the local map is emptied; nothing is removed from the runtime cache here.
     */
    public void clear() {
        hostCache.clear();
    }
    
    private void putCache(String hostName, InetAddress[] addresses) {
        try {
            if (putMethod != null) {
                putMethod.invoke(cacheObject, hostName, addresses);
            }
            else if (putMethodWithPort != null) {
                // The int argument is always passed as 0.
                putMethodWithPort.invoke(cacheObject, hostName, 0, addresses);
            }
        }
        catch (Exception e) {
        }
    }

}
