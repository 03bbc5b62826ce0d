/*
 * Adds one caller-chosen key and value on top of BaseMessage's fields. putOpt leaves the pair out
 * when either is null, and a key equal to a base field such as userType overwrites that field.
 */
package e.c.b.d.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

/**
 * Description: 扩展字段
 */
public class CustomField extends BaseMessage
{
    private String value;
    private String key;

    public CustomField(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            json.putOpt(key, value);
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }
}
