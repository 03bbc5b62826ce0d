/*
 * Listens on a loopback port chosen by the OS and serves one framed request per accepted
 * connection, each on its own thread. Each request is logged in requests and answered with one
 * length-prefixed JSON reply. PMSG bodies are split into a msgid and JSON and answered by
 * gateway(). In gateway(), sac_auth adds a ticket to a shared set that userdata and heartbeat
 * messages check and that logout removes. JRPC replies come from rpcResults, and any other tag
 * opens a tunnel whose later bytes are copied into tunnel. Tests connect on port(), inspect
 * requests, bodyOf or tunnel, and call close() to stop accepting.
 */
package com.garvira.sportal.gateway;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A loopback peer in place of the local proxy of the native library "secure_portal", which
 * carries the SDK's messages to a VPN gateway that can't be had. It speaks the frames the Java
 * code sends (4-byte tag, 4-byte big-endian length, body) and plays a small gateway with one user:
 * PMSG "msgid,json" gets {errcode, errmsg, data}; JRPC gets {"result":{}}; PTUN gets the tunnel's
 * interface config and the connection is held open.
 */
public class GatewayPeer implements AutoCloseable {
    /**
     * The fixed credentials and codes gateway() compares against; tests send the same constants so
     * the login steps succeed.
     */
    public static final String USER = "alice";
    public static final String PASSWORD = "s3cret";
    public static final String SMS_CODE = "2468";
    public static final String OTP_KEY = "JBSWY3DPEHPK3PXP";
    public static final String TICKET = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    /** Each request as "TAG msgid json" (JRPC: "JRPC method params", PTUN: "PTUN json"). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The result the peer answers for a JRPC method; {} when none is put. */
    public final Map<String, JSONObject> rpcResults = new ConcurrentHashMap<String, JSONObject>();
    /** What the client sends on the tunnel after PTUN: frames of length + 4, 4 bytes, one packet. */
    public final ByteArrayOutputStream tunnel = new ByteArrayOutputStream();
    /**
     * Tickets issued by sac_auth. The set is synchronized because each connection runs on its own
     * thread.
     */
    private final Set<String> tickets = Collections.synchronizedSet(new HashSet<String>());
    private final ServerSocket server;

