package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Part office's endpoints: attendance clock-in/out against the park's punch point and working
 * hours, attendance statistics over a date range, duty rules, duty clocks and shift swaps with
 * their audit, notices (per-user read and delete), and the
 * caller's phone change with an SMS code.
 */
class Office {
    /** Working hours and the punch point; a clock more than MAX_METRES away is refused with 2200022. */
    static final String WORK = "09:00", CLOSE = "18:00", POINT = "121.4750,31.2300";
    static final double MAX_METRES = 500;

    static void register(PlatformServer s) {
        State st = s.state();
        if (st.array("attendance").size() == 0) {
            // the admin's last days: on time, then late and leaving early
            seed(st, "1", -1, "08:55", "18:05");
            seed(st, "1", -2, "09:20", "17:30");
        }

        // #92 the caller's record of one day
        s.route("/uas/v1/api/ams/app/attendance/info", c -> record(st, c.session.userId(), c.required("queryDate")));

        // #93 first clock of the day is the clock-in, later ones the clock-out
        s.route("/uas/v1/api/ams/app/attendance/add", c -> {
            double lon = Double.parseDouble(c.required("clockInLongitude")), lat = Double.parseDouble(c.required("clockInLatitude"));
            String[] p = POINT.split(",");
            if (metres(lon, lat, Double.parseDouble(p[0]), Double.parseDouble(p[1])) > MAX_METRES) {
                throw new ApiError("2200022", "outside the attendance area");
            }
            String now = State.now();
            JsonObject r = stored(st, c.session.userId(), now.substring(0, 10), true);
            String time = now.substring(11, 16);
            if (!r.has("clockInTime")) {
                r.addProperty("clockInTime", time);
            } else {
                r.addProperty("clockOutTime", time);
            }
            return record(st, c.session.userId(), now.substring(0, 10));
        });

        // #94 statistics of the caller's records between two dates
        s.route("/uas/v1/api/ams/app/attendance/statistics", c -> {
            String start = c.required("startTime").substring(0, 10), end = c.required("endTime").substring(0, 10);
            JsonObject out = new JsonObject();
            for (String k : new String[]{"dutyDays", "averageWorkHours", "lateTotal", "leaveEarlyTotal", "goAbsenceTotal", "offAbsenceTotal"}) {
                out.add(k, new JsonArray());
            }
            for (JsonElement e : st.array("attendance")) {
                JsonObject a = e.getAsJsonObject();
                String day = a.get("day").getAsString();
                if (!a.get("userId").getAsString().equals(c.session.userId()) || day.compareTo(start) < 0 || day.compareTo(end) > 0) continue;
                JsonObject r = record(st, c.session.userId(), day);
                JsonObject d = new JsonObject();
                d.addProperty("dutyDay", day);
                d.addProperty("dayWeek", weekDay(day));
                d.add("clockInTime", r.get("clockInTime"));
                d.add("clockOutTime", r.get("clockOutTime"));
                out.getAsJsonArray("dutyDays").add(d);
                if (r.get("clockInStatus").getAsInt() != 0 && r.get("clockOutStatus").getAsInt() != 0) {
                    JsonObject h = d.deepCopy();
                    h.addProperty("averageWorkHour", Math.round((minutes(r.get("clockOutTime").getAsString()) - minutes(r.get("clockInTime").getAsString())) / 6.0) / 10.0);
                    out.getAsJsonArray("averageWorkHours").add(h);
                }
                if (r.get("clockInStatus").getAsInt() == 2) {
                    JsonObject l = d.deepCopy();
                    l.addProperty("lateDay", day);
                    l.add("lateTime", r.get("inErrorTime"));
                    out.getAsJsonArray("lateTotal").add(l);
                }
                if (r.get("clockOutStatus").getAsInt() == 2) {
                    JsonObject l = d.deepCopy();
                    l.addProperty("leaveEarlyDay", day);
                    l.add("leaveEarlyTime", r.get("outErrorTime"));
                    out.getAsJsonArray("leaveEarlyTotal").add(l);
                }
                if (r.get("clockInStatus").getAsInt() == 0 && r.get("clockOutStatus").getAsInt() == 0) {
                    out.getAsJsonArray("goAbsenceTotal").add(d);
                }
            }
            return out;
        });

        // #112 notices the caller has not deleted, filtered by title, sender and creation day
        s.route("/uas/v1/api/scs/app/notice/list", c -> {
            JsonArray list = new JsonArray();
            String title = c.str("noticeTitle"), sender = c.str("senderUserName"), day = c.str("createTime");
            for (JsonElement e : st.array("notices")) {
                JsonObject n = e.getAsJsonObject();
                if (has(n, "deletedBy", c.session.userId())) continue;
                if (title != null && !n.get("noticeTitle").getAsString().contains(title)) continue;
                if (sender != null && !n.get("senderUserName").getAsString().contains(sender)) continue;
                if (day != null && !day.isEmpty() && !n.get("createTime").getAsString().startsWith(day.substring(0, Math.min(10, day.length())))) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[]{"noticeId", "noticeTitle", "senderUserName", "createTime"}) o.add(k, n.get(k));
                o.addProperty("isRead", has(n, "readBy", c.session.userId()) ? 1 : 0);
                list.add(o);
            }
            return State.page(list, c, "appNoticeInfoList");
        });

