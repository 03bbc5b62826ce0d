/*
 * Builds the sac_auth login body as JSON: buildJSON writes the auth server IDs, credentials, fixed
 * client fields, renew flag and a device-info object. The same fields come out either through the
 * inherited build, which adds the session ticket, or through makeLoginJSon, which takes the ticket
 * as an argument and returns the JSON text directly. devInfo merges BYOD values from the request's
 * extra bundle into the device map before it is nested under DeviceInfo.
 */
package com.garvira.sportal.gateway.msg;

import android.content.Context;
import android.text.TextUtils;

import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.entry.SPLiteBundle;

import app.device.DeviceInfo;
import app.device.DeviceUtils;
import app.device.JsonUtils;
import app.device.StringUtils;
import app.resources.GatewayProfiles;
import app.resources.SdkApplication;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginReq extends GatewayReq
{
    public static final String CLIENT_VERSION = "sky.20170501";

    public static final String BYOD_DEVICE_KEY = "extra_byod_devicekey";
    public static final String BYOD_VERIFY_URL = "extra_byod_complianceurl";

    public SPAuthServerInfo authsvr = null;

    public String emark = "";
    public String username = "";
    public String password = "";
    public String cert = "";
    public int qrcode = 0;

    public String vpn_host;
    public int renew = 0;

    public LoginReq()
    {
        super(33554947);
        this.msgid = "sac_auth";
    }

    /**
     * build sdk login message with json string
     */
    public static String makeLoginJSon(int authid, int subauth, int type, String strname, String strpswd, String vpn_host, boolean isrenew, String ticket, SPLiteBundle userData){
        LoginReq req = new LoginReq();
        req.putExtra(userData);
        req.authsvr = new SPAuthServerInfo();
        req.authsvr.id = authid;
        req.authsvr.sub_id = subauth;
        req.authsvr.sub_type = type;
        if(type == 5) {
            req.username = "";
            req.password = "";
        }else{
            req.username = strname;
            req.password = strpswd;
        }
        req.vpn_host = vpn_host;
        req.renew = isrenew ? 1 : 0;
        JSONObject params = new JSONObject();
        req.data.toJSON(params);
        req.buildJSON(params);

        String sessionId = StringUtils.trimToEmpty(ticket);
        // The ticket goes out under both "ticket" and "Ticket"; a blank ticket omits both.
        if (sessionId.length()>0) {
            JsonUtils.putValue(params, "ticket", sessionId);
            JsonUtils.putValue(params, "Ticket", sessionId);
        }
        return params.toString();
    }

    public static JSONObject devInfo(Context ctx, SPLiteBundle bundle)
    {
        Map<String, String> info = DeviceInfo.getDeviceInfoMap(ctx);
        if (bundle != null) {
            // When the bundle carries a BYOD device key that differs from the device's own ID, the
            // original ID is kept under sslvpn_devid and devid is replaced; an equal or empty key
            // leaves the map as is.
            if (!TextUtils.isEmpty(bundle.getStr(BYOD_DEVICE_KEY)) && !bundle.getStr(BYOD_DEVICE_KEY).equals(info.get("devid"))) {
                info.put("sslvpn_devid", info.get("devid"));    // 替换之前保存下来的
                info.put("devid", bundle.getStr(BYOD_DEVICE_KEY)); // BYOD 设备证书
            }
            if (!TextUtils.isEmpty(bundle.getStr(BYOD_VERIFY_URL))) {
                info.put("compliance_url", bundle.getStr(BYOD_VERIFY_URL)); // BYOD 合规性验证 URL
            }
        }
        JSONObject dev = JsonUtils.mapToJson(info);
        // Only under this profile is the admin signature list collected, falling back to the
        // application context when ctx is null, as it is when called from buildJSON; otherwise an
        // empty array is sent.
        if(GatewayProfiles.isProcuratorateProfile()) {
            ctx = ctx != null ? ctx : SdkApplication.getAppContext();
            JsonUtils.putValue(dev, "admins", DeviceUtils.getAdminSignInfo(ctx));
        }else {
            JsonUtils.putValue(dev, "admins", new JSONArray());
        }
        return dev;
    }

    @Override
    protected void buildJSON(JSONObject params)
    {
        JsonUtils.putValue(params, "client_version", CLIENT_VERSION);
        // Without an auth server, IDs 1 and 1 with sub-type 0 are sent.
        if (authsvr!=null) {
            JsonUtils.putValue(params, "AuthID", authsvr.id);
            JsonUtils.putValue(params, "SubAuthID", authsvr.sub_id);
            JsonUtils.putValue(params, "SubAuthType", authsvr.sub_type);
        } else {
            JsonUtils.putInt(params, "AuthID", 1);
            JsonUtils.putInt(params, "SubAuthID", 1);
            JsonUtils.putInt(params, "SubAuthType", 0);
        }
        JsonUtils.putValue(params, "emark", emark);
        JsonUtils.putInt(params, "UserType", 2);
        JsonUtils.putValue(params, "UserName", username);
        JsonUtils.putValue(params, "Password", password);
        JsonUtils.putValue(params, "CertPath", cert);
        JsonUtils.putValue(params, "ClientIP", "");
        JsonUtils.putValue(params, "ClientInf", "");
        JsonUtils.putInt(params, "NeedQr", qrcode);
        JsonUtils.putInt(params, "AccessMethod", 20);
        JsonUtils.putInt(params, "AccessType", 2);
        JsonUtils.putValue(params, "ClientDesc", "Android");
        JsonUtils.putValue(params, "HostName", vpn_host);
        JsonUtils.putInt(params, "Renew", renew);

        // The extra data bundle supplies the BYOD keys, so putExtra must be called before building
        // for them to appear.
        JSONObject dev = devInfo(null, data);
        JsonUtils.putValue(params, "DeviceInfo", dev);
    }
}
