package app.lib.json.core.bean;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

/**
 * The whole JSON object of a response, kept as it came.
 */
public class JsonBody extends JsonUtils {

    private JSONObject json = new JSONObject();

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        this.json = json == null ? new JSONObject() : json;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
