package app.sdk.base.data.json;

import core.common.net.json.bean.JsonUtils;

/**
 * Base of the message beans: a JSON bean that can also take over the values of another one.
 */
public class JsonEntity extends JsonUtils {

    /**
     * Reads the JSON form of a convertible source into this object; anything else is ignored.
     */
    public void copyFrom(Object source) {
        if (source instanceof JsonConvertible) {
            parseFrom(((JsonConvertible) source).toJson());
        }
    }
}