        // #113 one notice, which the caller has then read (isRead is the list's state of it)
        s.route("/uas/v1/api/scs/app/notice/detail", c -> {
            JsonObject n = notice(st, c.required("noticeId"), c.session.userId());
            if (!has(n, "readBy", c.session.userId())) {
                n.getAsJsonArray("readBy").add(c.session.userId());
            }
            JsonObject o = new JsonObject();
            o.add("id", n.get("noticeId"));
            for (String k : new String[]{"noticeId", "noticeTitle", "noticeContent", "senderUserName", "createTime"}) o.add(k, n.get(k));
            JsonObject r = new JsonObject();
            r.add("appNoticeInfo", o);
            return r;
        });

        // #114 delete for the caller only
        s.route("/uas/v1/api/scs/app/notice/delete", c -> {
            if (!c.body.has("noticeIds") || !c.body.get("noticeIds").isJsonArray() || c.body.getAsJsonArray("noticeIds").size() == 0) {
                throw new ApiError("100006", "noticeIds is required");
            }
            for (JsonElement id : c.body.getAsJsonArray("noticeIds")) {
                JsonObject n = notice(st, id.getAsString(), c.session.userId());
                if (!n.has("deletedBy")) n.add("deletedBy", new JsonArray());
                n.getAsJsonArray("deletedBy").add(c.session.userId());
            }
            return null;
        });

