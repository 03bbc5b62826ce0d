package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Alarms, park alarm handling, SOS, reports and upload urls (server.md 2.C): the seed's "alarms" (a reported alarm
 * joins them), "alarmGroups", "alarmConfigs", "parkAlarms" and "company"; SOS records live in the state as "sosAlarms".
 * An alarm's "typeGroup" is the type of its group (1 events, 2 traffic) and "groupCode" the group itself.
 */
public class Alarms {

    /** Park alarm status: 1 waiting to be handled, 4 handled (AlarmListPresenter's two filters). */
    static final int WAITING = 1, HANDLED = 4;

    /**
     * The alarms as the client's AlarmRecord: traffic ones (typeGroup 2) or the others, in a time window and confirm
     * state, of the groups in "typeList" and the cameras in "devList" when the client names any.
     */
    static JsonArray records(State st, Call c, boolean traffic) {
        JsonObject q = c.object("searchInfo");
        String from = str(q, "beginTime"), to = str(q, "endTime"), confirm = str(q, "confirmState");
        java.util.Set<String> groups = new java.util.HashSet<>(), cameras = new java.util.HashSet<>();
        if (q.has("typeList") && q.get("typeList").isJsonArray()) {
            for (JsonElement g : q.getAsJsonArray("typeList")) groups.add(g.getAsString());
        }
        if (q.has("devList") && q.get("devList").isJsonArray()) {
            for (JsonElement d : q.getAsJsonArray("devList")) cameras.add(text(d.getAsJsonObject(), "devId"));
        }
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
            if (!groups.isEmpty() && !groups.contains(text(a, "groupCode"))) continue;
            if (!cameras.isEmpty() && !cameras.contains(a.get("alarmDevId").getAsString())) continue;
            JsonObject r = new JsonObject();
            // the centre's screens take the alarm's number as its id (AlarmCenterActivity reads it as an int)
            r.addProperty("alarmId", a.get("id").getAsString());
            r.add("id", a.get("id"));
            r.add("alarmDevId", a.get("alarmDevId"));
            r.add("alarmDevName", a.get("alarmDevName"));
            r.add("alarmType", a.get("alarmType"));
            r.add("alarmTypeName", a.get("alarmTypeName"));
            r.addProperty("alarmGroup", text(a, "groupCode"));
            r.addProperty("alarmLevel", a.get("alarmLevel").getAsString());
            r.add("alarmTime", a.get("alarmTime"));
            r.addProperty("confirmState", state);
            if (!traffic) r.add("confirmStateName", statusName(st, state));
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

    /** The name of an alarm's group, or its type's name when its group is unknown. */
    static JsonElement groupName(State st, JsonObject a) {
        JsonObject g = st.find("alarmGroups", "groupCode", text(a, "groupCode"));
        return g != null ? g.get("groupName") : a.get("alarmTypeName");
    }

    /** Where an alarm happened: the place a report names, else the camera's name. */
    static String place(JsonObject a) {
        return a.has("alarmLocate") ? text(a, "alarmLocate") : text(a, "alarmDevName");
    }

    /** Who reported an alarm: the reporter the form names, else the creating user's name. */
    static String reporter(State st, JsonObject a) {
        if (!text(a, "reporter").isEmpty()) return text(a, "reporter");
        JsonObject u = st.find("users", "userId", text(a, "createBy"));
        return u != null ? u.get("userName").getAsString() : text(a, "createBy");
    }

    /** The files of an alarm: its snapshot, then the files reported with it. */
    static JsonArray urls(JsonObject a) {
        JsonArray urls = new JsonArray();
        if (a.has("alarmPic")) urls.add(a.get("alarmPic"));
        if (a.has("fileList")) {
            for (JsonElement f : a.getAsJsonArray("fileList")) {
                String url = text(f.getAsJsonObject(), "fileUrl");
                if (!url.isEmpty() && !url.equals(text(a, "alarmPic"))) urls.add(url);
            }
        }
        return urls;
    }

    /** An alarm's review state: 0 until it has been confirmed. */
    static int confirmState(JsonObject a) {
        return a.has("confirmState") ? a.get("confirmState").getAsInt() : 0;
    }

    /** The name of a workflow state of the alarm centre (config kind 2). */
    static JsonElement statusName(State st, int status) {
        return configName(st, "2", status);
    }

    /** The name of one code of a config kind. */
    static JsonElement configName(State st, String kind, int status) {
        for (JsonElement e : st.data.getAsJsonObject("alarmConfigs").getAsJsonArray(kind)) {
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

    /** A file that a report sent again names: one of its own by id or address, else one uploaded since, by its address. */
    static JsonObject keptFile(State st, JsonObject a, String name) {
        for (JsonElement f : a.has("fileList") ? a.getAsJsonArray("fileList") : new JsonArray()) {
            JsonObject file = f.getAsJsonObject();
            if (name.equals(text(file, "fileId")) || name.equals(text(file, "fileUrl"))) return file;
        }
        JsonObject upload = st.find("uploads", "filePath", name);
        if (upload == null) throw new ApiError("100006", "no such file " + name);
        JsonObject file = new JsonObject();
        file.add("fileId", upload.get("fileId"));
        file.add("fileUrl", upload.get("filePath"));
        return file;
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

        // park alarms: filtered by status, and by level unless it is 0 (all levels); the screens load their files
        // by the address given, so a file's address is given whole
        s.route("/ecs/v1/api/scs/app/alarm/list", c -> {
            int status = c.integer("status", WAITING), level = c.integer("alarmLevel", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("parkAlarms")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("status").getAsInt() != status || level != 0 && a.get("alarmLevel").getAsInt() != level) continue;
                JsonObject r = a.deepCopy();
                c.wholeFileUrls(r.getAsJsonArray("fileList"));
                out.add(r);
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
            // each file is one uploaded before, named by the id its upload was given
            JsonArray files = a.getAsJsonArray("fileList");
            for (JsonElement f : c.array("fileList")) {
                JsonObject file = f.getAsJsonObject().deepCopy();
                JsonObject upload = st.find("uploads", "fileId", text(file, "fileId"));
                if (upload == null) throw new ApiError("100006", "no such file " + text(file, "fileId"));
                file.add("fileUrl", upload.get("filePath"));
                files.add(file);
            }
            return null;
        });

        // alarm groups: type 2 are the traffic-violation groups, type 0 (the report form) all of them
        s.route("/uas/v1/api/alarm/group/list", c -> {
            int type = c.integer("type", 1);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("alarmGroups")) {
                if (type == 0 || e.getAsJsonObject().get("type").getAsInt() == type) out.add(e);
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

        // the alarm centre and traffic violations, from the seed's alarms
        s.route("/uas/v1/api/scs/alarmCenter/list", c -> State.page(records(st, c, false), c, "alarmList"));
        s.route("/uas/v1/api/scs/traffic/alarm/list", c -> State.page(records(st, c, true), c, "alarmTrafficList"));

        // one alarm of the centre: details, review, removal, disposal, check and confirm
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
            // the handling page tells the groups apart by this code (6 and 8 violations, 7, 9 and 11 need a photo)
            entity.addProperty("typeCode", text(a, "groupCode"));
            entity.add("typeGroupName", groupName(st, a));
            entity.add("alarmLevel", a.get("alarmLevel"));
            entity.add("alarmLevelName", configName(st, "2", a.get("alarmLevel").getAsInt()));
            entity.add("alarmTime", a.get("alarmTime"));
            entity.addProperty("alarmLocate", place(a));
            entity.add("deviceId", a.get("alarmDevId"));
            entity.add("status", a.get("status"));
            entity.add("statusName", statusName(st, a.get("status").getAsInt()));
            entity.addProperty("confirmState", confirmState(a));
            entity.addProperty("remark", str(a, "remark") == null ? "" : str(a, "remark"));
            entity.addProperty("createBy", reporter(st, a));
            entity.add("createTime", a.has("createTime") ? a.get("createTime") : a.get("alarmTime"));
            entity.add("urlList", urls(a));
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
        // the reported form of an alarm (a traffic violation's re-submit and my report's edit read it)
        s.route("/uas/v1/api/ecs/alarm/manual/addInfo", c -> {
            JsonObject a = alarm(st, c);
            JsonObject info = new JsonObject();
            info.add("alarmId", a.get("id"));
            info.addProperty("typeGroup", text(a, "groupCode"));
            info.add("typeGroupName", groupName(st, a));
            info.addProperty("alarmLevel", a.get("alarmLevel").getAsString());
            info.add("alarmLevelName", configName(st, "2", a.get("alarmLevel").getAsInt()));
            info.addProperty("alarmLocate", place(a));
            info.add("alarmTime", a.get("alarmTime"));
            info.addProperty("plateNo", text(a, "plateNo"));
            info.addProperty("remark", text(a, "remark"));
            info.addProperty("carType", text(a, "carType"));
            info.addProperty("configId", text(a, "configId"));
            info.addProperty("createBy", reporter(st, a));
            // the form keeps the reported files by their ids, each followed by a comma, and shows them from their whole addresses
            StringBuilder ids = new StringBuilder();
            for (JsonElement f : a.has("fileList") ? a.getAsJsonArray("fileList") : new JsonArray()) {
                ids.append(text(f.getAsJsonObject(), "fileId")).append(',');
            }
            info.addProperty("fileUrl", ids.toString());
            JsonArray shown = new JsonArray();
            for (JsonElement u : urls(a)) shown.add(c.whole(u.getAsString()));
            info.add("fileShowUrl", shown);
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
                if (group != null && !group.isEmpty() && !group.equals(text(a, "groupCode"))) continue;
                if (!seen.add(a.get("alarmType").getAsString())) continue;
                JsonObject t = new JsonObject();
                t.add("alarmType", a.get("alarmType"));
                t.add("alarmName", a.get("alarmTypeName"));
                t.addProperty("alarmGroup", text(a, "groupCode"));
                t.add("alarmLevel", a.get("alarmLevel"));
                t.addProperty("enable", 1);
                out.add(t);
            }
            return State.page(out, c, "alarmTypeList");
        });
        s.route("/uas/v1/api/scs/traffic/alarm/types", c -> {
            JsonObject r = new JsonObject();
            r.add("configList", st.data.getAsJsonObject("alarmConfigs").get("trafficTypes"));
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
        // devices that can report and the department tree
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
        // the department pickers start from the company organization (the seed's "company"), which the client names by its
        // number: the seed's top departments are its children
        JsonObject seedCompany = st.data.getAsJsonObject("company");
        String companyId = seedCompany.get("organizationId").getAsString();
        s.route("/uas/v1/api/udc/organization/all/tree", c -> {
            JsonObject company = new JsonObject();
            company.addProperty("organizationId", companyId);
            company.add("organizationName", seedCompany.get("organizationName"));
            company.addProperty("parentId", "0");
            company.add("nodeList", departments(st, "0"));
            JsonArray top = new JsonArray();
            top.add(company);
            JsonObject r = new JsonObject();
            r.add("nodeList", top);
            return r;
        });
        s.route("/uas/v1/api/scs/organization/tree", c -> {
            String parent = c.str("parentId") == null || companyId.equals(c.str("parentId")) ? "0" : c.str("parentId");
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

        // reporting an alarm: the report joins the alarms as a new event of the centre (or, sent again with its
        // number, changes it); my reports are the alarms the caller created
        PlatformServer.Endpoint report = c -> {
            String remark = text(c.body, "remark").trim().isEmpty() ? text(c.body, "description") : text(c.body, "remark");
            if (remark.trim().isEmpty()) throw new ApiError("100006", "description is required");
            String alarmId = c.str("alarmId");
            JsonObject a = alarmId == null || alarmId.isEmpty() ? null : st.find("alarms", "id", alarmId);
            if (a == null) {
                a = new JsonObject();
                String id = st.newId();
                a.addProperty("id", Integer.parseInt(id));
                a.addProperty("alarmId", "m-" + id);
                a.addProperty("status", 0);
                a.addProperty("createBy", c.session.userId());
                a.addProperty("createTime", State.now());
                a.addProperty("handlerId", "");
                st.array("alarms").add(a);
            }
            JsonObject group = st.find("alarmGroups", "groupCode", text(c.body, "typeGroup"));
            a.addProperty("groupCode", text(c.body, "typeGroup"));
            a.addProperty("typeGroup", group == null ? 1 : group.get("type").getAsInt());
            a.addProperty("alarmType", text(c.body, "alarmCode"));
            a.add("alarmTypeName", group == null ? null : group.get("groupName"));
            a.addProperty("alarmLevel", c.integer("alarmLevel", 0));
            a.addProperty("alarmDevId", text(c.body, "devId"));
            a.addProperty("alarmDevName", "");
            a.addProperty("alarmLocate", text(c.body, "alarmLocate"));
            // the form sends the day it happened: the alarm's time is that day's start
            String day = text(c.body, "alarmTime");
            a.addProperty("alarmTime", day.length() == 10 ? day + " 00:00:00" : day.isEmpty() ? State.now() : day);
            a.addProperty("remark", remark);
            a.addProperty("reporter", text(c.body, "createBy"));
            for (String k : new String[]{"plateNo", "configId", "submitUnit"}) {
                if (c.body.has(k)) a.add(k, c.body.get(k));
            }
            JsonArray organs = c.body.has("organizations") ? c.body.getAsJsonArray("organizations") : new JsonArray();
            a.add("organs", organs);
            a.addProperty("organizationId", organs.size() > 0 ? organs.get(0).getAsInt() : c.user().get("organizationId").getAsInt());
            JsonArray files = c.body.has("fileList") ? c.body.getAsJsonArray("fileList") : new JsonArray();
            // sent again, a report names the files it keeps: those it had by their ids, those uploaded since by their addresses
            if (c.body.has("editUrlReportAgain")) {
                JsonArray kept = new JsonArray();
                for (JsonElement named : c.body.getAsJsonArray("editUrlReportAgain")) {
                    JsonObject f = keptFile(st, a, named.getAsString());
                    if (!kept.contains(f)) kept.add(f);
                }
                kept.addAll(files);
                files = kept;
            }
            a.add("fileList", files);
            if (files.size() > 0) a.addProperty("alarmPic", text(files.get(0).getAsJsonObject(), "fileUrl"));
            JsonObject out = new JsonObject();
            out.add("info", a);
            return out;
        };
        s.route("/uas/v1/api/ecs/alarm/manual/add", report);
        s.route("/uas/v1/api/scs/app/alarm/adddevicealarm", report);
        s.route("/uas/v1/api/scs/app/alarm/sendalarmlist", c -> {
            // the client sends its window as startTime now and endTime a while ago: either order is taken
            String a = c.str("startTime"), b = c.str("endTime"), type = c.str("alarmType"), area = c.str("areaCode");
            String from = a == null || b == null || a.compareTo(b) <= 0 ? a : b, to = from == a ? b : a;
            JsonArray out = new JsonArray();
            for (JsonElement e : st.array("alarms")) {
                JsonObject r = e.getAsJsonObject();
                String t = r.has("createTime") ? r.get("createTime").getAsString() : r.get("alarmTime").getAsString();
                if (!r.get("createBy").getAsString().equals(c.session.userId())) continue;
                if (from != null && !from.isEmpty() && t.compareTo(from) < 0) continue;
                if (to != null && !to.isEmpty() && t.compareTo(to) > 0) continue;
                // a report's audit state (config kind 6): the workflow state of an event, 0, 4 or 5 by the review of a violation
                int state = r.get("typeGroup").getAsInt() == 2 ? new int[]{0, 4, 5}[confirmState(r)] : r.get("status").getAsInt();
                // alarmType carries the audit state and areaCode the violation group (ReportListActivity's filters)
                if (type != null && !type.isEmpty() && !"-1".equals(type) && !type.equals(String.valueOf(state))) continue;
                if (area != null && !area.isEmpty() && !"-1".equals(area) && !area.equals(text(r, "groupCode"))) continue;
                JsonObject rec = new JsonObject();
                rec.addProperty("alarmId", r.get("id").getAsString());
                // the report's number, by which the form loads it to be edited
                rec.add("id", r.get("id"));
                rec.addProperty("alarmType", text(r, "alarmType"));
                rec.addProperty("alarmLevel", text(r, "alarmLevel"));
                rec.addProperty("alarmLocate", place(r));
                rec.add("alarmGroupName", groupName(st, r));
                rec.addProperty("alarmTime", text(r, "alarmTime"));
                rec.addProperty("createTime", t);
                rec.addProperty("remark", text(r, "remark"));
                rec.addProperty("confirmState", state);
                rec.add("confirmStateName", configName(st, "6", state));
                rec.addProperty("alarmSnapUrl", text(r, "alarmPic"));
                out.add(rec);
            }
            return State.page(out, c, "alarmList");
        });

        // SOS: opening records the caller's place, closing needs the caller's open SOS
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

        // upload url: a new file id, and the permanent upload of this server with the caller's token and that id
        s.route("/uas/v1/api/media/upload/url", c -> {
            JsonObject r = new JsonObject();
            String fileId = st.newFileId();
            r.addProperty("fileId", fileId);
            r.addProperty("uploadUrl", c.base + "/file/fss/upload/permanent?token=" + c.session.accessToken + "&fileId=" + fileId);
            return r;
        });
    }
}
