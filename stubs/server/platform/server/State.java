package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The server's data: the seed (seed.json beside this file) as a mutable JSON tree, plus sessions,
 * captchas, digest nonces and files. Handlers read and change {@link #data} under {@code synchronized (state)}.
 */
public class State {
    public final JsonObject data;
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public final Map<String, Boolean> nonces = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    public static class Session {
        public final JsonObject user;
        public final String sessionId, refreshToken;
        public volatile String accessToken;
        public volatile long accessExpiresAt;

        Session(JsonObject user, String sessionId, String accessToken, String refreshToken, long accessExpiresAt) {
            this.user = user;
            this.sessionId = sessionId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.accessExpiresAt = accessExpiresAt;
        }

        public String userId() {
            return user.get("userId").getAsString();
        }
    }

    public State(JsonObject seed) {
        this.data = seed;
        for (JsonElement e : array("files")) {
            JsonObject f = e.getAsJsonObject();
            files.put(f.get("path").getAsString(), png(Color.decode(f.get("color").getAsString()), 160, 90, null));
        }
    }

    /** Reads seed.json from the source tree (stubs/server/platform/server), found from the working directory upwards. */
    public static State fromSeed() {
        try (InputStream in = Files.newInputStream(seedPath())) {
            return new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    static Path seedPath() {
        String prop = System.getProperty("platform.server.seed");
        if (prop != null) return Paths.get(prop);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/server/platform/server/seed.json");
            if (Files.exists(p)) return p;
        }
        throw new IllegalStateException("seed.json not found; run from the project folder or set -Dplatform.server.seed");
    }

    public synchronized JsonArray array(String key) {
        JsonArray a = data.getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            data.add(key, a);
        }
        return a;
    }

    /** The first object of array {@code key} whose field {@code field} equals {@code value} (as text), or null. */
    public synchronized JsonObject find(String key, String field, String value) {
        for (JsonElement e : array(key)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** A new id for an uploaded file: its number between two "f"s, so no such id stands inside another or inside any other address. */
    public synchronized String newFileId() {
        return "f" + newId() + "f";
    }

    public String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page of {@code items} by the request's pageInfo{pageNum (1-based), pageSize}, as the reply's list and pageInfo. */
    public static JsonObject page(JsonArray items, Call call, String listKey) {
        JsonObject pi = call.object("pageInfo");
        int num = pi.has("pageNum") ? Math.max(1, pi.get("pageNum").getAsInt()) : 1;
        int size = pi.has("pageSize") ? Math.max(1, pi.get("pageSize").getAsInt()) : 20;
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(items.size(), num * size); i++) list.add(items.get(i));
        JsonObject reply = new JsonObject();
        reply.add(listKey, list);
        JsonObject out = new JsonObject();
        out.addProperty("pageNum", num);
        out.addProperty("pageSize", size);
        out.addProperty("totalNum", items.size());
        reply.add("pageInfo", out);
        return reply;
    }

    /** Sessions: one per login. */
    public Session openSession(JsonObject user) {
        long ttl = data.has("accessTokenSeconds") ? data.get("accessTokenSeconds").getAsLong() : 1800;
        Session s = new Session(user, token(), token(), token(), System.currentTimeMillis() + ttl * 1000);
        sessions.put(s.sessionId, s);
        return s;
    }

    public Session byAccessToken(String token) {
        for (Session s : sessions.values()) if (s.accessToken.equals(token)) return s;
        return null;
    }

    public Session byRefreshToken(String token) {
        for (Session s : sessions.values()) if (s.refreshToken.equals(token)) return s;
        return null;
    }

    /** The newest session of a user (for callers that authenticate by Digest on every call). */
    public Session byUser(String userId) {
        Session best = null;
        for (Session s : sessions.values()) {
            if (s.userId().equals(userId) && (best == null || s.accessExpiresAt > best.accessExpiresAt)) best = s;
        }
        return best;
    }

    /** Lets every access token run out now, as if their time had passed (refresh tokens stay valid). */
    public void expireAccessTokens() {
        for (Session s : sessions.values()) s.accessExpiresAt = 0;
    }

    /** A PNG of one colour, with {@code digits} drawn in seven-segment strokes when given (no fonts needed). */
    static byte[] png(Color color, int w, int h, String digits) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        if (digits != null) {
            // segments a b c d e f g of each digit 0-9
            int[] seg = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
            g.setColor(Color.BLACK);
            for (int i = 0; i < digits.length(); i++) {
                int m = seg[digits.charAt(i) - '0'], x = 8 + i * 22, y = 6, s = 14, t = 3;
                if ((m & 1) != 0) g.fillRect(x, y, s, t);
                if ((m & 2) != 0) g.fillRect(x + s - t, y, t, s);
                if ((m & 4) != 0) g.fillRect(x + s - t, y + s, t, s);
                if ((m & 8) != 0) g.fillRect(x, y + 2 * s - t, s, t);
                if ((m & 16) != 0) g.fillRect(x, y + s, t, s);
                if ((m & 32) != 0) g.fillRect(x, y, t, s);
                if ((m & 64) != 0) g.fillRect(x, y + s - 1, s, t);
            }
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
