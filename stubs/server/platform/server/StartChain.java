/*
 * Registers the login-chain endpoints of the imitated platform on the given server, and every
 * handler reads or changes the one shared State. The captcha route stores a four-digit code under
 * the request's clientNonce, and the Digest user login must repeat that code; it then removes the
 * code, opens a session and returns that session's tokens. The refresh-token route replaces a
 * session's access token. Device lists, the device tree and alarm counts are limited to the
 * caller's department and every department beneath it, which subtree finds by walking the
 * departments' parentId links.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The start chain: captcha, OA login, user login (Digest), token refresh, logout, permissions,
 * version check, device list and tree, workbench menus, banners, alarm counts.
 */
class StartChain {

    static void register(PlatformServer s) {
        State st = s.state();

        // #1 captcha: a four-digit code per clientNonce, drawn as a PNG data URL; login must repeat it
        s.publicRoute("/uas/v1/api/captcha", c -> {
            String code = String.format("%04d", (int) (Math.random() * 10000));
            st.captchas.put(nonceOf(c), code);
            if (s.verbose) System.out.println("captcha for " + nonceOf(c) + ": " + code);
            JsonObject r = new JsonObject();
            r.addProperty("captchaData", "data:image/png;base64,"
                    + Base64.getEncoder().encodeToString(State.png(new Color(0xE8EEF4), 100, 40, code)));
            return r;
        });

        // #2 OA login: loginId and pwd against the user's OA password (its platform password when it has
        // none); tells whether that password has expired, in which case the platform password is 123456
        s.publicRoute("/uas/v1/api/xgapt/oa/login", c -> {
            JsonObject user = st.find("users", "loginName", c.required("loginId"));
            String oa = user == null ? null : user.has("oaPassword") ? user.get("oaPassword").getAsString() : user.get("password").getAsString();
            if (oa == null || !oa.equals(c.str("pwd"))) {
                throw new ApiError("200001", "wrong user name or password");
            }
            checkUsable(user);
            JsonObject r = new JsonObject();
            r.addProperty("isOa", true);
            r.add("passwordExpired", user.get("passwordExpired"));
            return r;
        });

        // #3 user login: HTTP Digest names the user; a captcha must have been issued for this clientNonce and match
        s.publicRoute("/uas/v1/api/user/login", c -> {
            JsonObject user = s.digestUser(c.authorization, "POST");
            String expected = st.captchas.get(nonceOf(c));
            if (expected == null || !expected.equalsIgnoreCase(String.valueOf(c.str("captcha")))) {
                throw new ApiError("100006", "wrong captcha");
            }
            checkUsable(user);
            st.captchas.remove(nonceOf(c));
            JsonObject last = null;
            for (JsonElement h : st.array("loginHistory")) {
                if (h.getAsJsonObject().get("userId").getAsString().equals(user.get("userId").getAsString())) last = h.getAsJsonObject();
            }
            State.Session session = st.openSession(user);
            JsonObject now = new JsonObject();
            now.add("userId", user.get("userId"));
            now.addProperty("cuType", c.integer("cuType", 3));
            now.addProperty("loginIp", "127.0.0.1");
            now.addProperty("loginTime", State.now());
            st.array("loginHistory").add(now);

            JsonObject r = new JsonObject();
            r.addProperty("accessToken", session.accessToken);
            r.addProperty("refreshToken", session.refreshToken);
            r.addProperty("sessionId", session.sessionId);
            r.addProperty("heartBeatInterval", 60);
            JsonObject account = new JsonObject();
            account.add("pwdLeftDays", user.get("pwdLeftDays"));
            account.addProperty("remindModifyPwd", user.get("pwdLeftDays").getAsInt() < 7 ? 1 : 0);
            r.add("accountStatus", account);
            if (last != null) r.add("lastLoginHistoryInfo", last);
            r.add("userInfo", userInfo(user, session));
            return r;
        });

        // #5 token renewal: Bearer refreshToken gives a new access token
        s.publicRoute("/uas/v1/api/user/token", c -> {
            String auth = c.authorization;
            State.Session session = auth != null && auth.startsWith("Bearer ") ? st.byRefreshToken(auth.substring(7).trim()) : null;
            if (session == null) throw new ApiError("100203", "refresh token invalid");
            session.accessToken = st.token();
            session.accessExpiresAt = System.currentTimeMillis() + st.data.get("accessTokenSeconds").getAsLong() * 1000;
            JsonObject r = new JsonObject();
            r.addProperty("accessToken", session.accessToken);
            return r;
        });

        // #6 logout: ends the caller's session (or the one named by sessionId / token)
        s.route("/uas/v1/api/user/logout", c -> {
            String id = c.str("sessionId") != null ? c.str("sessionId") : c.str("token");
            State.Session named = id == null ? null : st.sessions.get(id);
            if (named == null && id != null) named = st.byAccessToken(id);
            State.Session end = named != null ? named : c.session;
            if (!end.userId().equals(c.session.userId())) throw new ApiError("100006", "not your session");
            st.sessions.remove(end.sessionId);
            return null;
        });

        // #8 permission codes of the caller
        s.route("/uas/v1/api/udc/perm/info/find", c -> {
            JsonObject r = new JsonObject();
            r.add("codeList", c.user().getAsJsonArray("permissions"));
            return r;
        });

        // #11 version check (public: it carries only the appID); the package of the version on offer is
        // served at its versionUrl
        s.publicRoute("/uas/v1/api/version/check", c -> {
            JsonObject version = st.data.getAsJsonObject("version");
            st.files.put(version.get("versionUrl").getAsString(), versionPackage(version));
            return version.deepCopy();
        });

        // #9 workbench menus of one type, keeping the tiles the caller may use
        s.route("/uas/v1/api/ais/management/menus", c -> {
            JsonArray sections = st.data.getAsJsonObject("menus").getAsJsonArray(String.valueOf(c.integer("type", 22)));
            JsonArray allowed = c.user().getAsJsonArray("menuIds");
            JsonArray out = new JsonArray();
            for (JsonElement e : sections == null ? new JsonArray() : sections) {
                JsonObject section = e.getAsJsonObject().deepCopy();
                JsonArray kids = new JsonArray();
                for (JsonElement k : section.getAsJsonArray("children")) {
                    if (allowed.contains(k.getAsJsonObject().get("menuId"))) kids.add(k);
                }
                section.add("children", kids);
                if (kids.size() > 0) out.add(section);
            }
            JsonObject r = new JsonObject();
            r.add("menuList", out);
            return r;
        });

        // #10 banners, with absolute URLs on this server
        s.route("/uas/v1/api/ais/rotation/list", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("chartUrl", c.base + b.get("chartUrl").getAsString());
                out.add(b);
            }
            JsonObject r = new JsonObject();
            r.add("rotationChartList", out);
            return r;
        });

        // #30 device list: the groups and devices of the caller's department subtree
        PlatformServer.Endpoint devList = c -> {
            List<Integer> orgs = subtree(st, c.user().get("organizationId").getAsInt());
            JsonArray groups = new JsonArray();
            for (JsonElement e : st.array("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (!orgs.contains(d.get("organizationId").getAsInt())) continue;
                JsonObject g = new JsonObject();
                g.addProperty("groupId", d.get("organizationId").getAsString());
                g.addProperty("groupName", d.get("organizationName").getAsString());
                g.addProperty("groupType", "1");
                g.addProperty("parentId", d.get("parentId").getAsString());
                groups.add(g);
            }
            JsonArray devs = new JsonArray();
            for (JsonElement e : st.array("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (!orgs.contains(d.get("organizationId").getAsInt())) continue;
                JsonObject dev = new JsonObject();
                dev.add("devId", d.get("devId"));
                dev.add("name", d.get("name"));
                dev.add("status", d.get("status"));
                JsonArray cams = new JsonArray();
                for (JsonElement ce : d.getAsJsonArray("cameras")) {
                    JsonObject cam = ce.getAsJsonObject().deepCopy();
                    cam.addProperty("groupId", d.get("organizationId").getAsString());
                    cams.add(cam);
                }
                dev.add("cameraList", cams);
                devs.add(dev);
            }
            JsonObject r = new JsonObject();
            r.add("groupList", groups);
            r.add("devList", devs);
            return r;
        };
        s.route("/uas/v1/api/dev/list", devList);
        s.route("/hvs/v1/api/dev/list", devList);

        // #31 device tree: children of parentId (departments as type "1", cameras as type "2");
        // no parentId gives the caller's own department
        s.route("/uas/v1/api/udc/device/tree", c -> {
            int own = c.user().get("organizationId").getAsInt();
            List<Integer> visible = subtree(st, own);
            String parent = c.str("parentId");
            JsonArray nodes = new JsonArray();
            if (parent == null || parent.isEmpty()) {
                nodes.add(orgNode(st, st.find("departments", "organizationId", String.valueOf(own))));
            } else {
                int pid;
                try {
                    pid = Integer.parseInt(parent);
                } catch (NumberFormatException e) {
                    throw new ApiError("100006", "unknown parentId");
                }
                if (!visible.contains(pid)) throw new ApiError("100006", "unknown parentId");
                for (JsonElement e : st.array("departments")) {
                    if (e.getAsJsonObject().get("parentId").getAsInt() == pid) nodes.add(orgNode(st, e.getAsJsonObject()));
                }
                for (JsonElement e : st.array("devices")) {
                    JsonObject d = e.getAsJsonObject();
                    if (d.get("organizationId").getAsInt() != pid) continue;
                    for (JsonElement ce : d.getAsJsonArray("cameras")) nodes.add(cameraNode(d, ce.getAsJsonObject()));
                }
            }
            JsonObject r = new JsonObject();
            r.add("nodeList", nodes);
            return r;
        });

        // #84 alarm badge counts: unhandled alarms of group 1 (events) or 2 (traffic) in the caller's departments
        s.route("/uas/v1/api/scs/alarmStatistics/live", c -> {
            int group = c.integer("type", 1);
            List<Integer> orgs = subtree(st, c.user().get("organizationId").getAsInt());
            int n = 0;
            for (JsonElement e : st.array("alarms")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("typeGroup").getAsInt() == group && a.get("status").getAsInt() == 0
                        && orgs.contains(a.get("organizationId").getAsInt())) n++;
            }
            JsonObject r = new JsonObject();
            r.addProperty("alarmNum", n);
            return r;
        });

        // #25 the Me tab's counts: alarms the caller reported, alarms waiting for the caller, open patrol tasks
        s.route("/ecs/v1/api/scs/app/alarm/counttasks", c -> {
            String me = c.session.userId();
            int created = 0, toHandle = 0, patrols = 0;
            for (JsonElement e : st.array("alarms")) {
                JsonObject a = e.getAsJsonObject();
                if (me.equals(a.get("createBy").getAsString())) created++;
                if (me.equals(a.get("handlerId").getAsString()) && a.get("status").getAsInt() == 0) toHandle++;
            }
            for (JsonElement e : st.array("patrolTasks")) {
                JsonObject p = e.getAsJsonObject();
                if (me.equals(p.get("userId").getAsString()) && p.get("state").getAsInt() != 3) patrols++;
            }
            JsonObject r = new JsonObject();
            r.addProperty("createAlarmNum", created);
            r.addProperty("handleAlarmNum", toHandle);
            r.addProperty("patrolTaskNum", patrols);
            return r;
        });
    }

    /** A version's package as the update download gets it: a zip that holds the version's record (the same bytes for the same record). */
    private static byte[] versionPackage(JsonObject version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("version.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String nonceOf(Call c) {
        return String.valueOf(c.str("clientNonce"));
    }

    private static void checkUsable(JsonObject user) {
        if (user.get("isEnabled").getAsInt() == 0) throw new ApiError("200002", "user disabled");
        if (user.get("isLocked").getAsInt() == 1) throw new ApiError("200003", "user locked");
    }

    /** The login reply's userInfo, with both spellings the client's beans read. */
    private static JsonObject userInfo(JsonObject user, State.Session session) {
        JsonObject u = new JsonObject();
        for (String k : new String[]{"userId", "userName", "loginName", "accountAlias", "organizationId", "userType",
                "mobile", "email", "address", "isLocked", "isEnabled", "maxSessionNum", "roles"}) {
            u.add(k, user.get(k));
        }
        u.add("account", user.get("loginName"));
        u.addProperty("isActive", 1);
        u.add("id", user.get("userId"));
        u.add("name", user.get("userName"));
        u.add("alias", user.get("accountAlias"));
        u.add("phone", user.get("mobile"));
        u.add("locked", user.get("isLocked"));
        u.add("pwdExpireDay", user.get("pwdLeftDays"));
        u.addProperty("sessionId", session.sessionId);
        u.addProperty("accessToken", session.accessToken);
        u.addProperty("refreshToken", session.refreshToken);
        return u;
    }

    /** A department id and the ids of every department under it. */
    static List<Integer> subtree(State st, int root) {
        List<Integer> ids = new ArrayList<>();
        ids.add(root);
        for (int i = 0; i < ids.size(); i++) {
            for (JsonElement e : st.array("departments")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("parentId").getAsInt() == ids.get(i)) ids.add(d.get("organizationId").getAsInt());
            }
        }
        return ids;
    }

    private static JsonObject orgNode(State st, JsonObject d) {
        int id = d.get("organizationId").getAsInt();
        int total = 0, online = 0;
        List<Integer> orgs = subtree(st, id);
        for (JsonElement e : st.array("devices")) {
            JsonObject dev = e.getAsJsonObject();
            if (!orgs.contains(dev.get("organizationId").getAsInt())) continue;
            for (JsonElement ce : dev.getAsJsonArray("cameras")) {
                total++;
                if (ce.getAsJsonObject().get("status").getAsInt() == 1) online++;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("organizationId", id);
        p.add("organizationName", d.get("organizationName"));
        p.add("parentId", d.get("parentId"));
        p.addProperty("type", 1);
        p.addProperty("totalCount", total);
        p.addProperty("onlineCount", online);
        JsonObject n = new JsonObject();
        n.addProperty("id", String.valueOf(id));
        n.add("label", d.get("organizationName"));
        n.addProperty("type", "1");
        n.addProperty("status", 1);
        n.add("payload", p);
        return n;
    }

    /** A camera as a device tree node (the tree and the search list). */
    static JsonObject cameraNode(JsonObject dev, JsonObject cam) {
        JsonObject p = new JsonObject();
        p.add("organizationId", dev.get("organizationId"));
        p.add("parentId", dev.get("organizationId"));
        p.add("deviceId", cam.get("cameraId"));
        p.add("mainDevId", dev.get("devId"));
        p.add("deviceName", cam.get("cameraName"));
        p.add("deviceType", cam.get("ptzType"));
        p.add("status", cam.get("status"));
        p.addProperty("type", 2);
        JsonObject n = new JsonObject();
        n.add("id", cam.get("cameraId"));
        n.add("label", cam.get("cameraName"));
        n.addProperty("type", "2");
        n.add("status", cam.get("status"));
        n.add("subType", cam.get("ptzType"));
        n.add("payload", p);
        return n;
    }
}
