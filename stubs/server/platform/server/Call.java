package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** One API call as a handler sees it: the path, the JSON body, the query, and the caller's session (null on public paths). */
public class Call {
    public final String path;
    public final JsonObject body;
    public final Map<String, String> query;
    public final State.Session session;
    public final String authorization;
    /** Base of absolute URLs as the client addressed this server, e.g. http://127.0.0.1:10000 */
    public final String base;

    Call(String path, JsonObject body, Map<String, String> query, State.Session session, String authorization, String base) {
        this.path = path;
        this.body = body;
        this.query = query;
        this.session = session;
        this.authorization = authorization;
        this.base = base;
    }

    /** The address as the screens load it, which is as given: a path on this server is given whole. */
    public String whole(String address) {
        return address.startsWith("/") ? base + address : address;
    }

    /** Gives each file of the list its whole fileUrl (see whole). */
    public void wholeFileUrls(JsonArray files) {
        for (JsonElement f : files) {
            JsonObject file = f.getAsJsonObject();
            JsonElement url = file.get("fileUrl");
            if (url != null && !url.isJsonNull()) file.addProperty("fileUrl", whole(url.getAsString()));
        }
    }

    public String str(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public int integer(String key, int def) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ApiError("100006", "bad " + key);
        }
    }

    public String required(String key) {
        String s = str(key);
        if (s == null || s.isEmpty()) throw new ApiError("100006", key + " is required");
        return s;
    }

    /** The body's object of that name, or an empty one when none is sent. */
    public JsonObject object(String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The body's array of that name, or an empty one when none is sent. */
    public JsonArray array(String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The logged-in user's record from the seed. */
    public JsonObject user() {
        return session.user;
    }
}
