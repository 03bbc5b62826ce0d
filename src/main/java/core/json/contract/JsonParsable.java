package core.json.contract;

import net.valnelor.content.Identifiable;

import org.json.JSONObject;

/**
 * A user read from JSON: its id, name and avatar.
 */
public interface JsonParsable extends Identifiable {

    String getName();

    String getAvatar();

    void parseFrom(JSONObject json);
}
