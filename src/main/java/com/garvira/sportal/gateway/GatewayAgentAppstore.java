/*
 * Builds the app store requests, sends them through GatewayAgent.request to the given gateway, and
 * turns the JSON replies into entry objects attached with rsp.setData. comment sends a comment
 * request for one app and returns an SPAppCommentInfo when the reply has content. queryAppList
 * returns a list of SPAppInfo whose icon and download paths are turned into absolute https URLs on
 * the same host and port that were queried.
 */
package com.garvira.sportal.gateway;

import android.text.TextUtils;
import android.util.Base64;

import com.garvira.sportal.entry.SPAppCommentInfo;
import com.garvira.sportal.entry.SPAppInfo;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;

import app.device.DeviceInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayAgentAppstore {
    public static GatewayRsp comment(String host, int port, String sni, String ticket_str, //
                                     int appid, int app_updatetime, String appname, //
                                     String username, String info, int stars) {
        GatewayReq req = new GatewayReq(GatewayAgent.VPN_QUERY_APP_COMMENT);
        req.ticket_str = ticket_str;
        req.data.put("sid", appid);
        req.data.put("userid", app_updatetime);
        req.data.put("username", username);
        req.data.put("server", host);
        // The device map is fetched twice, once for each key read from it.
        req.data.put("devid", DeviceInfo.getDeviceInfoMap(null).get("devid"));
        req.data.put("product", DeviceInfo.getDeviceInfoMap(null).get("product"));
        req.data.put("os", "Android");
        req.data.put("sname", appname);
        req.data.put("type", 1);
        // With no text, time, content and star are all zeroed. Otherwise time is the current Unix
        // time in whole seconds, cast to int, and the given text and stars are sent.
        if (TextUtils.isEmpty(info)) {
            req.data.put("time", 0);
            req.data.put("content", "");
            req.data.put("star", 0);
        } else {
            req.data.put("time", (int) (System.currentTimeMillis() / 1000L));
            req.data.put("content", info);
            req.data.put("star", stars);
        }
        GatewayRsp rsp = GatewayAgent.request(req, host, port, sni);
        // Data is attached only on success with a non-empty content field. Otherwise rsp carries
        // no comment object.
        if (0 == rsp.errcode && null != rsp.json) {
            String content = rsp.json.optString("content");
            if (!TextUtils.isEmpty(content)) {
                SPAppCommentInfo comment = new SPAppCommentInfo();
                comment.msg = content;
                comment.appid = rsp.json.optInt("sid", 0);
                comment.username = rsp.json.optString("username", "");
                // The reply time is in seconds and is scaled to milliseconds, so 60 becomes 60000.
                comment.time = 1000L * rsp.json.optInt("time", 0);
                comment.stars = rsp.json.optInt("star", 0);
                comment.msg = rsp.json.optString("content", "");
                rsp.setData(comment);
            }
        }
        return rsp;
    }

    public static GatewayRsp queryAppList(String host, int port, String sni, String token, String pkgname) {
        // Delegates with an empty app identifier.
        return queryAppList(host, port, sni, token, pkgname, "");
    }

    public static GatewayRsp queryAppList(String host, int port, String sni, String ticket_str, //
                                          String pkgname, String appidentify) {
        GatewayReq req = new GatewayReq(GatewayAgent.VPN_QUERY_APP_LIST);
        req.ticket_str = ticket_str;
        // Null or empty filters are sent as empty strings, so both keys are always present in the
        // request.
        req.data.put("package_name", TextUtils.isEmpty(pkgname) ? "" : pkgname);
        req.data.put("app_identify", TextUtils.isEmpty(appidentify) ? "" : appidentify);
        req.data.put("os", "Android");
        GatewayRsp rsp = GatewayAgent.request(req, host, port, sni);
        // The list is attached even when the request fails or the reply has no applist, so callers
        // get an empty list rather than no data.
        ArrayList<SPAppInfo> applist = new ArrayList<SPAppInfo>();
        if (0 == rsp.errcode && null != rsp.json) {
            JSONArray arr = rsp.json.optJSONArray("applist");
            // The null check on arr sits in the loop condition, so a missing applist simply yields
            // no entries.
            for (int i = 0; null != arr && i < arr.length(); ++i) {
                SPAppInfo appinfo = new SPAppInfo();
                JSONObject obj = arr.optJSONObject(i);
                appinfo.appid = obj.optInt("id", 0);
                appinfo.pkgname = obj.optString("package_name", "");
                appinfo.title = obj.optString("name", "");
                appinfo.version = obj.optString("version","");
                appinfo.mtime = obj.optInt("mtime", 0);//时间戳
                appinfo.filesize = obj.optLong("app_size", 0);//包的大小
                appinfo.comment = obj.optString("remark", "");//备注
                appinfo.iconfile = obj.optString("icon_path", "");//图标保存的路径；
                appinfo.downloads = obj.optInt("download_count", 0);//下载的次数
                appinfo.pubtime = obj.optString("time", "");//创建的时间；
                appinfo.app_identify = obj.optString("app_identify", "");//业务ID
                if (!TextUtils.isEmpty(appinfo.iconfile)) {
                    appinfo.iconfile = String.format(Locale.ENGLISH,
                            "https://%s:%d%s", host, port, appinfo.iconfile);
                }
                appinfo.appfile = obj.optString("app_name", "");
                // app_name only decides whether a download link is set. The URL itself is built
                // from the app id, so id 7 gives a path ending in /fw/down.php?id=7.
                if (!TextUtils.isEmpty(appinfo.appfile)) {
                    appinfo.appfile = String.format(Locale.ENGLISH,
                            "https://%s:%d/fw/down.php?id=%d", host, port, appinfo.appid);
                }
                String text = obj.optString("launchers");
                if (!TextUtils.isEmpty(text)) {
                    // launchers holds Base64 text that decodes to a JSON array of objects with
                    // label and class. A JSON parse failure inside the try is swallowed, and any
                    // launchers added before it are kept.
                    text = new String(Base64.decode(text, Base64.NO_WRAP));
                    try {
                        JSONArray launcherArray = new JSONArray(text);
                        for (int j = 0; j < launcherArray.length(); ++j) {
                            JSONObject launcher = launcherArray.optJSONObject(j);
                            appinfo.addLauncher(launcher.optString("label"), launcher.optString("class"));
                        }
                    } catch (Exception ex) {
                    }
                }
                // Each array slot adds one SPAppInfo, in reply order.
                applist.add(appinfo);
            }
        }
        rsp.setData(applist);
        return rsp;
    }
}
