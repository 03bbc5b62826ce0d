package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part patrol's endpoints: the caller's patrol tasks with their points (list, record, start,
 * clock-in at a point), face and vehicle captures by algorithm, camera, time and plate, the vehicle
 * library (information retrieval), car and person searches, access-control doors (list, remote
 * open) and assets borrowed and returned by scanned id, all from the seed's data.
 */
class Patrol {

    static void register(PlatformServer s) {
        State st = s.state();
        // capture times "@-N" are N hours before the start, so the screens' default range (the last 7 days) holds them
        for (String key : new String[]{"faceCaptures", "vehicleCaptures"}) {
            for (JsonElement e : st.array(key)) {
                JsonObject x = e.getAsJsonObject();
                String t = x.get("captureTime").getAsString();
                if (t.startsWith("@")) {
                    long at = System.currentTimeMillis() + Long.parseLong(t.substring(1)) * 3600_000L;
                    x.addProperty("captureTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(at)));
                }
            }
        }

        // #85 the caller's tasks, by name and state (0 = all)
        s.route("/uas/v1/api/ais/app/patrol/taskissued/list", c -> {
            String name = c.str("name");
            int state = c.integer("state", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("patrolTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (!c.session.userId().equals(t.get("userId").getAsString())) continue;
                if (name != null && !name.isEmpty() && !t.get("name").getAsString().contains(name)) continue;
                if (state != 0 && t.get("state").getAsInt() != state) continue;
                JsonObject r = new JsonObject();
                for (String k : new String[]{"id", "name", "startTime", "endTime", "state"}) r.add(k, t.get(k));
                list.add(r);
            }
            return State.page(list, c, "taskChildRecordList");
        });

        // #86 one task with its points
        s.route("/uas/v1/api/ais/app/patrol/taskrecord/info", c -> {
            JsonObject t = task(st, c);
            JsonObject r = new JsonObject();
            for (String k : new String[]{"id", "name", "startTime", "endTime", "state"}) r.add(k, t.get(k));
            r.add("patrolPointRecordInfoList", t.get("points"));
            return r;
        });

        // #87 start: only a task that has not started (1) goes to in progress (2)
        s.route("/uas/v1/api/ais/app/patrol/taskissued/modifystate", c -> {
            JsonObject t = task(st, c);
            int state = c.integer("state", -1);
            if (state != 2 || t.get("state").getAsInt() != 1) throw new ApiError("100006", "task cannot move to state " + state);
            t.addProperty("state", state);
            return null;
        });

        // #88 clock in at a point of a running task; the last point finishes the task (3)
        s.route("/uas/v1/api/ais/app/patrol/taskissued/clockin", c -> {
            JsonObject t = task(st, c);
            if (t.get("state").getAsInt() != 2) throw new ApiError("100006", "task is not in progress");
            if (!c.body.has("patrolPointInfo")) throw new ApiError("100006", "patrolPointInfo is required");
            JsonObject info = c.body.getAsJsonObject("patrolPointInfo");
            JsonObject point = null;
            for (JsonElement e : t.getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject();
                if (info.has("pointRecordId") && p.get("id").getAsString().equals(info.get("pointRecordId").getAsString())) point = p;
            }
            if (point == null) throw new ApiError("100006", "no such point in the task");
            if (point.has("reportTime")) throw new ApiError("100006", "point already clocked in");
            point.addProperty("reportTime", info.has("reportTime") ? info.get("reportTime").getAsString() : State.now());
            for (String k : new String[]{"positionName", "recordDescribe"}) if (info.has(k)) point.add(k, info.get(k));
            for (String k : new String[]{"latitude", "longitude"}) if (info.has(k)) point.add("report" + k.substring(0, 1).toUpperCase() + k.substring(1), info.get(k));
            if (info.has("files")) point.add("fileList", info.get("files"));
            boolean done = true;
            for (JsonElement e : t.getAsJsonArray("points")) done &= e.getAsJsonObject().has("reportTime");
            if (done) t.addProperty("state", 3);
            return null;
        });

        // #89 analysis algorithms
        s.route("/uas/v1/api/ars/algorithm/access/list", c -> State.page(st.array("algorithmAccesses"), c, "algorithmAccessList"));

        // #90-91 captures of an algorithm, by camera list, time range and (vehicles) plate
        s.route("/uas/v1/api/ars/snap/face/searchByCondition", c -> State.page(captures(st.array("faceCaptures"), c, null), c, "resultList"));
        s.route("/uas/v1/api/ars/snap/vehicle/searchByCondition", c -> State.page(captures(st.array("vehicleCaptures"), c, c.str("carNumber")), c, "resultList"));

        // #121 vehicle library (information retrieval); the screens show vehiclePhotoShow, a path they resolve against :10000
        s.route("/uas/v1/api/scs/vehicle/library/list", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter(st.array("vehicleLibrary"), c, "personName", "mobile", "plateNo", "orgName")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                if (!text(r, "vehiclePhoto").isEmpty()) r.add("vehiclePhotoShow", r.get("vehiclePhoto"));
                out.add(r);
            }
            return State.page(out, c, "vehicleList");
        });

        // #119 car search: plate, brand, owner and phone by part, colour exactly
        s.route("/uas/v1/api/scs/app/car/search/list", c -> {
            JsonArray list = filter(st.array("searchCars"), c, "number", "brand", "ownerName", "phone");
            String color = c.str("color");
            JsonArray out = new JsonArray();
            for (JsonElement e : list) {
                if (color == null || color.isEmpty() || color.equals(text(e.getAsJsonObject(), "color"))) out.add(e);
            }
            return State.page(out, c, "searchCarList");
        });

        // #120 person search: name and card number by part, sex exactly (0 = any, 1 male, 2 female)
        s.route("/uas/v1/api/scs/app/person/snap/apppersonlist", c -> {
            JsonArray list = filter(st.array("persons"), c, "name", "cardNumber");
            int sex = c.integer("sex", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : list) {
                if (sex == 0 || e.getAsJsonObject().get("sex").getAsInt() == sex) out.add(e);
            }
            return State.page(out, c, "nameFormInfoList");
        });

        // access-control doors by name; a door opens only when it is online (status 1)
        s.route("/uas/v1/api/iot/access-device/list", c -> State.page(filter(st.array("accessDevices"), c, "deviceName"), c, "deviceList"));
        s.route("/uas/v1/api/iot/access-device/remote-open-door", c -> {
            JsonObject door = st.find("accessDevices", "deviceId", c.required("deviceId"));
            if (door == null) throw new ApiError("100006", "no such door");
            if (door.get("status").getAsInt() != 1) throw new ApiError("200014", "door is offline");
            JsonObject log = new JsonObject();
            log.add("deviceId", door.get("deviceId"));
            log.addProperty("userId", c.session.userId());
            log.addProperty("openTime", State.now());
            st.array("doorOpenings").add(log);
            return null;
        });

        // #115-118 assets: scan one, borrow free ones, list and return the caller's
        s.route("/uas/v1/api/scs/app/asset/scan", c -> {
            JsonObject a = st.find("assets", "assetId", c.required("assetId"));
            if (a == null) throw new ApiError("100006", "no such asset");
            JsonObject r = new JsonObject();
            for (String k : new String[]{"assetId", "assetName", "assetModel", "assetType", "assetValue", "assetImageUrl", "assetCheckOutStatus"}) {
                if (a.has(k)) r.add(k, a.get(k));
            }
            return r;
        });
        s.route("/uas/v1/api/scs/app/asset/borrow", c -> {
            JsonArray ids = ids(c);
            for (JsonElement id : ids) {
                JsonObject a = st.find("assets", "assetId", id.getAsString());
                if (a == null || a.get("assetCheckOutStatus").getAsInt() != 0) throw new ApiError("100006", "asset " + id.getAsString() + " cannot be lent");
            }
            for (JsonElement id : ids) {
                JsonObject a = st.find("assets", "assetId", id.getAsString());
                a.addProperty("assetCheckOutStatus", 1);
                a.addProperty("borrowerId", c.session.userId());
                a.addProperty("checkOutTime", State.now());
            }
            return null;
        });
        s.route("/uas/v1/api/scs/app/asset/return/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("assets")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("assetCheckOutStatus").getAsInt() == 1 && c.session.userId().equals(text(a, "borrowerId"))) list.add(a);
            }
            JsonObject r = new JsonObject();
            r.add("returnAssetList", list);
            return r;
        });
        s.route("/uas/v1/api/scs/app/asset/return", c -> {
            JsonArray ids = ids(c);
            for (JsonElement id : ids) {
                JsonObject a = st.find("assets", "assetId", id.getAsString());
                if (a == null || !c.session.userId().equals(text(a, "borrowerId"))) throw new ApiError("100006", "asset " + id.getAsString() + " is not lent to you");
            }
            for (JsonElement id : ids) {
                JsonObject a = st.find("assets", "assetId", id.getAsString());
                a.addProperty("assetCheckOutStatus", 0);
                a.remove("borrowerId");
                a.remove("checkOutTime");
            }
            return null;
        });
    }

    /** The caller's task named by "id". */
    private static JsonObject task(State st, Call c) {
        JsonObject t = st.find("patrolTasks", "id", c.required("id"));
        if (t == null || !c.session.userId().equals(t.get("userId").getAsString())) throw new ApiError("100006", "no such task");
        return t;
    }

    private static JsonArray captures(JsonArray all, Call c, String plate) {
        String access = c.str("algorithmAccessId"), begin = c.str("beginTime"), end = c.str("endTime");
        JsonArray cameras = c.array("cameraList");
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject x = e.getAsJsonObject();
            String time = text(x, "captureTime");
            if (access != null && !access.isEmpty() && !access.equals(text(x, "algorithmAccessId"))) continue;
            if (cameras.size() > 0 && !cameras.contains(x.get("cameraId"))) continue;
            if (begin != null && !begin.isEmpty() && time.compareTo(begin) < 0) continue;
            if (end != null && !end.isEmpty() && time.compareTo(end) > 0) continue;
            if (plate != null && !plate.isEmpty() && !text(x, "carNumber").contains(plate)) continue;
            // the screens load the pictures by the address given, so each is given whole
            JsonObject r = x.deepCopy();
            for (String k : new String[]{"captureUrl", "faceImgUrl", "picFileUrl", "thumPicFileUrl", "plateUrl"}) {
                if (!text(r, k).isEmpty()) r.addProperty(k, c.whole(text(r, k)));
            }
            out.add(r);
        }
        return out;
    }

    /** The items whose given text fields contain the request's value of the same name (when it is sent). */
    private static JsonArray filter(JsonArray all, Call c, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            boolean keep = true;
            for (String k : keys) {
                String v = c.str(k);
                if (v != null && !v.isEmpty() && !text(e.getAsJsonObject(), k).contains(v)) keep = false;
            }
            if (keep) out.add(e);
        }
        return out;
    }

    private static JsonArray ids(Call c) {
        if (!c.body.has("assetIdList") || !c.body.get("assetIdList").isJsonArray() || c.body.getAsJsonArray("assetIdList").size() == 0) {
            throw new ApiError("100006", "assetIdList is required");
        }
        return c.body.getAsJsonArray("assetIdList");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
