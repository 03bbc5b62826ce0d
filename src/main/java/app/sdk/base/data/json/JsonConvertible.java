package app.sdk.base.data.json;

import org.json.JSONObject;

/**
 * An object that can be written as a JSON object.
 */
public interface JsonConvertible {

    JSONObject toJson();
}
