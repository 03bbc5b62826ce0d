/*
 * Builds an app record from a broker JSON object, including an optional list of launcher entries.
 * The JSON carries the launcher list as Base64 text of a JSON array, which fromBrokerJSON decodes
 * and adds one entry at a time through addLauncher. isHidden then depends only on whether that
 * list ended up non-empty.
 */
package com.garvira.sportal.entry;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用软件信息
 */
public class SPAppInfo {
    public int appid;
    public String pkgname;
    public String title;
    public String version;
    public long mtime;
    public long filesize;
    public String comment;
    public int downloads;
    public String pubtime;
    public String app_identify;
    public String appfile;
    public String iconfile;
    public List<Launcher> launchers = new ArrayList<>();

    /**
     * Missing keys fall back to the org.json opt defaults: 0 for the numeric fields and an empty
     * string for the text fields.
     */
    public static SPAppInfo fromBrokerJSON(JSONObject jobj) {
        SPAppInfo appInfo = new SPAppInfo();
        appInfo.appid = jobj.optInt("id");
        appInfo.pkgname = jobj.optString("package_name");
        appInfo.title = jobj.optString("title");
        appInfo.version = jobj.optString("version");
        appInfo.mtime = jobj.optInt("mtime");
        appInfo.filesize = jobj.optLong("file_size");
        appInfo.comment = jobj.optString("comment");
        appInfo.downloads = jobj.optInt("downloads");
        appInfo.pubtime = jobj.optString("pub_time");
        appInfo.app_identify = jobj.optString("app_identify");
        appInfo.appfile = jobj.optString("app_file");
        appInfo.iconfile = jobj.optString("icon_path");

        // 解析启动项列表
        String ls = jobj.optString("launchers");
        // An absent or empty "launchers" value leaves the list empty, so isHidden returns false.
        if(!TextUtils.isEmpty(ls)) {
            ls = new String(Base64.decode(ls, Base64.NO_WRAP));
            // Any failure here ends the loop quietly; launchers already added before the failing
            // entry are kept.
            try {
                JSONArray jarr = new JSONArray(ls);
                for(int i=0; i<jarr.length(); i++) {
                    JSONObject jo = jarr.optJSONObject(i);
                    appInfo.addLauncher(jo.optString("label"), jo.optString("class"));
                }
            } catch (Exception ignored) {}
        }

        return appInfo;
    }

    public void addLauncher(String lable, String clsname) {
        Launcher l = new Launcher();
        l.label = lable;
        l.clsname = clsname;
        launchers.add(l);
    }

    /**
     * True whenever at least one launcher was added, either parsed from JSON or through
     * addLauncher.
     */
    public boolean isHidden() {
        return (this.launchers!=null && this.launchers.size()>0);
    }

    /**
     * One launch entry: the class to start and the label shown for it.
     */
    public static class Launcher {
        public String clsname;
        public String label;
    }
}
