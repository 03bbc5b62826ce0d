package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part patrol's endpoints: the caller's patrol tasks with their points (list, record, start,
 * clock-in at a point), face and vehicle captures by algorithm, camera, time and plate, the vehicle
 * library (information retrieval), car and person searches, access-control doors (list, remote
 * open) and assets borrowed and returned by scanned id. Data the seed lacks is added on first use.
 */
class Patrol {

    /** Points of the seeded tasks, captures, vehicles, doors and assets (kept out of seed.json). */
    static final String DATA = "{"
            + "\"patrolPoints\":{"
            + " \"p-1\":[{\"id\":\"pr-11\",\"pointId\":\"pt-1\",\"patrolOrder\":2,\"latitude\":\"31.2304\",\"longitude\":\"121.4805\"},"
            + "         {\"id\":\"pr-10\",\"pointId\":\"pt-0\",\"patrolOrder\":1,\"latitude\":\"31.2301\",\"longitude\":\"121.4801\"},"
            + "         {\"id\":\"pr-12\",\"pointId\":\"pt-2\",\"patrolOrder\":3,\"latitude\":\"31.2310\",\"longitude\":\"121.4810\"}],"
            + " \"p-2\":[{\"id\":\"pr-20\",\"pointId\":\"pt-5\",\"patrolOrder\":1,\"latitude\":\"31.2299\",\"longitude\":\"121.4701\",\"reportTime\":\"2026-12-15 06:20:00\"}]},"
            + "\"algorithmAccesses\":[{\"accessId\":\"alg-1\",\"accessName\":\"人车检测\"}],"
            + "\"faceCaptures\":["
            + " {\"algorithmAccessId\":\"alg-1\",\"cameraId\":\"cam-2011\",\"cameraName\":\"东门入口\",\"captureTime\":\"@-2\",\"captureUrl\":\"/file/alarm/a-1.png\",\"faceImgUrl\":\"/file/alarm/a-1.png\",\"age\":\"2\",\"gender\":\"1\"},"
            + " {\"algorithmAccessId\":\"alg-1\",\"cameraId\":\"cam-3011\",\"cameraName\":\"西门球机\",\"captureTime\":\"@-30\",\"captureUrl\":\"/file/alarm/a-1.png\",\"faceImgUrl\":\"/file/alarm/a-1.png\",\"age\":\"3\",\"gender\":\"2\"}],"
            + "\"vehicleCaptures\":["
            + " {\"algorithmAccessId\":\"alg-1\",\"cameraId\":\"cam-2011\",\"cameraName\":\"东门入口\",\"captureTime\":\"@-3\",\"plateNumber\":\"沪A12345\",\"picFileUrl\":\"/file/alarm/a-1.png\",\"plateUrl\":\"/file/alarm/a-1.png\",\"vehicleBrand\":\"大众\"},"
            + " {\"algorithmAccessId\":\"alg-1\",\"cameraId\":\"cam-2011\",\"cameraName\":\"东门入口\",\"captureTime\":\"@-1\",\"plateNumber\":\"沪B67890\",\"picFileUrl\":\"/file/alarm/a-1.png\",\"plateUrl\":\"/file/alarm/a-1.png\",\"vehicleBrand\":\"丰田\"}],"
            + "\"vehicleLibrary\":["
            + " {\"id\":\"v-1\",\"personName\":\"张伟\",\"mobile\":\"13900000001\",\"plateNo\":\"沪A12345\",\"idCardNo\":\"310101199001011234\",\"orgName\":\"东区\",\"type\":1,\"typeStr\":\"业主\",\"vehicleType\":1,\"vehicleTypeStr\":\"小型车\",\"vehiclePhoto\":\"/file/alarm/a-1.png\"},"
            + " {\"id\":\"v-2\",\"personName\":\"李娜\",\"mobile\":\"13900000002\",\"plateNo\":\"沪B67890\",\"idCardNo\":\"310101199202022345\",\"orgName\":\"西区\",\"type\":2,\"typeStr\":\"访客\",\"vehicleType\":1,\"vehicleTypeStr\":\"小型车\"}],"
            + "\"searchCars\":["
            + " {\"number\":\"沪A12345\",\"brand\":\"大众\",\"color\":\"1\",\"ownerName\":\"张伟\",\"phone\":\"13900000001\",\"fileUrl\":\"/file/alarm/a-1.png\"},"
            + " {\"number\":\"沪B67890\",\"brand\":\"丰田\",\"color\":\"2\",\"ownerName\":\"李娜\",\"phone\":\"13900000002\"}],"
            + "\"persons\":["
            + " {\"id\":\"ps-1\",\"name\":\"张伟\",\"sex\":1,\"cardNumber\":\"310101199001011234\",\"groupId\":\"g-1\",\"groupName\":\"业主\",\"type\":1,\"imageUrlList\":[\"/file/alarm/a-1.png\"]},"
            + " {\"id\":\"ps-2\",\"name\":\"李娜\",\"sex\":2,\"cardNumber\":\"310101199202022345\",\"groupId\":\"g-2\",\"groupName\":\"访客\",\"type\":2,\"imageUrlList\":[]}],"
            + "\"accessDevices\":["
            + " {\"deviceId\":\"door-1\",\"deviceName\":\"东门门禁\",\"status\":1,\"deviceType\":7,\"installLocate\":\"东门\",\"organizationId\":2},"
            + " {\"deviceId\":\"door-2\",\"deviceName\":\"西门门禁\",\"status\":0,\"deviceType\":7,\"installLocate\":\"西门\",\"organizationId\":3},"
            + " {\"deviceId\":\"door-3\",\"deviceName\":\"1号楼大门\",\"status\":1,\"deviceType\":7,\"installLocate\":\"1号楼\",\"organizationId\":1}],"
            + "\"assets\":["
            + " {\"assetId\":\"as-1\",\"assetName\":\"对讲机\",\"assetModel\":\"T-800\",\"assetType\":1,\"assetValue\":800,\"assetImageUrl\":\"/file/alarm/a-1.png\",\"assetCheckOutStatus\":0},"
            + " {\"assetId\":\"as-2\",\"assetName\":\"手电筒\",\"assetModel\":\"L-2\",\"assetType\":2,\"assetValue\":120,\"assetCheckOutStatus\":0},"
            + " {\"assetId\":\"as-3\",\"assetName\":\"执法记录仪\",\"assetModel\":\"R-5\",\"assetType\":3,\"assetValue\":1500,\"assetCheckOutStatus\":1,\"borrowerId\":\"1\",\"checkOutTime\":\"2026-12-14 08:00:00\"}]"
            + "}";

    static void register(PlatformServer s) {
        State st = s.state();
        JsonObject data = JsonParser.parseString(DATA).getAsJsonObject();
        for (String key : data.keySet()) {
            if (key.equals("patrolPoints")) continue;
            if (st.array(key).size() == 0) st.array(key).addAll(data.getAsJsonArray(key));
        }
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
        JsonObject points = data.getAsJsonObject("patrolPoints");
        for (JsonElement e : st.array("patrolTasks")) {
            JsonObject t = e.getAsJsonObject();
            String id = t.get("id").getAsString();
            if (!t.has("points")) t.add("points", points.has(id) ? points.get(id) : new JsonArray());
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

        // #121 vehicle library (information retrieval)
        s.route("/uas/v1/api/scs/vehicle/library/list", c -> State.page(filter(st.array("vehicleLibrary"), c,
                "personName", "mobile", "plateNo", "orgName"), c, "vehicleList"));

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
            if (plate != null && !plate.isEmpty() && !text(x, "plateNumber").contains(plate)) continue;
            out.add(x);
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
