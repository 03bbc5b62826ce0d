package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Part chat's endpoints: the colleagues one can call or message (every platform user) and the chat
 * groups the caller belongs to, with their voice rooms (seed.json's imGroups).
 */
class Chat {

    static void register(PlatformServer s) {
        State st = s.state();

        // IM users: every platform user, addressed by login name
        s.route("/uas/v1/api/scs/app/chat/userinfo", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("users")) {
                JsonObject u = e.getAsJsonObject(), r = new JsonObject();
                r.addProperty("userId", u.get("userId").getAsString());
                r.addProperty("userName", u.get("userName").getAsString());
                r.addProperty("userLoginName", u.get("loginName").getAsString());
                r.addProperty("userGroupId", u.get("organizationId").getAsString());
                r.addProperty("groupId", u.get("organizationId").getAsString());
                r.addProperty("userType", u.get("userType").getAsString());
                list.add(r);
            }
            JsonObject out = new JsonObject();
            out.add("imUserInfoList", list);
            return out;
        });

        // the caller's IM groups with their voice room ids (empty: no room)
        s.route("/uas/v1/api/scs/app/chat/groupinfo", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("imGroups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.getAsJsonArray("memberIds").contains(new JsonPrimitive(c.session.userId()))) {
                    JsonObject r = g.deepCopy();
                    r.remove("memberIds");
                    list.add(r);
                }
            }
            JsonObject out = new JsonObject();
            out.add("groupList", list);
            return out;
        });
    }
}
