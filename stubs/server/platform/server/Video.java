/*
 * Serves the video endpoints from the shared JSON State. Each route registered by register reads
 * the request (Call c) and returns a JSON object, or throws ApiError with a code and message.
 * Camera lookups go through cameras(), which keeps only devices whose organizationId lies in the
 * subtree under the caller's organizationId (as StartChain.subtree gives it), so a cameraId
 * outside it gives "unknown camera". Favourites, PTZ commands, snapshots, usage reports,
 * heartbeats and phone lives are added to or changed in State arrays and fields, so later calls
 * see what earlier ones did; favourites are filtered by the session's userId. Times travel as
 * "yyyy-MM-dd HH:mm:ss" strings, parsed and formatted by SimpleDateFormat in the JVM's default
 * time zone.
 */
package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The video part's endpoints: device search and location, camera details,
 * favourites, live and recorded video URLs, records of a window, PTZ, device snapshots, usage,
 * heartbeat and phone live streams. Cameras are the seed's devices[].cameras; everything a call
 * creates (favourites, snapshots, PTZ commands, phone lives) is kept in the state's data.
 */
class Video {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** Records of an online camera: one file per hour, of this many minutes, from the top of the hour. */
    private static final int RECORD_MINUTES = 50;

    static void register(PlatformServer s) {
        State st = s.state();

        // #33 search cameras by name in the caller's departments
        s.route("/uas/v1/api/udc/device/search", c -> {
            String name = c.str("searchName") == null ? "" : c.str("searchName");
            JsonArray nodes = new JsonArray();
            for (JsonObject[] dc : cameras(st, c)) {
                if (dc[1].get("cameraName").getAsString().contains(name)) nodes.add(StartChain.cameraNode(dc[0], dc[1]));
            }
            return State.page(nodes, c, "nodeList");
        });

        // #32 the chain of departments above a node, from the top down
        s.route("/uas/v1/api/udc/device/locate", c -> {
            String id = c.required("nodeId");
            JsonObject[] dc = camera(st, c, id);
            int org = dc != null ? dc[0].get("organizationId").getAsInt() : parseInt(id);
            List<JsonObject> chain = new java.util.ArrayList<>();
            for (JsonObject d = st.find("departments", "organizationId", String.valueOf(org)); d != null;
                 d = st.find("departments", "organizationId", d.get("parentId").getAsString())) {
                JsonObject n = new JsonObject();
                n.addProperty("id", d.get("organizationId").getAsString());
                n.add("label", d.get("organizationName"));
                n.addProperty("type", "1");
                // the caller's crumb: the department to open, by the names it asks for (needParentName)
                n.addProperty("parentId", d.get("organizationId").getAsString());
                n.add("parentName", d.get("organizationName"));
                chain.add(0, n);
            }
            if (chain.isEmpty()) throw new ApiError("100006", "unknown node");
            JsonArray parents = new JsonArray();
            for (JsonObject n : chain) parents.add(n);
            JsonObject r = new JsonObject();
            r.add("parents", parents);
            return r;
        });

        // #34 camera details
        s.route("/uas/v1/api/uvs/camera/info", c -> {
            JsonObject[] dc = requireCamera(st, c);
            JsonObject base = new JsonObject();
            base.add("cameraId", dc[1].get("cameraId"));
            base.add("cameraName", dc[1].get("cameraName"));
            base.add("mainDevId", dc[0].get("devId"));
            base.add("ptzType", dc[1].get("ptzType"));
            base.add("status", dc[1].get("status"));
            base.addProperty("isFavorite", favoriteOf(st, c, dc[1].get("cameraId").getAsString()) != null ? 1 : 0);
            JsonObject org = st.find("departments", "organizationId", dc[0].get("organizationId").getAsString());
            base.add("organizationName", org == null ? null : org.get("organizationName"));
            JsonObject dir = new JsonObject();
            for (String k : new String[]{"azimuth", "latitude", "longitude", "installLocate"}) dir.add(k, dc[1].get(k));
            // the status as the platform keeps it, as status/sync reports it
            JsonObject maintain = new JsonObject();
            maintain.add("status", dc[1].get("status"));
            JsonObject r = new JsonObject();
            r.add("cameraBaseInfo", base);
            r.add("cameraDirectionInfo", dir);
            r.add("cameraMaintainInfo", maintain);
            return r;
        });

        // #35 rename (and move) a camera
        s.route("/uas/v1/api/uvs/camera/modify", c -> {
            JsonObject[] dc = requireCamera(st, c);
            String name = c.str("cameraName");
            if (name != null && name.trim().isEmpty()) throw new ApiError("100006", "cameraName is empty");
            if (name != null) dc[1].addProperty("cameraName", name.trim());
            for (String k : new String[]{"installLocate", "latitude", "longitude", "azimuth"}) {
                if (c.body.has(k) && !c.body.get(k).isJsonNull()) dc[1].add(k, c.body.get(k));
            }
            return new JsonObject();
        });

        // #36 the camera's status as the platform has it
        s.route("/uas/v1/api/uvs/camera/status/sync", c -> {
            JsonObject[] dc = requireCamera(st, c);
            JsonObject r = new JsonObject();
            r.add("cameraId", dc[1].get("cameraId"));
            r.add("status", dc[1].get("status"));
            return r;
        });

        // #37 the caller's favourite folders
        s.route("/uas/v1/api/favorite/get", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (!c.session.userId().equals(f.get("userId").getAsString())) continue;
                JsonObject o = new JsonObject();
                o.add("favoriteId", f.get("favoriteId"));
                o.add("favoriteName", f.get("favoriteName"));
                o.add("parentId", f.get("parentId"));
                int online = 0;
                JsonArray cams = f.getAsJsonArray("cameraIds");
                for (JsonElement id : cams) {
                    JsonObject[] dc = camera(st, c, id.getAsString());
                    if (dc != null && dc[1].get("status").getAsInt() == 1) online++;
                }
                o.addProperty("totalCount", cams.size());
                o.addProperty("onlineCount", online);
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("favoriteList", list);
            return r;
        });

