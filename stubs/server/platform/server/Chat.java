package platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part chat's endpoints: the colleagues one can call or message (every platform user) and the chat
 * groups with their voice rooms (seeded: one group with a room, one without).
 */
class Chat {

    static void register(PlatformServer s) {
        State st = s.state();
        if (st.array("imGroups").size() == 0) {
            st.array("imGroups").add(group("g1", "1", "园区值班群", "room-1"));
            st.array("imGroups").add(group("g2", "2", "东区巡逻群", ""));
        }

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

        // IM groups with their voice room ids (empty: no room)
        s.route("/uas/v1/api/scs/app/chat/groupinfo", c -> {
            JsonObject out = new JsonObject();
            out.add("groupList", st.array("imGroups"));
            return out;
        });
    }

    private static JsonObject group(String groupId, String userGroupId, String name, String roomId) {
        JsonObject g = new JsonObject();
        g.addProperty("groupId", groupId);
        g.addProperty("userGroupId", userGroupId);
        g.addProperty("userGroupName", name);
        g.addProperty("roomId", roomId);
        return g;
    }
}
