/*
 * Serializes a message to JSON by adding the user type and client details to the fields the
 * JsonEntity base produces: language, a fixed Android platform label, the app version code and
 * name, and the device model with the OS release. Subclasses call super.toJson and then append
 * their own keys.
 */
package e.c.b.d.message;

import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.base.data.json.JsonEntity;
import app.device.StringUtils;
import app.env.AppInfo;
import app.file.LogUtils;

public class BaseMessage extends JsonEntity
{
    private String userType;

    public void setUserType(String userType)
    {
        this.userType = userType;
    }

    public String getUserType()
    {
        return this.userType;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // putOpt skips a null value, so an unset userType leaves the key out instead of
            // writing null.
            json.putOpt("userType", userType);

            // 附带客户端语言、版本及系统信息
            String lan = Locale.getDefault().getLanguage();
            json.putOpt("userLan", lan);
            json.putOpt("cuType", "Android");
            json.putOpt("cuVersion", String.valueOf(AppInfo.getVersionCode()));
            json.putOpt("cuVersionDesc", AppInfo.getVersionName());
            json.putOpt("systemVersion", StringUtils.join(Build.MODEL, "[",
                    Build.VERSION.RELEASE, "]"));
        }
        catch (JSONException e)
        {
            // A JSONException is logged and the partly filled object is still returned, so callers
            // do not see it.
            LogUtils.logException(e);
        }

        return json;
    }
}