        // the legacy manage tab's web pages and the web work-order page, from the seed:
        // they call the app through JsToAndroid, and the app hands the work-order page its alarm through getAlarmInfo
        for (JsonElement e : st.array("pages")) {
            JsonObject page = e.getAsJsonObject();
            st.files.put(page.get("path").getAsString(), page.get("html").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }

        // ---- duty (stack A: the bean's fields as JSON) ----

        // #99 the rules of a day (every enabled rule runs every day)
        s.route("/uas/v1/api/scs/duty/rule/schedule/list", c -> {
            c.required("schedule");
            JsonObject r = new JsonObject();
            r.add("ruleList", rules(st, null));
            return r;
        });

        // #97 the rules named by the given ids (rule ids, or people whose rules), the caller's when none
        s.route("/uas/v1/api/scs/duty/rule/person/info/list", c -> {
            JsonArray ids = c.array("personIds");
            if (ids.size() == 0) ids.add(c.session.userId());
            JsonObject r = new JsonObject();
            r.add("ruleInfoList", rules(st, ids));
            return r;
        });

        // #98 the people on duty (on any rule), paged
        s.route("/uas/v1/api/scs/duty/rule/date/list", c -> {
            JsonArray people = new JsonArray();
            for (JsonElement e : st.array("users")) {
                JsonObject u = e.getAsJsonObject();
                JsonArray ids = new JsonArray();
                ids.add(u.get("userId"));
                if (rules(st, ids).size() == 0) continue;
                JsonObject p = new JsonObject();
                p.add("userId", u.get("userId"));
                p.add("userName", u.get("userName"));
                p.add("mobile", u.get("mobile"));
                p.addProperty("sex", u.has("sex") ? u.get("sex").getAsString() : "1");
                people.add(p);
            }
            JsonObject r = State.page(people, c, "list");
            r.addProperty("userId", c.session.userId());
            r.add("userName", c.user().get("userName"));
            r.add("mobile", c.user().get("mobile"));
            return r;
        });

        // #96 the caller's duty of a day: one entry per rule the caller is on, with its clock times
        s.route("/uas/v1/api/scs/duty/clock/info/list", c -> {
            String day = c.required("date");
            JsonArray mine = new JsonArray();
            mine.add(c.session.userId());
            JsonArray list = new JsonArray();
            for (JsonElement e : rules(st, mine)) {
                String ruleId = e.getAsJsonObject().get("ruleId").getAsString();
                JsonObject p = dutyClock(st, c.session.userId(), day, ruleId).deepCopy();
                p.addProperty("id", c.session.userId() + "-" + day + "-" + ruleId);
                p.addProperty("clockUserId", c.session.userId());
                p.addProperty("clockInStatus", p.has("clockInTime") ? 1 : 0);
                p.addProperty("clockOutStatus", p.has("clockOutTime") ? 1 : 0);
                list.add(p);
            }
            JsonObject r = new JsonObject();
            r.add("clockDutyInfoList", list);
            return r;
        });

        // #95 a clock on one of the caller's rules (sent as clockInFile): first in, then out
        s.route("/uas/v1/api/scs/duty/clock/add", c -> {
            String ruleId = c.required("clockInFile");
            JsonArray mine = new JsonArray();
            mine.add(c.session.userId());
            boolean on = false;
            for (JsonElement e : rules(st, mine)) on |= e.getAsJsonObject().get("ruleId").getAsString().equals(ruleId);
            if (!on) throw new ApiError("2200023", "not on this duty rule");
            String now = State.now();
            JsonObject clock = dutyClock(st, c.session.userId(), now.substring(0, 10), ruleId);
            if (!clock.has("id")) {
                clock.addProperty("id", st.newId());
                st.array("dutyClocks").add(clock);
            }
            clock.addProperty(clock.has("clockInTime") ? "clockOutTime" : "clockInTime", now.substring(11));
            JsonObject r = new JsonObject();
            r.addProperty("clockInId", c.session.userId() + "-" + now.substring(0, 10) + "-" + ruleId);
            return r;
        });

        // #100 ask for a swap, under review (1). The client's fields carry: originalPersonId the caller's
        // rule, replacePersonId the caller's duty day, dutyDate the replacement's rule, startTime the
        // replacing person, endTime the replacement's day.
        s.route("/uas/v1/api/scs/duty/replace/add", c -> {
            JsonObject original = st.find("dutyRules", "ruleId", c.required("originalPersonId"));
            JsonObject replace = st.find("dutyRules", "ruleId", c.required("dutyDate"));
            JsonObject who = st.find("users", "userId", c.required("startTime"));
            if (original == null || replace == null) throw new ApiError("100010", "no such rule");
            if (who == null) throw new ApiError("100010", "no such user");
            if (who == c.user()) throw new ApiError("100006", "a swap needs another person");
            JsonObject d = new JsonObject();
            d.addProperty("id", "s-" + st.newId());
            d.addProperty("userId", c.session.userId());
            d.add("userName", c.user().get("userName"));
            d.add("ruleId", original.get("ruleId"));
            d.add("ruleName", original.get("ruleName"));
            d.addProperty("schedule", c.required("replacePersonId"));
            d.add("replaceRuleId", replace.get("ruleId"));
            d.add("replaceRuleName", replace.get("ruleName"));
            d.add("replaceUserId", who.get("userId"));
            d.add("replaceUserName", who.get("userName"));
            d.addProperty("replaceSchedule", c.required("endTime"));
            d.addProperty("applicantTime", State.now());
            d.addProperty("status", 1);
            st.array("dutyReplaces").add(d);
            return null;
        });

        // #101 change a swap still under review: the replacing person, the replacement's rule (sent as
        // schedule) and day (ruleDate), and remarks
        s.route("/uas/v1/api/scs/duty/replace/modify", c -> {
            JsonObject d = replace(st, c.required("id"));
            if (d.get("status").getAsInt() != 1) throw new ApiError("2200024", "the request was already checked");
            JsonObject who = st.find("users", "userId", c.required("replaceUserId"));
            JsonObject rule = st.find("dutyRules", "ruleId", c.required("schedule"));
            if (who == null) throw new ApiError("100010", "no such user");
            if (rule == null) throw new ApiError("100010", "no such rule");
            d.add("replaceUserId", who.get("userId"));
            d.add("replaceUserName", who.get("userName"));
            d.add("replaceRuleId", rule.get("ruleId"));
            d.add("replaceRuleName", rule.get("ruleName"));
            d.addProperty("replaceSchedule", c.required("ruleDate"));
            if (c.str("remarks") != null) d.addProperty("remarks", c.str("remarks"));
            return null;
        });

        // #102 requests: an auditor sees all, others their own; status 0 all, 1 review, 2 approved, 3 rejected
        s.route("/uas/v1/api/scs/duty/replace/check/list", c -> {
            boolean admin = isAuditor(c.user());
            int status = c.integer("checkStatus", 0);
            String keyword = c.str("status");
            JsonArray list = new JsonArray();
            JsonArray all = st.array("dutyReplaces");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject d = all.get(i).getAsJsonObject();
                if (!admin && !d.get("userId").getAsString().equals(c.session.userId())) continue;
                if (status != 0 && d.get("status").getAsInt() != status) continue;
                if (keyword != null && !keyword.isEmpty() && !d.get("userName").getAsString().contains(keyword)
                        && !(d.has("replaceUserName") && d.get("replaceUserName").getAsString().contains(keyword))) continue;
                list.add(d);
            }
            JsonObject r = State.page(list, c, "ruleList");
            r.addProperty("isAdmin", admin ? 1 : 0);
            return r;
        });

