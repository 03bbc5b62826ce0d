package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Alarms, park alarm handling, SOS, reports and upload urls (server.md 2.C): park alarms and SOS
 * records live in the state as "parkAlarms" and "sosAlarms"; the seed's park alarms are added here
 * when the seed has none.
 */
public class Alarms {

    /** Park alarm status: 1 waiting to be handled, 4 handled (AlarmListPresenter's two filters). */
    static final int WAITING = 1, HANDLED = 4;

    /** The company organization the department pickers open on. */
    static final String COMPANY = "332";

    private static final String PARK_SEED = "["
            + "{\"alarmId\":\"pa-1\",\"devId\":\"cam-2011\",\"devName\":\"东门入口\",\"status\":1,\"alarmType\":1,\"alarmLevel\":1,"
            + "\"alarmCode\":\"ALARM_PEOPLE_INTRUSION\",\"createTime\":\"2026-12-15 08:30:00\",\"sendTime\":\"2026-12-15 08:30:05\","
            + "\"alarmLocation\":\"东门\",\"alarmDescription\":\"人员闯入\",\"handleResult\":\"\",\"fileList\":"
            + "[{\"fileId\":\"f-1\",\"fileType\":1,\"fileUrl\":\"/file/alarm/a-1.png\"}]},"
            + "{\"alarmId\":\"pa-2\",\"devId\":\"cam-2012\",\"devName\":\"东区停车场\",\"status\":1,\"alarmType\":2,\"alarmLevel\":2,"
            + "\"alarmCode\":\"ALARM_PARKING\",\"createTime\":\"2026-12-15 09:05:00\",\"sendTime\":\"2026-12-15 09:05:02\","
            + "\"alarmLocation\":\"停车场\",\"alarmDescription\":\"违停\",\"handleResult\":\"\",\"fileList\":[]},"
            + "{\"alarmId\":\"pa-3\",\"devId\":\"cam-3011\",\"devName\":\"西门球机\",\"status\":4,\"alarmType\":3,\"alarmLevel\":1,"
            + "\"alarmCode\":\"ALARM_DEVICE_FAULT\",\"createTime\":\"2026-12-14 21:10:00\",\"sendTime\":\"2026-12-14 21:10:03\","
            + "\"alarmLocation\":\"西门\",\"alarmDescription\":\"设备离线\",\"handleResult\":\"已重启\",\"fileList\":[]}]";

    private static final String GROUP_SEED = "["
            + "{\"groupCode\":\"1\",\"groupName\":\"视频告警\",\"sort\":1,\"type\":1},"
            + "{\"groupCode\":\"2\",\"groupName\":\"智能分析告警\",\"sort\":2,\"type\":1},"
            + "{\"groupCode\":\"3\",\"groupName\":\"交通违章\",\"sort\":1,\"type\":2}]";

    /** Config kinds: 2 the alarm centre's workflow states (AlarmListFragment's process filter, 3 by default), 4 handling
     *  processes, 6 report audit states; "rank" is the name the client reads. */
    private static final String CONFIG_SEED = "{"
            + "\"2\":[{\"id\":0,\"code\":0,\"rank\":\"待处理\",\"sort\":1},{\"id\":1,\"code\":1,\"rank\":\"整改中\",\"sort\":2},"
            + "{\"id\":2,\"code\":2,\"rank\":\"待审核\",\"sort\":3},{\"id\":3,\"code\":3,\"rank\":\"已完成\",\"sort\":4}],"
            + "\"4\":[{\"id\":0,\"code\":0,\"rank\":\"待确认\"},{\"id\":1,\"code\":1,\"rank\":\"已确认\"},{\"id\":2,\"code\":2,\"rank\":\"误报\"}],"
            + "\"6\":[{\"id\":1,\"code\":1,\"rank\":\"待审核\"},{\"id\":2,\"code\":2,\"rank\":\"未通过\"},{\"id\":3,\"code\":3,\"rank\":\"已通过\"}],"
            + "\"traffic\":[{\"id\":1,\"code\":1,\"name\":\"轻微\",\"level\":\"轻微\",\"carType\":1,\"infringe\":\"1\",\"deduct\":2,"
            + "\"personPenalty\":\"50\",\"unitPenalty\":\"100\",\"assessDetails\":\"违停\"}]}";