    public GatewayPeer() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Each accepted connection gets its own thread, so a tunnel held open does not block later
        // requests. accept throws once close() closes the socket, and that ends this loop.
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        // As a daemon thread, the accept loop does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The JSON of the first PMSG request with this msgid, or null. */
    public JSONObject bodyOf(String msgid) throws Exception {
        // Iterating a synchronizedList needs its lock held, or another connection thread could add
        // an entry mid-loop.
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith("PMSG " + msgid + " ")) {
                    // Each entry has the form "PMSG " (5 characters), then the msgid, then a
                    // space, so the JSON starts at 6 plus the msgid's length; for "sac_auth" (8)
                    // that is index 14.
                    return new JSONObject(r.substring(6 + msgid.length()));
                }
            }
        }
        return null;
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            byte[] tag = new byte[4];
            // readFully blocks until all 4 tag bytes arrive, and readInt takes the next 4 bytes as
            // a big-endian body length.
            in.readFully(tag);
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            String text = new String(body, "UTF-8");
            String reply;
            if ("PMSG".equals(new String(tag))) {
                // Only the first comma splits the body, so commas inside the JSON are kept.
                int comma = text.indexOf(',');
                String msgid = text.substring(0, comma);
                JSONObject req = new JSONObject(text.substring(comma + 1));
                requests.add("PMSG " + msgid + " " + req);
                reply = gateway(msgid, req).toString();
            } else if ("JRPC".equals(new String(tag))) {
                JSONObject req = new JSONObject(text);
                requests.add("JRPC " + req.optString("method") + " " + req.opt("params"));
                // A method with no entry in rpcResults is answered with an empty result object.
                JSONObject result = rpcResults.get(req.optString("method"));
                reply = new JSONObject().put("result", result == null ? new JSONObject() : result).toString();
            } else {
                requests.add("PTUN " + text);
                // The tunnel config echoes the request's vpn_host and adds fixed addresses, DNS
                // server and route.
                reply = ok(new JSONObject().put("vpn_host", new JSONObject(text).optString("vpn_host"))
                        .put("ipv4", "10.8.0.2").put("dns", new JSONArray().put("10.8.0.1"))
                        .put("wins", new JSONArray()).put("route_includes4", new JSONArray().put("10.8.0.0/24"))).toString();
            }
            // A reply frame is only the length and the UTF-8 bytes, with no tag in front.
            byte[] bytes = reply.getBytes("UTF-8");
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            if ("PTUN".equals(new String(tag))) {
                // held open as the tunnel until the client closes it
                for (int b = in.read(); b >= 0; b = in.read()) {
                    tunnel.write(b);
                }
            }
            s.close();
        } catch (Exception e) {
            // a client that went away
        }
    }

    /**
     * sac_auth and secid_login reject a wrong username or password; sac_get_userdata and
     * sac_heartbeat reject an unknown ticket; sac_logout removes the ticket and always succeeds.
     * An unrecognized msgid gets an error whose message names it.
     */
    private JSONObject gateway(String msgid, JSONObject req) throws Exception {
        switch (msgid) {
            case "sac_get_portal":
                return ok(new JSONObject().put("authsvrs", new JSONArray()
                        .put(new JSONObject().put("id", 1).put("name", "local").put("sub_id", 1).put("sub_type", 1))));
            case "sac_auth":
                if (!USER.equals(req.optString("username")) || !PASSWORD.equals(req.optString("password"))) {
                    return error(0x02000402, "");
                }
                tickets.add(TICKET);
                return ok(new JSONObject().put("uid", 7).put("eid", 1).put("username", USER).put("ticket", TICKET)
                        .put("extra", new JSONObject().put("access_token", "at-7"))
                        .put("next_auth", new JSONObject().put("sub_id", 0)));
            case "sac_get_userdata":
                if (!tickets.contains(req.optString("ticket"))) {
                    return error(0x02000404, "");
                }
                return ok(new JSONObject().put("uid", 7).put("username", USER).put("services", new JSONArray()
                        .put(new JSONObject().put("id", 11).put("name", "office web").put("access", 0)
                                .put("hostname", "oa.corp").put("ipv4_start", "10.1.0.5").put("port_start", 80))
                        .put(new JSONObject().put("id", 12).put("name", "office net").put("access", 1)
                                .put("hostname", "10.1.0.0/24").put("ipv4_start", "10.1.0.0").put("port_start", 1))));
            case "sac_heartbeat":
                return tickets.contains(req.optString("ticket")) ? ok(new JSONObject()) : error(0x02000404, "");
            case "sac_logout":
                tickets.remove(req.optString("ticket"));
                return ok(new JSONObject());
            case "secid_login":
                if (!USER.equals(req.optString("username")) || !PASSWORD.equals(req.optString("password"))) {
                    return error(0x02000402, "");
                }
                // First step of secid_login: req_code "1" returns req_code "3" and the interim
                // token "step-1".
                if ("1".equals(req.optString("req_code"))) {
                    return ok(new JSONObject().put("req_code", "3").put("username", USER).put("access_token", "step-1"));
                }
                // Second step: the request must carry SMS_CODE and the token from the first step
                // before the final tokens and OTP settings are returned.
                if (!SMS_CODE.equals(req.optString("check_code_sms")) || !"step-1".equals(req.optString("access_token"))) {
                    return error(0x02000403, "");
                }
                return ok(new JSONObject().put("req_code", "0").put("username", USER).put("access_token", "sid-at")
                        .put("refresh_token", "sid-rt").put("otp_key", OTP_KEY).put("otp_step", "30")
                        .put("otp_digits", "6").put("otp_algo", "sha1"));
            case "secid_logout":
                return ok(new JSONObject());
            default:
                return error(0x0F000010, "unknown message " + msgid);
        }
    }

    public static JSONObject ok(JSONObject data) throws Exception {
        // The success envelope: errcode 0, an empty errmsg, and the given data.
        return new JSONObject().put("errcode", 0).put("errmsg", "").put("data", data);
    }

    public static JSONObject error(int code, String msg) throws Exception {
        // Errors still carry an empty data object, so a reader of data always finds an object.
        return new JSONObject().put("errcode", code).put("errmsg", msg).put("data", new JSONObject());
    }

    @Override
    public void close() throws Exception {
        // Closing the server socket makes the accept thread's accept throw, ending it; connection
        // threads already serving are not touched here.
        server.close();
    }
}
