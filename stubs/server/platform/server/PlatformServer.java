package platform.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the smart-park platform server: JSON POSTs on /uas, /ecs, /dcs, /mss,
 * /css, /hvs and /file, the WebSocket at /wsapp/client?token=, uploads and files, all on one loopback
 * port. The port is a small front that hands each connection to the JDK HTTP server or, for /wsapp/,
 * to the Java-WebSocket server. Endpoints are registered by the area classes listed in {@link Areas}.
 */
public class PlatformServer {
    public static final String REALM = "belvilor";
    private static final Random RANDOM = new Random();

    /** One endpoint: computes the reply's payload fields from the call and the state; resultCode "0" is added. */
    public interface Endpoint {
        JsonObject handle(Call call) throws Exception;
    }

    private final State state;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> publicPaths = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "platform-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private Push push;
    private ServerSocket front;
    public volatile boolean verbose;

    public PlatformServer(State state) {
        this.state = state;
        Areas.registerAll(this);
    }

    /**
     * Starts with the seed data on port 10000, the port that the app's uploads and update download take
     * for plain http, on a free loopback address of its own (127.0.0.x), so that test JVMs never collide.
     */
    public static PlatformServer start() throws IOException {
        PlatformServer s = new PlatformServer(State.fromSeed());
        for (int tries = 1; ; tries++) {
            try {
                s.listen(InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) (2 + RANDOM.nextInt(250))}), 10000);
                return s;
            } catch (BindException e) {
                if (tries == 50) throw e;
            }
        }
    }

    /** Alone: {@code PlatformServer [port]} (default 10000), printing each call. */
    public static void main(String[] args) throws Exception {
        PlatformServer s = new PlatformServer(State.fromSeed());
        s.verbose = true;
        s.listen(InetAddress.getLoopbackAddress(), args.length > 0 ? Integer.parseInt(args[0]) : 10000);
        System.out.println("platform server stand-in on http://" + s.host() + ":" + s.port());
        Thread.currentThread().join();
    }

    public State state() {
        return state;
    }

    public String host() {
        return front.getInetAddress().getHostAddress();
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Registers an endpoint that needs a logged-in caller (Bearer access token, or HTTP Digest of a user with a session). */
    public void route(String path, Endpoint e) {
        if (routes.put(path, e) != null) System.err.println("platform server: " + path + " registered twice, the last one wins");
    }

    /** Registers an endpoint open to callers that are not logged in. */
    public void publicRoute(String path, Endpoint e) {
        route(path, e);
        publicPaths.put(path, true);
    }

    /** Pushes {@code {type, content: base64(json)}} to every open WebSocket, or to the sockets of one user when userId is set. */
    public void push(String type, JsonObject content, String userId) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", type);
        frame.addProperty("content", Base64.getEncoder().encodeToString(content.toString().getBytes(StandardCharsets.UTF_8)));
        for (WebSocket ws : push.getConnections()) {
            State.Session s = ws.getAttachment();
            if (s != null && (userId == null || userId.equals(s.userId()))) ws.send(frame.toString());
        }
    }

    public int openSockets() {
        return push.getConnections().size();
    }

    public void listen(InetAddress lo, int port) throws IOException {
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(lo, port));
        http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        push = new Push(new InetSocketAddress(lo, 0));
        push.setReuseAddr(true);
        push.start();
        try {
            if (!push.started.await(10, TimeUnit.SECONDS)) throw new IOException("websocket server did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        pool.execute(this::accept);
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        try {
            push.stop(1000);
        } catch (InterruptedException ignored) {
        }
        pool.shutdownNow();
    }

    // ---- the front: one port, routed by the first request line ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1 && line.size() < 8192; ) {
                line.write(b);
                if (b == '\n') break;
            }
            String first = line.toString(StandardCharsets.ISO_8859_1);
            boolean ws = first.startsWith("GET /wsapp/");
            try (Socket back = new Socket(front.getInetAddress(), ws ? push.getPort() : http.getAddress().getPort())) {
                OutputStream out = back.getOutputStream();
                out.write(line.toByteArray());
                // one request per connection, so a kept-alive HTTP connection is never reused for a WebSocket
                if (!ws) out.write("Connection: close\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                pool.execute(() -> pipe(in, out, back));
                pipe(back.getInputStream(), c.getOutputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream in, OutputStream out, Socket toClose) {
        byte[] buf = new byte[16384];
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            toClose.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JsonObject reply;
        String authHeader = null;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            Endpoint e = routes.get(path);
            if (e == null) {
                byte[] file = state.files.get(path);
                if (file != null) {
                    send(ex, 200, contentType(path), file);
                    return;
                }
                throw new ApiError("100008", "unknown path " + path, 404);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            State.Session session = publicPaths.containsKey(path) ? null : session(auth, query, ex.getRequestMethod());
            JsonObject body = new JsonObject();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                body = Upload.parse(state, ct, raw);
            } else if (raw.length > 0) {
                JsonElement parsed;
                try {
                    parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                } catch (RuntimeException bad) {
                    throw new ApiError("100005", "body is not JSON", 400);
                }
                if (!parsed.isJsonObject()) throw new ApiError("100005", "body is not a JSON object", 400);
                body = parsed.getAsJsonObject();
            }
            Call call = new Call(path, body, query, session, auth, "http://" + ex.getRequestHeaders().getFirst("Host"));
            synchronized (state) {
                reply = e.handle(call);
            }
            if (reply == null) reply = new JsonObject();
            if (!reply.has("resultCode")) reply.addProperty("resultCode", "0");
            if (!reply.has("resultDesc")) reply.addProperty("resultDesc", "ok");
        } catch (ApiError err) {
            status = err.httpStatus;
            reply = new JsonObject();
            reply.addProperty("resultCode", err.code);
            reply.addProperty("resultDesc", err.getMessage());
            if (status == 401 && "401".equals(err.code)) authHeader = challenge();
        } catch (Exception err) {
            status = 500;
            reply = new JsonObject();
            reply.addProperty("resultCode", "100001");
            reply.addProperty("resultDesc", String.valueOf(err));
            err.printStackTrace();
        }
        if (authHeader != null) ex.getResponseHeaders().set("WWW-Authenticate", authHeader);
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " -> " + status + " " + reply.get("resultCode").getAsString());
        send(ex, status, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".json")) return "application/json";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- authentication ----

    /** The caller's session: a live Bearer access token, a valid Digest of a user who has a session, or ?token=. */
    private State.Session session(String auth, Map<String, String> query, String method) {
        State.Session s;
        if (auth != null && auth.startsWith("Digest ")) {
            JsonObject user = digestUser(auth, method);
            s = state.byUser(user.get("userId").getAsString());
            if (s == null) throw new ApiError("100003", "not logged in", 401);
            return s;
        }
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : query.get("token");
        if (token == null) throw new ApiError("401", "unauthorized", 401);
        s = state.byAccessToken(token);
        if (s == null || s.accessExpiresAt < System.currentTimeMillis()) throw new ApiError("100003", "token expired", 401);
        return s;
    }

    private String challenge() {
        String nonce = state.token();
        state.nonces.put(nonce, true);
        return "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\", opaque=\"" + state.token() + "\"";
    }

    /**
     * The user named by an HTTP Digest header (realm "belvilor", qop auth, the uri as the client sent
     * it), checked against the seed's password. No header or an unknown nonce: a new challenge (401);
     * unknown user or wrong response: 200001.
     */
    public JsonObject digestUser(String auth, String method) {
        if (auth == null || !auth.startsWith("Digest ")) throw new ApiError("401", "unauthorized", 401);
        Map<String, String> d = new HashMap<>();
        for (String part : auth.substring(7).split(",")) {
            int i = part.indexOf('=');
            if (i > 0) d.put(part.substring(0, i).trim(), part.substring(i + 1).trim().replace("\"", ""));
        }
        String nonce = d.getOrDefault("nonce", "");
        if (!state.nonces.containsKey(nonce)) throw new ApiError("401", "stale nonce", 401);
        JsonObject user = state.find("users", "loginName", d.getOrDefault("username", ""));
        if (user == null) throw new ApiError("200001", "wrong user name or password");
        String ha1 = md5(d.get("username") + ":" + REALM + ":" + user.get("password").getAsString());
        String ha2 = md5(method + ":" + d.get("uri"));
        String expected = md5(ha1 + ":" + nonce + ":" + d.get("nc") + ":" + d.get("cnonce") + ":" + d.get("qop") + ":" + ha2);
        if (!expected.equalsIgnoreCase(d.getOrDefault("response", ""))) throw new ApiError("200001", "wrong user name or password");
        return user;
    }

    public static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", b));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- WebSocket ----

    private class Push extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Push(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String res = handshake.getResourceDescriptor();
            int q = res.indexOf('?');
            String token = q < 0 ? null : query(res.substring(q + 1)).get("token");
            State.Session s = token == null ? null : state.byAccessToken(token);
            if (!res.startsWith("/wsapp/client") || s == null) {
                conn.close(1008, "invalid token");
                return;
            }
            conn.setAttachment(s);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