    /** The seed's alarms as the client's AlarmRecord: traffic ones (typeGroup 2) or the others, in a time window and confirm state. */
    static JsonArray records(State st, Call c, boolean traffic) {
        JsonObject q = c.object("searchInfo");
        String from = str(q, "beginTime"), to = str(q, "endTime"), confirm = str(q, "confirmState");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.array("alarms")) {
            JsonObject a = e.getAsJsonObject();
            if ((a.get("typeGroup").getAsInt() == 2) != traffic) continue;
            String t = a.get("alarmTime").getAsString();
            // traffic violations are listed by their review state, the other alarms by their workflow state
            int state = traffic ? confirmState(a) : a.get("status").getAsInt();
            if (from != null && !from.isEmpty() && t.compareTo(from) < 0) continue;
            if (to != null && !to.isEmpty() && t.compareTo(to) > 0) continue;
            if (confirm != null && !confirm.isEmpty() && !"-1".equals(confirm) && !confirm.equals(String.valueOf(state))) continue;
            JsonObject r = new JsonObject();
            // the centre's screens take the alarm's number as its id (AlarmCenterActivity reads it as an int)
            r.addProperty("alarmId", a.get("id").getAsString());
            r.add("id", a.get("id"));
            r.add("alarmDevId", a.get("alarmDevId"));
            r.add("alarmDevName", a.get("alarmDevName"));
            r.add("alarmType", a.get("alarmType"));
            r.add("alarmTypeName", a.get("alarmTypeName"));
            r.addProperty("alarmGroup", a.get("typeGroup").getAsString());
            r.addProperty("alarmLevel", a.get("alarmLevel").getAsString());
            r.add("alarmTime", a.get("alarmTime"));
            r.addProperty("confirmState", state);
            r.add("organizationId", a.get("organizationId"));
            if (a.has("alarmPic")) r.add("alarmPic", a.get("alarmPic"));
            if (a.has("plateNo")) r.add("plateNo", a.get("plateNo"));
            r.addProperty("snapNum", a.has("alarmPic") ? 1 : 0);
            // the traffic list shows the reporting device and the time under these names
            r.add("deviceName", a.get("alarmDevName"));
            r.add("createTime", a.get("alarmTime"));
            out.add(r);
        }
        return out;
    }

    /** An alarm's review state: 0 until it has been confirmed. */
    static int confirmState(JsonObject a) {
        return a.has("confirmState") ? a.get("confirmState").getAsInt() : 0;
    }

    /** The name of a workflow state of the alarm centre (config kind 2). */
    static JsonElement statusName(State st, int status) {
        for (JsonElement e : st.data.getAsJsonObject("alarmConfigs").getAsJsonArray("2")) {
            if (e.getAsJsonObject().get("code").getAsInt() == status) return e.getAsJsonObject().get("rank");
        }
        return null;
    }

    /** The alarm a call names by "id" (the number of the detail screens) or "alarmId". */
    static JsonObject alarm(State st, Call c) {
        String id = c.str("id"), alarmId = c.str("alarmId");
        JsonObject a = id != null ? st.find("alarms", "id", id) : alarmId != null ? st.find("alarms", "alarmId", alarmId) : null;
        if (a == null && id != null) a = st.find("alarms", "alarmId", id);
        if (a == null && alarmId != null) a = st.find("alarms", "id", alarmId);
        if (a == null) throw new ApiError("100006", "no such alarm");
        return a;
    }

    /** The seed's departments under one parent, each with its own children, as the client's OrganizationNode. */
    static JsonArray departments(State st, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.array("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("parentId").getAsString().equals(parent)) continue;
            JsonObject node = new JsonObject();
            node.addProperty("organizationId", d.get("organizationId").getAsString());
            node.add("organizationName", d.get("organizationName"));
            node.addProperty("parentId", parent);
            node.add("nodeList", departments(st, d.get("organizationId").getAsString()));
            out.add(node);
        }
        return out;
    }

    static String text(JsonObject o, String key) {
        String v = str(o, key);
        return v == null ? "" : v;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static void register(PlatformServer s) {
        State st = s.state();
        if (!st.data.has("parkAlarms")) st.data.add("parkAlarms", JsonParser.parseString(PARK_SEED));
        if (!st.data.has("alarmGroups")) st.data.add("alarmGroups", JsonParser.parseString(GROUP_SEED));
        if (!st.data.has("alarmConfigs")) st.data.add("alarmConfigs", JsonParser.parseString(CONFIG_SEED));

        // park alarms (job 35): filtered by status, and by level unless it is 0 (all levels)
        s.route("/ecs/v1/api/scs/app/alarm/list", c -> {
            int status = c.integer("status", WAITING), level = c.integer("alarmLevel", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("parkAlarms")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("status").getAsInt() == status && (level == 0 || a.get("alarmLevel").getAsInt() == level)) out.add(a);
            }
            return State.page(out, c, "alarmList");
        });
        s.route("/uas/v1/api/scs/app/alarm/handlealarm", c -> {
            JsonObject a = st.find("parkAlarms", "alarmId", c.required("alarmId"));
            if (a == null) throw new ApiError("100006", "no such alarm");
            if (a.get("status").getAsInt() == HANDLED) throw new ApiError("100007", "alarm already handled");
            a.addProperty("status", HANDLED);
            a.addProperty("handleResult", c.str("handleResult") == null ? "" : c.str("handleResult"));
            a.addProperty("handlerId", c.session.userId());
            a.addProperty("updateTime", State.now());
            if (c.body.has("fileList") && c.body.get("fileList").isJsonArray()) {
                JsonArray files = a.getAsJsonArray("fileList");
                for (JsonElement f : c.body.getAsJsonArray("fileList")) files.add(f);
            }
            return null;
        });

        // alarm groups (jobs 31, 36): type 2 are the traffic-violation groups
        s.route("/uas/v1/api/alarm/group/list", c -> {
            int type = c.integer("type", 1);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("alarmGroups")) {
                if (e.getAsJsonObject().get("type").getAsInt() == type) out.add(e);
            }
            JsonObject r = new JsonObject();
            r.add("alarmGroups", out);
            return r;
        });
        // the centre's workflow states (2), handling processes (4) and the audit states of reports (6)
        s.route("/ecs/v1/api/alarm/config/get", c -> {
            String kind = String.valueOf(c.integer("queryType", c.integer("type", 2)));
            JsonArray list = st.data.getAsJsonObject("alarmConfigs").getAsJsonArray(kind);
            if (list == null) throw new ApiError("100006", "unknown queryType " + kind);
            JsonObject r = new JsonObject();
            r.add("configList", list);
            r.add("list", list);
            return r;
        });

        // the alarm centre (job 31) and traffic violations (job 32), from the seed's alarms
        s.route("/uas/v1/api/scs/alarmCenter/list", c -> State.page(records(st, c, false), c, "alarmList"));
        s.route("/uas/v1/api/scs/traffic/alarm/list", c -> State.page(records(st, c, true), c, "alarmTrafficList"));

        // one alarm of the centre (jobs 32-34): details, review, removal, disposal, check and confirm
        int n = 0;
        for (JsonElement e : st.array("alarms")) {
            if (!e.getAsJsonObject().has("id")) e.getAsJsonObject().addProperty("id", ++n);
        }
        s.route("/uas/v1/api/ecs/alarm/info/status/details", c -> {
            JsonObject a = alarm(st, c);
            JsonObject entity = new JsonObject();
            entity.add("id", a.get("id"));
            entity.add("alarmId", a.get("alarmId"));
            entity.addProperty("typeGroup", a.get("typeGroup").getAsString());
            entity.add("typeCode", a.get("alarmType"));
            entity.add("typeGroupName", a.get("alarmTypeName"));
            entity.add("alarmLevel", a.get("alarmLevel"));
            entity.add("alarmTime", a.get("alarmTime"));
            entity.add("alarmLocate", a.get("alarmDevName"));
            entity.add("deviceId", a.get("alarmDevId"));
            entity.add("status", a.get("status"));
            entity.add("statusName", statusName(st, a.get("status").getAsInt()));
            entity.addProperty("confirmState", confirmState(a));
            entity.addProperty("remark", str(a, "remark") == null ? "" : str(a, "remark"));
            entity.add("createBy", a.get("createBy"));
            JsonArray urls = new JsonArray();
            if (a.has("alarmPic")) urls.add(a.get("alarmPic"));
            entity.add("urlList", urls);
            if (a.has("plateNo")) entity.add("plateNo", a.get("plateNo"));
            JsonObject r = new JsonObject();
            r.add("alarmEntity", entity);
            r.add("alarmConfigInfo", new JsonObject());
            r.add("alarmDisposeInfo", a.has("records") ? a.get("records") : new JsonArray());
            JsonArray organs = new JsonArray();
            if (a.has("organs")) {
                for (JsonElement o : a.getAsJsonArray("organs")) {
                    JsonObject d = st.find("departments", "organizationId", o.getAsString()), unit = new JsonObject();
                    unit.addProperty("id", o.getAsString());
                    unit.add("name", d == null ? null : d.get("organizationName"));
                    organs.add(unit);
                }
            }
            r.add("organList", organs);
            JsonObject vehicle = new JsonObject();
            if (a.has("plateNo")) vehicle.add("plateNo", a.get("plateNo"));
            r.add("vehicleInfo", vehicle);
            return r;
        });
        // the reported form of an alarm (job 32's re-submit reads it)
        s.route("/uas/v1/api/ecs/alarm/manual/addInfo", c -> {
            JsonObject a = alarm(st, c);
            JsonObject info = new JsonObject();
            info.add("alarmId", a.get("id"));
            info.addProperty("typeGroup", a.get("typeGroup").getAsString());
            info.add("typeGroupName", a.get("alarmTypeName"));
            info.addProperty("alarmLevel", a.get("alarmLevel").getAsString());
            info.add("alarmLocate", a.get("alarmDevName"));
            info.add("alarmTime", a.get("alarmTime"));
            info.addProperty("plateNo", text(a, "plateNo"));
            info.addProperty("remark", text(a, "remark"));
            info.addProperty("carType", text(a, "carType"));
            info.addProperty("configId", text(a, "configId"));
            info.add("createBy", a.get("createBy"));
            info.addProperty("fileUrl", text(a, "alarmPic"));
            JsonArray urls = new JsonArray();
            if (a.has("alarmPic")) urls.add(a.get("alarmPic"));
            info.add("fileShowUrl", urls);
            info.add("organizationIds", a.has("organs") ? a.get("organs") : new JsonArray());
            JsonObject r = new JsonObject();
            r.add("info", info);
            return r;
        });
        // one step of the workflow: a traffic review ("type") confirms then reviews (confirmState 0 -> 1 -> 2); an event goes
        // 0 -> 1 with its departments, 1 -> 2 with its rectification, 2 -> 3 on publish (status 0), back to 1 on a rejection (-1)
        s.route("/uas/v1/api/ecs/alarm/info/status/modify", c -> {
            JsonObject a = alarm(st, c);
            int status = a.get("status").getAsInt();
            if (c.body.has("type")) {
                int confirm = confirmState(a);
                if (confirm >= 2) throw new ApiError("100007", "alarm already reviewed");
                a.addProperty("confirmState", confirm + 1);
            } else if (c.body.has("status") && c.integer("status", 0) == -1) {
                if (status != 2) throw new ApiError("100007", "nothing to reject");
                a.addProperty("status", 1);
            } else if (c.body.has("status")) {
                if (status != 2) throw new ApiError("100007", "not waiting for publishing");
                a.addProperty("status", 3);
            } else if (status == 0) {
                if (!c.body.has("organs")) throw new ApiError("100001", "responsible departments required");
                a.addProperty("status", 1);
            } else if (status == 1) {
                a.addProperty("status", 2);
            } else {
                throw new ApiError("100007", "alarm already handled");
            }
            for (String k : new String[]{"remark", "organs", "level", "unitPenalty", "configId", "rectificationPersonName", "url"}) {
                if (c.body.has(k)) a.add(k, c.body.get(k));
            }
            a.addProperty("updateBy", c.session.userId());
            JsonObject rec = new JsonObject();
            rec.addProperty("alarmId", a.get("id").getAsString());
            rec.addProperty("confirmState", c.body.has("type") ? a.get("confirmState").getAsString() : a.get("status").getAsString());
            rec.addProperty("remake", text(c.body, "remark"));
            rec.addProperty("rectificationPersonName", text(c.body, "rectificationPersonName"));
            rec.addProperty("createBy", c.session.userId());
            rec.addProperty("updateTime", State.now());
            if (!a.has("records")) a.add("records", new JsonArray());
            a.getAsJsonArray("records").add(rec);
            return null;
        });
        s.route("/uas/v1/api/ecs/alarm/info/status/remove", c -> {
            JsonObject a = alarm(st, c);
            st.array("alarms").remove(a);
            return null;
        });
        s.route("/uas/v1/api/ecs/alarm/dispose/info", c -> {
            JsonObject a = alarm(st, c);
            JsonObject r = new JsonObject();
            // an alarm not yet disposed of has no check state (the client offers the disposal form then)
            r.add("disposeInfo", a.has("dispose") ? a.get("dispose") : new JsonObject());
            return r;
        });
        s.route("/uas/v1/api/ecs/alarm/manual/dispose", c -> {
            JsonObject a = alarm(st, c);
            JsonObject d = new JsonObject();
            for (String k : new String[]{"checkState", "organizationId", "organizationName", "penaltyAmount", "remake"}) {
                if (c.body.has(k)) d.add(k, c.body.get(k));
            }
            a.add("dispose", d);
            return null;
        });
        s.route("/ecs/v1/api/alarm/check", c -> {
            JsonObject a = alarm(st, c);
            a.addProperty("checkState", c.integer("checkResult", 0));
            return null;
        });
        s.route("/ecs/v1/api/alarm/confirm", c -> {
            JsonObject a = alarm(st, c);
            a.addProperty("confirmState", 1);
            a.addProperty("confirmDesc", str(c.body, "confirmDesc"));
            return null;
        });
        s.route("/ecs/v1/api/alarm/snap/get", c -> {
            JsonObject a = alarm(st, c);
            JsonObject r = new JsonObject();
            r.addProperty("snapUrl", a.has("alarmPic") ? a.get("alarmPic").getAsString() : "");
            return r;
        });
        s.route("/uas/v1/api/ecs/alarm/group/info", c -> {
            JsonObject r = new JsonObject();
            r.add("alarmGroups", st.array("alarmGroups"));
            return r;
        });
        s.route("/uas/v1/api/alarm/type/list", c -> {
            JsonObject q = c.object("searchInfo");
            String group = str(q, "alarmGroup");
            JsonArray out = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            for (JsonElement e : st.array("alarms")) {
                JsonObject a = e.getAsJsonObject();
                if (group != null && !group.isEmpty() && !group.equals(a.get("typeGroup").getAsString())) continue;
                if (!seen.add(a.get("alarmType").getAsString())) continue;
                JsonObject t = new JsonObject();
                t.add("alarmType", a.get("alarmType"));
                t.add("alarmName", a.get("alarmTypeName"));
                t.addProperty("alarmGroup", a.get("typeGroup").getAsString());
                t.add("alarmLevel", a.get("alarmLevel"));
                t.addProperty("enable", 1);
                out.add(t);
            }
            return State.page(out, c, "alarmTypeList");
        });
        s.route("/uas/v1/api/scs/traffic/alarm/types", c -> {
            JsonObject r = new JsonObject();
            r.add("configList", JsonParser.parseString("[{\"id\":1,\"code\":1,\"name\":\"机动车\"},{\"id\":2,\"code\":2,\"name\":\"非机动车\"}]"));
            return r;
        });
        s.route("/uas/v1/api/scs/traffic/alarm/conf/list", c -> {
            int carType = c.integer("carType", 0);
            String infringe = c.str("infringe");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.data.getAsJsonObject("alarmConfigs").getAsJsonArray("traffic")) {
                JsonObject conf = e.getAsJsonObject();
                if (conf.get("carType").getAsInt() == carType && (infringe == null || infringe.equals(conf.get("infringe").getAsString()))) out.add(conf);
            }
            return State.page(out, c, "configList");
        });
        // devices that can report (job 36) and the department tree (jobs 33, 34, 36)
        s.route("/uas/v1/api/scs/app/alarm/getalarmdevs", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement d : st.array("devices")) {
                for (JsonElement e : d.getAsJsonObject().getAsJsonArray("cameras")) {
                    JsonObject cam = e.getAsJsonObject();
                    JsonObject r = new JsonObject();
                    r.add("devId", cam.get("cameraId"));
                    r.add("devName", cam.get("cameraName"));
                    r.add("devType", d.getAsJsonObject().get("deviceType"));
                    r.addProperty("longitude", cam.get("longitude").getAsString());
                    r.addProperty("latitude", cam.get("latitude").getAsString());
                    r.add("place", cam.get("installLocate"));
                    out.add(r);
                }
            }
            JsonObject r = new JsonObject();
            r.add("deviceInfoList", out);
            return r;
        });
        // the department pickers start from the company organization, which the client names by its number (332): the
        // seed's top departments are its children
        s.route("/uas/v1/api/udc/organization/all/tree", c -> {
            JsonObject company = new JsonObject();
            company.addProperty("organizationId", COMPANY);
            company.addProperty("organizationName", "示例公司");
            company.addProperty("parentId", "0");
            company.add("nodeList", departments(st, "0"));
            JsonArray top = new JsonArray();
            top.add(company);
            JsonObject r = new JsonObject();
            r.add("nodeList", top);
            return r;
        });
        s.route("/uas/v1/api/scs/organization/tree", c -> {
            String parent = c.str("parentId") == null || COMPANY.equals(c.str("parentId")) ? "0" : c.str("parentId");
            JsonArray out = new JsonArray();
            for (JsonElement e : departments(st, parent)) {
                JsonObject node = new JsonObject();
                node.addProperty("id", e.getAsJsonObject().get("organizationId").getAsInt());
                node.add("label", e.getAsJsonObject().get("organizationName"));
                JsonObject payload = new JsonObject();
                payload.add("organizationId", e.getAsJsonObject().get("organizationId"));
                payload.add("organizationName", e.getAsJsonObject().get("organizationName"));
                node.add("payload", payload);
                out.add(node);
            }
            JsonObject r = new JsonObject();
            r.add("nodeList", out);
            return r;
        });

        // reporting an alarm (job 36) and my reports (job 37)
        PlatformServer.Endpoint report = c -> {
            JsonObject r = new JsonObject();
            r.addProperty("alarmId", "r-" + st.newId());
            for (String k : new String[]{"alarmCode", "alarmLevel", "alarmLocate", "alarmTime", "description", "devId", "plateNo", "remark", "type", "typeGroup"}) {
                if (c.body.has(k)) r.add(k, c.body.get(k));
            }
            if (!r.has("description") || r.get("description").getAsString().trim().isEmpty()) throw new ApiError("100006", "description is required");
            r.add("fileList", c.body.has("fileList") ? c.body.get("fileList") : new JsonArray());
            r.addProperty("createBy", c.session.userId());
            r.addProperty("createTime", State.now());
            r.addProperty("status", 1);
            st.array("reports").add(r);
            JsonObject out = new JsonObject();
            out.add("info", r);
            return out;
        };
        s.route("/uas/v1/api/ecs/alarm/manual/add", report);
        s.route("/uas/v1/api/scs/app/alarm/adddevicealarm", report);
        s.route("/uas/v1/api/scs/app/alarm/sendalarmlist", c -> {
            // the client sends its window as startTime now and endTime a while ago: either order is taken
            String a = c.str("startTime"), b = c.str("endTime"), type = c.str("alarmType"), area = c.str("areaCode");
            String from = a == null || b == null || a.compareTo(b) <= 0 ? a : b, to = from == a ? b : a;
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("reports")) {
                JsonObject r = e.getAsJsonObject();
                String t = r.get("createTime").getAsString();
                if (!r.get("createBy").getAsString().equals(c.session.userId())) continue;
                if (from != null && !from.isEmpty() && t.compareTo(from) < 0) continue;
                if (to != null && !to.isEmpty() && t.compareTo(to) > 0) continue;
                // alarmType carries the audit state and areaCode the violation group (ReportListActivity's filters)
                if (type != null && !type.isEmpty() && !"-1".equals(type) && !type.equals(text(r, "status"))) continue;
                if (area != null && !area.isEmpty() && !"-1".equals(area) && !area.equals(text(r, "typeGroup"))) continue;
                JsonObject rec = new JsonObject();
                rec.add("alarmId", r.get("alarmId"));
                rec.addProperty("alarmType", text(r, "alarmCode"));
                rec.addProperty("alarmLevel", text(r, "alarmLevel"));
                rec.addProperty("alarmLocate", text(r, "alarmLocate"));
                JsonObject group = st.find("alarmGroups", "groupCode", text(r, "typeGroup"));
                rec.addProperty("alarmGroupName", group == null ? "" : group.get("groupName").getAsString());
                rec.addProperty("alarmTime", text(r, "alarmTime"));
                rec.addProperty("createTime", t);
                rec.addProperty("remark", text(r, "description"));
                rec.addProperty("confirmState", r.get("status").getAsInt());
                out.add(rec);
            }
            return State.page(out, c, "alarmList");
        });

        // SOS (job 38): opening records the caller's place, closing needs the caller's open SOS
        s.route("/uas/v1/api/scs/app/sos/open", c -> {
            JsonObject sos = new JsonObject();
            sos.addProperty("sosAlarmId", "sos-" + st.newId());
            sos.addProperty("userId", c.session.userId());
            sos.addProperty("longitude", c.str("longitude"));
            sos.addProperty("latitude", c.str("latitude"));
            sos.addProperty("location", c.str("location"));
            sos.addProperty("openTime", State.now());
            sos.addProperty("state", 0);
            st.array("sosAlarms").add(sos);
            JsonObject r = new JsonObject();
            r.add("sosAlarmId", sos.get("sosAlarmId"));
            return r;
        });
        s.route("/uas/v1/api/scs/app/sos/close", c -> {
            JsonObject sos = st.find("sosAlarms", "sosAlarmId", c.required("sosAlarmId"));
            if (sos == null || !sos.get("userId").getAsString().equals(c.session.userId())) throw new ApiError("100006", "no such SOS");
            if (sos.get("state").getAsInt() == 1) throw new ApiError("100007", "SOS already closed");
            sos.addProperty("state", 1);
            sos.addProperty("remark", c.str("remark"));
            sos.addProperty("closeTime", State.now());
            return null;
        });

        // upload url (jobs 73, 74): a new file id, and the permanent upload of this server with the caller's token
        s.route("/uas/v1/api/media/upload/url", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("fileId", st.newId());
            r.addProperty("uploadUrl", c.base + "/file/fss/upload/permanent?token=" + c.session.accessToken);
            return r;
        });
    }
}