        // #103 one request
        s.route("/uas/v1/api/scs/duty/replace/info", c -> {
            JsonObject r = new JsonObject();
            r.add("replaceDutyInfo", replace(st, c.required("replaceId")));
            return r;
        });

        // #104 an auditor approves (2) or rejects (3) a request under review
        s.route("/uas/v1/api/scs/duty/replace/check", c -> {
            if (!isAuditor(c.user())) throw new ApiError("200004", "only an auditor can check");
            JsonObject d = replace(st, c.required("id"));
            int status = c.integer("status", 0);
            if (status != 2 && status != 3) throw new ApiError("100006", "bad status");
            if (d.get("status").getAsInt() != 1) throw new ApiError("2200024", "the request was already checked");
            d.addProperty("status", status);
            d.add("checkBy", c.user().get("userId"));
            d.add("checkUserName", c.user().get("userName"));
            d.addProperty("checkTime", State.now());
            if (c.str("auditMind") != null) d.addProperty("auditMind", c.str("auditMind"));
            return null;
        });

        // SMS code to a new phone of the caller; checked by /uas/v1/api/message/send/judge
        s.route("/css/v1/api/message/verify/newphone/send", c -> {
            String phone = c.required("newPhone");
            if (!phone.matches("\\d{11}")) throw new ApiError("100006", "bad phone number");
            Startup.sendCode(s, phone);
            return null;
        });

