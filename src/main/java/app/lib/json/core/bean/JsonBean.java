package app.lib.json.core.bean;

import app.sdk.base.data.json.JsonConvertible;

import org.json.JSONObject;

/**
 * A bean read from and written to a JSON object.
 */
public interface JsonBean extends JsonConvertible {

    void parseFrom(JSONObject json);
}
