package platform.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part startup's endpoints: password recovery by SMS (send a code, check it for a reset token, set
 * the new password sent AES-encrypted with the login name as key), the caller's user info, password
 * change, the user's own settings (agent use, alias) and the about page.
 */
class Startup {

    static void register(PlatformServer s) {
        State st = s.state();
        homePage(st);

        // SMS code to the phone of a known user
        s.publicRoute("/uas/v1/api/message/verify/send", c -> {
            String phone = c.required("phone");
            if (st.find("users", "mobile", phone) == null) {
                throw new ApiError("100007", "unknown phone number");
            }
            sendCode(s, phone);
            return null;
        });

        // the code sent to the phone gives a one-time reset token (for the user the body names, else the phone's user)
        s.publicRoute("/uas/v1/api/message/send/judge", c -> {
            String phone = c.required("phone");
            JsonObject codes = map(st, "smsCodes");
            if (!codes.has(phone) || !codes.get(phone).getAsString().equals(c.str("messageCode"))) {
                throw new ApiError("100008", "wrong verification code");
            }
            codes.remove(phone);
            JsonObject user = c.str("userId") != null ? st.find("users", "userId", c.str("userId")) : st.find("users", "mobile", phone);
            if (user == null) {
                throw new ApiError("100010", "no such user");
            }
            String token = st.token();
            map(st, "resetTokens").addProperty(token, user.get("loginName").getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("token", token);
            r.addProperty("loginName", user.get("loginName").getAsString());
            return r;
        });

        // new password for the token's user
        s.publicRoute("/uas/v1/api/user/passwd/reset", c -> {
            String loginName = c.required("loginName");
            JsonObject tokens = map(st, "resetTokens");
            String token = c.required("token");
            if (!tokens.has(token) || !tokens.get(token).getAsString().equals(loginName)) {
                throw new ApiError("100009", "reset token is not valid");
            }
            String password = decrypt(c.required("rePasswd"), loginName);
            tokens.remove(token);
            st.find("users", "loginName", loginName).addProperty("password", password);
            JsonObject r = new JsonObject();
            r.addProperty("resultDesc", "password reset");
            return r;
        });

        s.route("/ecs/v1/api/udc/user/info", c -> {
            JsonObject user = st.find("users", "userId", c.required("userId"));
            if (user == null) {
                throw new ApiError("100010", "no such user");
            }
            JsonObject u = new JsonObject();
            for (String k : new String[]{"userId", "userName", "organizationId", "mobile", "email", "address", "isLocked", "roles"}) {
                u.add(k, user.get(k));
            }
            u.add("account", user.get("loginName"));
            JsonObject r = new JsonObject();
            r.add("userInfo", u);
            return r;
        });

        PlatformServer.Endpoint changePassword = c -> {
            JsonObject user = c.user();
            if (!user.get("password").getAsString().equals(c.str("oldPasswd"))) {
                throw new ApiError("100011", "old password is wrong");
            }
            user.addProperty("password", c.required("newPasswd"));
            JsonObject r = new JsonObject();
            r.addProperty("resultDesc", "password changed");
            return r;
        };
        s.route("/uas/v1/api/user/passwd/mod", changePassword);
        s.route("/uas/v1/api/udc/management/passwd", changePassword);

        // the caller's own settings: agent use and alias
        s.route("/uas/v1/api/user/mod", c -> {
            JsonObject user = c.user();
            if (c.str("userId") != null && !c.str("userId").equals(user.get("userId").getAsString())) {
                throw new ApiError("100012", "only the caller's own record can be changed");
            }
            if (c.str("useAgent") != null) user.addProperty("useAgent", c.integer("useAgent", 0));
            if (c.str("accountAlias") != null) user.addProperty("accountAlias", c.str("accountAlias"));
            return null;
        });

        // the about page of the app that the appKey names, from the seed's "about"
        s.route("/uas/v1/api/scs/app/about/info", c -> {
            String appKey = c.required("appKey");
            JsonObject about = map(st, "about");
            if (!about.has(appKey)) {
                throw new ApiError("100006", "unknown appKey");
            }
            JsonObject r = about.getAsJsonObject(appKey).deepCopy();
            r.addProperty("appKey", appKey);
            return r;
        });
    }

    /**
     * The legacy home tab's web page: each camera of the park with one link for each name in
     * the seed's "homePage" links; a link asks the app through JsToAndroid.openVideo to open that screen.
     */
    static void homePage(State st) {
        JsonObject page = st.data.getAsJsonObject("homePage");
        StringBuilder html = new StringBuilder("<html><head><title>").append(page.get("title").getAsString()).append("</title></head><body>");
        for (JsonElement d : st.array("devices")) {
            for (JsonElement c : d.getAsJsonObject().getAsJsonArray("cameras")) {
                JsonObject cam = c.getAsJsonObject();
                html.append("<p>").append(cam.get("cameraName").getAsString());
                for (JsonElement link : page.getAsJsonArray("links")) {
                    JsonObject call = new JsonObject();
                    call.add("cameraId", cam.get("cameraId"));
                    call.add("name", link);
                    html.append(" <a onclick='JsToAndroid.openVideo(JSON.stringify(").append(call.toString().replace("'", "&#39;"))
                            .append("))'>").append(link.getAsString()).append("</a>");
                }
                html.append("</p>");
            }
        }
        st.files.put(page.get("path").getAsString(), html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A new six-digit code for the phone, as an SMS would bring it; /uas/v1/api/message/send/judge checks it. */
    static void sendCode(PlatformServer s, String phone) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        map(s.state(), "smsCodes").addProperty(phone, code);
        if (s.verbose) System.out.println("sms code for " + phone + ": " + code);
    }

    private static JsonObject map(State st, String key) {
        JsonObject m = st.data.getAsJsonObject(key);
        if (m == null) {
            m = new JsonObject();
            st.data.add(key, m);
        }
        return m;
    }

    /** AES/ECB with the login name, cut or padded with '0' to 16 characters, as the key. */
    static String decrypt(String encrypted, String loginName) {
        StringBuilder key = new StringBuilder(loginName);
        while (key.length() < 16) key.append('0');
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("100006", "rePasswd does not decrypt");
        }
    }
}