        // the caller's new phone; a number another user has gives 00104008
        s.route("/uas/v1/api/user/phone/mod", c -> {
            String phone = c.required("phone");
            if (!c.session.userId().equals(c.required("userId"))) throw new ApiError("100012", "only the caller's own record can be changed");
            JsonObject other = st.find("users", "mobile", phone);
            if (other != null && other != c.user()) throw new ApiError("00104008", "phone number already in use");
            c.user().addProperty("mobile", phone);
            return null;
        });
    }

    /** Enabled rules; when ids is not null, only the rules with one of those ids or with one of those people on them. */
    static JsonArray rules(State st, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.array("dutyRules")) {
            JsonObject r = e.getAsJsonObject();
            boolean on = ids == null;
            for (int i = 0; ids != null && i < ids.size(); i++) {
                String id = ids.get(i).getAsString();
                on |= has(r, "personIds", id) || r.get("ruleId").getAsString().equals(id);
            }
            if (!on) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"ruleId", "ruleName", "startTime", "endTime"}) o.add(k, r.get(k));
            o.addProperty("isEnable", 1);
            out.add(o);
        }
        return out;
    }

    private static JsonObject dutyClock(State st, String userId, String day, String ruleId) {
        for (JsonElement e : st.array("dutyClocks")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("userId").getAsString().equals(userId) && d.get("day").getAsString().equals(day) && d.get("ruleId").getAsString().equals(ruleId)) return d;
        }
        JsonObject d = new JsonObject();
        d.addProperty("userId", userId);
        d.addProperty("day", day);
        d.addProperty("ruleId", ruleId);
        return d;
    }

    private static JsonObject replace(State st, String id) {
        JsonObject d = st.find("dutyReplaces", "id", id);
        if (d == null) throw new ApiError("100010", "no such request");
        return d;
    }

    /** Auditors are users with role 1002. */
    static boolean isAuditor(JsonObject user) {
        for (JsonElement r : user.getAsJsonArray("roles")) {
            if ("1002".equals(r.getAsJsonObject().get("roleId").getAsString())) return true;
        }
        return false;
    }

    private static JsonObject notice(State st, String id, String userId) {
        JsonObject n = st.find("notices", "noticeId", id);
        if (n == null || has(n, "deletedBy", userId)) throw new ApiError("100010", "no such notice");
        if (!n.has("readBy")) n.add("readBy", new JsonArray());
        return n;
    }

    private static boolean has(JsonObject o, String key, String value) {
        if (!o.has(key)) return false;
        for (JsonElement e : o.getAsJsonArray(key)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    /** The stored clock times of one user and day (created on demand when create is true). */
    static JsonObject stored(State st, String userId, String day, boolean create) {
        for (JsonElement e : st.array("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsString().equals(userId) && a.get("day").getAsString().equals(day)) return a;
        }
        JsonObject a = new JsonObject();
        a.addProperty("userId", userId);
        a.addProperty("day", day);
        if (create) st.array("attendance").add(a);
        return a;
    }

    /** The reply of one day: statuses 0 none, 1 on time, 2 late/early (minutes in in/outErrorTime), 3 missing after the day. */
    static JsonObject record(State st, String userId, String day) {
        JsonObject a = stored(st, userId, day, false);
        boolean past = day.compareTo(State.now().substring(0, 10)) < 0;
        JsonObject r = new JsonObject();
        r.addProperty("workTime", WORK);
        r.addProperty("closeTime", CLOSE);
        r.addProperty("location", POINT);
        int in = 0, out = 0;
        if (a.has("clockInTime")) {
            String t = a.get("clockInTime").getAsString();
            r.addProperty("clockInTime", t);
            int late = minutes(t) - minutes(WORK);
            in = late > 0 ? 2 : 1;
            r.addProperty("inErrorTime", String.valueOf(Math.max(late, 0)));
        } else if (past && a.has("clockOutTime")) {
            in = 3;
        }
        if (a.has("clockOutTime")) {
            String t = a.get("clockOutTime").getAsString();
            r.addProperty("clockOutTime", t);
            int early = minutes(CLOSE) - minutes(t);
            out = early > 0 ? 2 : 1;
            r.addProperty("outErrorTime", String.valueOf(Math.max(early, 0)));
        } else if (past && a.has("clockInTime")) {
            out = 3;
        }
        r.addProperty("clockInStatus", in);
        r.addProperty("clockOutStatus", out);
        return r;
    }

    private static void seed(State st, String userId, int dayOffset, String in, String out) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        JsonObject a = stored(st, userId, new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()), true);
        a.addProperty("clockInTime", in);
        a.addProperty("clockOutTime", out);
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** 1 = Monday … 7 = Sunday. */
    static int weekDay(String day) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
            return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        } catch (ParseException e) {
            throw new ApiError("100006", "bad date " + day);
        }
    }

    static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
