package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part tower's endpoints: login history and usage agreements (paged per user), and the work
 * orders of WorkOrderManager (2.F): sheets, the caller's child sheets (the sheets it handles,
 * childWorkSheetId = workSheetId), details, progress, state counts and the state change.
 */
class Tower {

    static void register(PlatformServer s) {
        State st = s.state();
        // creation times "@-N hh:mm:ss" are N days before the start, so the date screen (no day after today) can pick them
        for (JsonElement e : st.array("workOrders")) {
            String t = e.getAsJsonObject().get("createTime").getAsString();
            if (t.startsWith("@")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(t.substring(1, t.indexOf(' '))));
                e.getAsJsonObject().addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + t.substring(t.indexOf(' ')));
            }
        }

        // #20 login history of the caller, newest first
        s.route("/uas/v1/api/login/history/list", c -> State.page(newestOfCaller(st.array("loginHistory"), c), c, "loginHistoryList"));

        // #21/#22 usage agreements: reported times are kept per user and listed newest first
        s.route("/uas/v1/api/usage/agreement/list", c -> State.page(newestOfCaller(st.array("agreements"), c), c, "agreementHistoryList"));
        s.route("/uas/v1/api/report/usage/agreement", c -> {
            if (!c.body.has("agreeTimeList") || !c.body.get("agreeTimeList").isJsonArray()) {
                throw new ApiError("100006", "agreeTimeList is required");
            }
            for (JsonElement t : c.body.getAsJsonArray("agreeTimeList")) {
                JsonObject a = new JsonObject();
                a.addProperty("userId", c.session.userId());
                a.addProperty("agreeTime", t.getAsString());
                a.addProperty("cuType", c.integer("cuType", 3));
                a.addProperty("loginIp", "127.0.0.1");
                st.array("agreements").add(a);
            }
            return null;
        });

        // #105-106 sheet lists, filtered by state list, type, name and creation time
        s.route("/uas/v1/api/ais/workSheet/list", c -> State.page(sheets(st, c, false), c, "workSheetInfoList"));
        s.route("/uas/v1/api/ais/childWorkSheet/list", c -> State.page(sheets(st, c, true), c, "childWorkSheetInfoList"));

        // #107-108 details
        s.route("/uas/v1/api/ais/workSheet/info", c -> {
            JsonObject r = new JsonObject();
            r.add("workSheetInfo", sheet(st, c.required("workSheetId"), null));
            return r;
        });
        s.route("/uas/v1/api/ais/childWorkSheet/info", c -> {
            JsonObject r = new JsonObject();
            r.add("childWorkSheetInfo", asChild(sheet(st, c.required("childWorkSheetId"), c.session.userId()), c));
            return r;
        });

        // #109 progress: the dispatch and every handling step so far
        s.route("/uas/v1/api/ais/workSheet/progress", c -> {
            JsonObject w = sheet(st, c.required("workSheetId"), null);
            JsonObject receive = new JsonObject();
            receive.add("dispatchName", w.get("handlerName"));
            receive.add("eventName", w.get("workSheetName"));
            receive.add("occurTime", w.get("createTime"));
            receive.add("state", w.get("state"));
            JsonObject r = new JsonObject();
            r.add("receiveInfo", receive);
            // the screens load the step's files by the address given, so each is given whole
            JsonArray steps = w.has("progress") ? w.getAsJsonArray("progress").deepCopy() : new JsonArray();
            for (JsonElement p : steps) {
                JsonObject step = p.getAsJsonObject().getAsJsonObject("handleResult");
                if (step.has("attachmentList")) c.wholeFileUrls(step.getAsJsonArray("attachmentList"));
            }
            r.add("progressInfoList", steps);
            return r;
        });

        // #110 the handler moves a child sheet to a new state with an opinion and attachments, kept
        // on the sheet; each change is a handling step of its progress ({handleResult: step})
        s.route("/uas/v1/api/ais/childWorkSheet/modify", c -> {
            JsonObject w = sheet(st, c.required("childWorkSheetId"), c.session.userId());
            int state = c.integer("state", -1);
            if (state < 0) throw new ApiError("100006", "state is required");
            w.addProperty("state", state);
            if (c.str("opinion") != null) w.addProperty("opinion", c.str("opinion"));
            JsonObject step = new JsonObject();
            step.addProperty("id", st.newId());
            step.addProperty("state", state);
            step.add("handlerName", w.get("handlerName"));
            if (c.str("opinion") != null) step.addProperty("handleOpinion", c.str("opinion"));
            step.addProperty("completedTime", State.now());
            if (c.body.has("childWorkSheetAttachmentList")) {
                w.add("childWorkSheetAttachmentList", c.body.get("childWorkSheetAttachmentList"));
                step.add("attachmentList", c.body.get("childWorkSheetAttachmentList"));
            }
            JsonObject result = new JsonObject();
            result.add("handleResult", step);
            if (!w.has("progress")) w.add("progress", new JsonArray());
            w.getAsJsonArray("progress").add(result);
            return null;
        });

        // #111 how many of the caller's child sheets are in each state
        s.route("/uas/v1/api/ais/childState/list", c -> {
            Map<Integer, Integer> counts = new TreeMap<>();
            for (JsonElement e : st.array("workOrders")) {
                JsonObject w = e.getAsJsonObject();
                if (c.session.userId().equals(w.get("handlerId").getAsString())) counts.merge(w.get("state").getAsInt(), 1, Integer::sum);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("state", e.getKey());
                item.addProperty("count", e.getValue());
                list.add(item);
            }
            JsonObject r = new JsonObject();
            r.add("childStateList", list);
            return r;
        });
    }

    private static JsonArray newestOfCaller(JsonArray all, Call c) {
        JsonArray mine = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject h = all.get(i).getAsJsonObject();
            if (c.session.userId().equals(h.get("userId").getAsString())) mine.add(h);
        }
        return mine;
    }

    /** The sheets matching the request; child sheets are the caller's own, with childWorkSheetId and name set. */
    private static JsonArray sheets(State st, Call c, boolean child) {
        JsonArray states = c.array("stateList");
        String name = c.str(child ? "childWorkSheetName" : "workSheetName");
        String from = c.str("startTime"), to = c.str("endTime");
        int type = c.integer("workSheetType", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.array("workOrders")) {
            JsonObject w = e.getAsJsonObject();
            String created = w.get("createTime").getAsString();
            if (child && !c.session.userId().equals(w.get("handlerId").getAsString())) continue;
            if (states.size() > 0 && !states.contains(w.get("state"))) continue;
            if (type > 0 && w.get("workSheetType").getAsInt() != type) continue;
            if (name != null && !name.isEmpty() && !w.get("workSheetName").getAsString().contains(name)) continue;
            if (from != null && !from.isEmpty() && created.compareTo(from) < 0) continue;
            if (to != null && !to.isEmpty() && created.compareTo(to) > 0) continue;
            out.add(child ? asChild(w, c) : w);
        }
        return out;
    }

    /** A copy of the sheet as its handler's child sheet; the screens load its files by the address given, so each is given whole. */
    private static JsonObject asChild(JsonObject w, Call c) {
        JsonObject child = w.deepCopy();
        child.remove("progress");
        if (child.has("childWorkSheetAttachmentList")) c.wholeFileUrls(child.getAsJsonArray("childWorkSheetAttachmentList"));
        child.add("childWorkSheetId", w.get("workSheetId"));
        child.add("childWorkSheetName", w.get("workSheetName"));
        return child;
    }

    /** One sheet by id (for a child sheet, only the handler's own); unknown ids are an error. */
    private static JsonObject sheet(State st, String id, String handlerId) {
        JsonObject w = st.find("workOrders", "workSheetId", id);
        if (w == null || (handlerId != null && !handlerId.equals(w.get("handlerId").getAsString()))) {
            throw new ApiError("100006", "no such work order " + id);
        }
        return w;
    }
}