        // #38 the cameras of one folder, or of all the caller's folders when no favoriteId is sent,
        // as the list's nodes: each folder (type 1) followed by its cameras (type 2)
        s.route("/uas/v1/api/favorite-camera/list", c -> {
            String only = c.str("favoriteId");
            if (only != null && !only.isEmpty()) requireFavorite(st, c);
            List<JsonObject[]> visible = cameras(st, c);
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (!c.session.userId().equals(f.get("userId").getAsString())) continue;
                if (only != null && !only.isEmpty() && !only.equals(f.get("favoriteId").getAsString())) continue;
                JsonArray cams = new JsonArray();
                int online = 0;
                for (JsonElement id : f.getAsJsonArray("cameraIds")) {
                    JsonObject[] dc = camera(visible, id.getAsString());
                    if (dc == null) continue;
                    JsonObject p = new JsonObject();
                    p.add("favoriteId", f.get("favoriteId"));
                    p.add("cameraId", dc[1].get("cameraId"));
                    p.add("cameraName", dc[1].get("cameraName"));
                    p.add("status", dc[1].get("status"));
                    p.add("ptzType", dc[1].get("ptzType"));
                    if (dc[1].get("status").getAsInt() == 1) online++;
                    cams.add(favoriteNode(dc[1].get("cameraId"), dc[1].get("cameraName"), 2, p, null));
                }
                JsonObject p = new JsonObject();
                p.add("favoriteId", f.get("favoriteId"));
                p.add("favoriteName", f.get("favoriteName"));
                p.addProperty("totalCount", String.valueOf(cams.size()));
                p.addProperty("onlineCount", String.valueOf(online));
                JsonObject folder = favoriteNode(f.get("favoriteId"), f.get("favoriteName"), 1, p, cams);
                folder.add("favoriteId", f.get("favoriteId"));
                folder.add("parentId", f.get("parentId"));
                list.add(folder);
                list.addAll(cams);
            }
            return State.page(list, c, "nodeList");
        });

        // #39 a new folder; names are unique per user
        s.route("/uas/v1/api/favorite/add", c -> {
            String name = c.required("favoriteName").trim();
            if (name.isEmpty()) throw new ApiError("100006", "favoriteName is required");
            for (JsonElement e : st.array("favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (c.session.userId().equals(f.get("userId").getAsString()) && name.equals(f.get("favoriteName").getAsString())) {
                    throw new ApiError("100006", "favorite name exists");
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("favoriteId", "fav-" + st.newId());
            f.addProperty("favoriteName", name);
            f.addProperty("parentId", c.str("parentId") == null ? "" : c.str("parentId"));
            f.addProperty("userId", c.session.userId());
            f.add("cameraIds", new JsonArray());
            st.array("favorites").add(f);
            JsonObject r = new JsonObject();
            r.add("favoriteId", f.get("favoriteId"));
            return r;
        });

        // #40 delete a folder
        s.route("/uas/v1/api/favorite/del", c -> {
            JsonObject f = requireFavorite(st, c);
            st.array("favorites").remove(f);
            return new JsonObject();
        });

        // #41 collect (operType 1) or uncollect (operType 0) a camera in a folder; an uncollect
        // without a folder takes the camera out of all the caller's folders
        s.route("/uas/v1/api/favorite/collect", c -> {
            JsonObject[] dc = requireCamera(st, c);
            int op = c.integer("operType", 1);
            JsonElement id = dc[1].get("cameraId");
            String favoriteId = c.str("favoriteId");
            if (op != 1 && (favoriteId == null || favoriteId.isEmpty())) {
                for (JsonElement e : st.array("favorites")) {
                    JsonObject f = e.getAsJsonObject();
                    if (c.session.userId().equals(f.get("userId").getAsString())) f.getAsJsonArray("cameraIds").remove(id);
                }
                return new JsonObject();
            }
            JsonObject f = requireFavorite(st, c);
            JsonArray ids = f.getAsJsonArray("cameraIds");
            if (op == 1 && !ids.contains(id)) ids.add(id);
            if (op != 1) ids.remove(id);
            return new JsonObject();
        });

        // #42/#43 live URL of an online camera: stream 0/1 = main, 2 = sub
        PlatformServer.Endpoint live = c -> {
            JsonObject[] dc = requireCamera(st, c);
            if (dc[1].get("status").getAsInt() != 1) throw new ApiError("200014", "device offline");
            String stream = c.integer("streamType", 0) == 2 ? "sub" : "main";
            JsonObject r = new JsonObject();
            // The address is built from this server's own host and port plus the camera id, not
            // obtained from any device.
            r.addProperty("url", "rtsp://" + s.host() + ":" + s.port() + "/live/" + dc[1].get("cameraId").getAsString() + "/" + stream);
            return r;
        };
        s.route("/uas/v1/api/media/live", live);
        s.route("/mss/v1/api/media/live", live);

        // #44 records of the cameras in the window: RECORD_MINUTES from each hour while the camera is online
        s.route("/mss/v1/api/record/list", c -> {
            JsonObject search = c.body.has("searchInfo") ? c.body.getAsJsonObject("searchInfo") : new JsonObject();
            long begin = time(search, "beginTime");
            long end = time(search, "endTime");
            if (end <= begin) throw new ApiError("100006", "endTime before beginTime");
            JsonArray records = new JsonArray();
            JsonArray cams = c.body.has("cameraList") ? c.body.getAsJsonArray("cameraList") : new JsonArray();
            for (JsonElement ce : cams) {
                String id = ce.isJsonObject() ? ce.getAsJsonObject().get("cameraId").getAsString() : ce.getAsString();
                JsonObject[] dc = camera(st, c, id);
                if (dc == null) throw new ApiError("100006", "unknown camera");
                if (dc[1].get("status").getAsInt() != 1) continue;
                long hour = 3600_000L;
                // Records are computed, not read from storage: each hour the window touches yields
                // one record covering its first RECORD_MINUTES minutes, clipped to the window. For
                // example, 10:30 to 12:10 gives 10:30–10:50, 11:00–11:50 and 12:00–12:10.
                // contentSize is 256 per second of the record, and the event is ALARM when a
                // stored alarm of that camera falls inside it.
                for (long h = begin - begin % hour; h < end; h += hour) {
                    long from = Math.max(h, begin);
                    long to = Math.min(h + RECORD_MINUTES * 60_000L, end);
                    if (to <= from) continue;
                    JsonObject rec = new JsonObject();
                    rec.addProperty("cameraId", id);
                    rec.addProperty("contentId", id + "-" + h / 1000);
                    rec.addProperty("beginTime", format(from));
                    rec.addProperty("endTime", format(to));
                    rec.addProperty("contentSize", String.valueOf((to - from) / 1000 * 256));
                    rec.addProperty("event", alarmBetween(st, id, from, to) ? "ALARM" : "NORMAL");
                    rec.addProperty("location", 1);
                    rec.addProperty("nvrCode", dc[0].get("devId").getAsString());
                    records.add(rec);
                }
            }
            return State.page(records, c, "recordList");
        });

        // #45 playback URL of one record
        s.route("/mss/v1/api/record/url", c -> {
            JsonObject[] dc = requireCamera(st, c);
            JsonObject vod = c.body.has("vodInfo") ? c.body.getAsJsonObject("vodInfo") : null;
            if (vod == null || !vod.has("beginTime")) throw new ApiError("100006", "vodInfo is required");
            long begin = time(vod, "beginTime");
            JsonObject r = new JsonObject();
            r.addProperty("url", "rtsp://" + s.host() + ":" + s.port() + "/vod/" + dc[1].get("cameraId").getAsString() + "/" + begin / 1000);
            return r;
        });

        // timeline alarm marks: alarms of the listed devices in the window, of the listed types when any are
        s.route("/ecs/v1/api/alarm/list/ex", c -> {
            JsonObject search = c.object("searchInfo");
            long begin = time(search, "beginTime");
            long end = time(search, "endTime");
            JsonArray devs = search.has("devList") ? search.getAsJsonArray("devList") : new JsonArray();
            JsonArray types = search.has("typeList") ? search.getAsJsonArray("typeList") : new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("alarms")) {
                JsonObject a = e.getAsJsonObject();
                long t = parse(a.get("alarmTime").getAsString());
                if (t < begin || t > end) continue;
                if (types.size() > 0 && !types.contains(a.get("alarmType"))) continue;
                for (JsonElement d : devs) {
                    JsonElement id = d.getAsJsonObject().get("devId");
                    if (id != null && id.getAsString().equals(a.get("alarmDevId").getAsString())) list.add(a);
                }
            }
            return State.page(list, c, "alarmList");
        });

        // #46 PTZ: only movable cameras (ptzType 2 or 3) that are online
        s.route("/dcs/v1/api/ptz/control", c -> {
            JsonObject[] dc = requireCamera(st, c);
            if (dc[1].get("status").getAsInt() != 1) throw new ApiError("200014", "device offline");
            if (dc[1].get("ptzType").getAsInt() < 2) throw new ApiError("200017", "camera cannot be steered");
            JsonObject cmd = new JsonObject();
            cmd.add("cameraId", dc[1].get("cameraId"));
            cmd.addProperty("opCode", c.required("opCode"));
            cmd.addProperty("param1", c.str("param1"));
            cmd.addProperty("param2", c.str("param2"));
            cmd.addProperty("userId", c.session.userId());
            st.array("ptzCommands").add(cmd);
            return new JsonObject();
        });

        // #47 device snapshot: a picture of an online camera, kept as a file and in the snap list
        s.route("/uas/v1/api/dev/snap", c -> {
            JsonObject[] dc = requireCamera(st, c);
            if (dc[1].get("status").getAsInt() != 1) throw new ApiError("200014", "device offline");
            JsonObject snap = new JsonObject();
            String id = st.newId();
            String path = "/file/snap/" + id + ".png";
            // The picture comes from State.png with a fixed colour and a 160x90 size rather than
            // from the camera.
            st.files.put(path, State.png(new Color(0x5B7FA6), 160, 90, null));
            snap.add("cameraId", dc[1].get("cameraId"));
            snap.addProperty("contentId", id);
            snap.addProperty("contentSize", String.valueOf(st.files.get(path).length));
            snap.addProperty("snapTime", State.now());
            snap.addProperty("url", path);
            st.array("snaps").add(snap);
            JsonObject r = new JsonObject();
            r.add("url", snap.get("url"));
            return r;
        });

        // #48 device snapshots of the cameras in the window
        s.route("/uas/v1/api/snap/list", c -> {
            JsonObject search = c.body.has("searchInfo") ? c.body.getAsJsonObject("searchInfo") : new JsonObject();
            long begin = search.has("beginTime") ? time(search, "beginTime") : 0;
            long end = search.has("endTime") ? time(search, "endTime") : Long.MAX_VALUE;
            JsonArray cams = c.body.has("cameraList") ? c.body.getAsJsonArray("cameraList") : new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("snaps")) {
                JsonObject sn = e.getAsJsonObject();
                long t = parse(sn.get("snapTime").getAsString());
                if (t < begin || t > end) continue;
                boolean listed = cams.size() == 0;
                for (JsonElement ce : cams) {
                    String id = ce.isJsonObject() ? ce.getAsJsonObject().get("cameraId").getAsString() : ce.getAsString();
                    listed |= id.equals(sn.get("cameraId").getAsString());
                }
                if (listed) list.add(sn);
            }
            return State.page(list, c, "snapList");
        });

        // #7 heartbeat while video plays; #23 usage reports
        s.route("/uas/v1/api/user/heartbeat", c -> {
            st.data.addProperty("lastHeartbeat_" + c.session.userId(), State.now());
            return new JsonObject();
        });
        PlatformServer.Endpoint usage = c -> {
            JsonArray list = c.body.has("usageReportInfoList") ? c.body.getAsJsonArray("usageReportInfoList") : new JsonArray();
            for (JsonElement e : list) st.array("usage").add(e);
            return new JsonObject();
        };
        s.route("/uas/v1/api/report/usage", usage);
        s.route("/uas/v1/api/dac/report/usage", usage);

        // #51-55 phone live streams of colleagues and of the caller
        s.route("/uas/v1/api/media/phone/live/start", c -> {
            JsonObject live1 = new JsonObject();
            String id = "live-" + st.newId();
            live1.addProperty("liveId", id);
            live1.addProperty("liveTitle", c.str("liveTitle") == null ? c.user().get("userName").getAsString() : c.str("liveTitle"));
            live1.addProperty("liveVisible", c.integer("liveVisible", 1));
            live1.addProperty("liveStatus", 1);
            live1.addProperty("publisherId", c.session.userId());
            live1.add("publisherName", c.user().get("userName"));
            live1.addProperty("publishTime", State.now());
            live1.addProperty("livePlayUrl", "rtmp://" + s.host() + ":" + s.port() + "/phone/" + id);
            live1.addProperty("liveCoverUrl", "/file/banner/1.png");
            st.array("phoneLives").add(live1);
            return pushInfo(s, live1);
        });
        s.route("/uas/v1/api/media/phone/live/restart", c -> {
            JsonObject l = requireLive(st, c);
            if (!c.session.userId().equals(l.get("publisherId").getAsString())) throw new ApiError("100006", "not your live");
            l.addProperty("liveStatus", 1);
            return pushInfo(s, l);
        });
        s.route("/uas/v1/api/media/phone/live/stop", c -> {
            JsonObject l = requireLive(st, c);
            if (!c.session.userId().equals(l.get("publisherId").getAsString())) throw new ApiError("100006", "not your live");
            l.addProperty("liveStatus", 0);
            return new JsonObject();
        });
        s.route("/uas/v1/api/media/phone/live/detail", c -> {
            JsonObject l = requireLive(st, c);
            JsonObject r = new JsonObject();
            r.add("liveId", l.get("liveId"));
            r.add("liveStatus", l.get("liveStatus"));
            r.add("livePlayUrl", l.get("livePlayUrl"));
            return r;
        });
        s.route("/uas/v1/api/media/phone/live/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("phoneLives")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("liveStatus").getAsInt() == 1 && l.get("liveVisible").getAsInt() == 1) list.add(l);
            }
            return State.page(list, c, "liveList");
        });
    }

    /** A node of the favourites list: id, label, type (1 folder, 2 camera), payload and children. */
    private static JsonObject favoriteNode(JsonElement id, JsonElement label, int type, JsonObject payload, JsonArray children) {
        JsonObject n = new JsonObject();
        n.add("id", id);
        n.add("label", label);
        n.addProperty("type", type);
        n.add("payload", payload);
        if (children != null) n.add("children", children);
        return n;
    }

    private static JsonObject pushInfo(PlatformServer s, JsonObject live) {
        JsonObject r = new JsonObject();
        r.add("liveId", live.get("liveId"));
        r.addProperty("livePushUrl", "rtmp://" + s.host() + ":" + s.port() + "/push/" + live.get("liveId").getAsString());
        return r;
    }

    /** Every camera of the caller's departments, as {device, camera}. */
    private static List<JsonObject[]> cameras(State st, Call c) {
        List<Integer> orgs = StartChain.subtree(st, c.user().get("organizationId").getAsInt());
        List<JsonObject[]> out = new java.util.ArrayList<>();
        for (JsonElement e : st.array("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (!orgs.contains(d.get("organizationId").getAsInt())) continue;
            for (JsonElement ce : d.getAsJsonArray("cameras")) out.add(new JsonObject[]{d, ce.getAsJsonObject()});
        }
        return out;
    }

    private static JsonObject[] camera(State st, Call c, String cameraId) {
        return camera(cameras(st, c), cameraId);
    }

    private static JsonObject[] camera(List<JsonObject[]> cameras, String cameraId) {
        for (JsonObject[] dc : cameras) {
            if (dc[1].get("cameraId").getAsString().equals(cameraId)) return dc;
        }
        return null;
    }

    private static JsonObject[] requireCamera(State st, Call c) {
        JsonObject[] dc = camera(st, c, c.required("cameraId"));
        if (dc == null) throw new ApiError("100006", "unknown camera");
        return dc;
    }

    private static JsonObject favoriteOf(State st, Call c, String cameraId) {
        for (JsonElement e : st.array("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (c.session.userId().equals(f.get("userId").getAsString()) && f.getAsJsonArray("cameraIds").toString().contains("\"" + cameraId + "\"")) return f;
        }
        return null;
    }

    private static JsonObject requireFavorite(State st, Call c) {
        JsonObject f = st.find("favorites", "favoriteId", c.required("favoriteId"));
        if (f == null || !c.session.userId().equals(f.get("userId").getAsString())) throw new ApiError("100006", "unknown favorite");
        return f;
    }

    private static JsonObject requireLive(State st, Call c) {
        JsonObject l = st.find("phoneLives", "liveId", c.required("liveId"));
        if (l == null) throw new ApiError("100006", "unknown live");
        return l;
    }

    private static boolean alarmBetween(State st, String cameraId, long from, long to) {
        for (JsonElement e : st.array("alarms")) {
            JsonObject a = e.getAsJsonObject();
            long t = parse(a.get("alarmTime").getAsString());
            if (cameraId.equals(a.get("alarmDevId").getAsString()) && t >= from && t <= to) return true;
        }
        return false;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ApiError("100006", "unknown node");
        }
    }

    private static long time(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) throw new ApiError("100006", key + " is required");
        return parse(e.getAsString());
    }

    private static long parse(String s) {
        try {
            return new SimpleDateFormat(TIME).parse(s).getTime();
        } catch (ParseException e) {
            throw new ApiError("100006", "bad time " + s);
        }
    }

    private static String format(long t) {
        return new SimpleDateFormat(TIME).format(new Date(t));
    }
}
