/*
 * Exposes account functions to other apps through ContentProvider.call for the methods
 * generate_token and get_authcode; other methods go to the base class, and query, insert, update
 * and delete do nothing. Each supported call runs executeCallReq on a new thread while the binder
 * thread waits on a per-request lock for at most 60 seconds, then returns whatever result was set,
 * or null if none was. executeCallReq picks a session through SPSecIDSessionBox.getOneEx and
 * reports its server, port and username alongside the method's outcome. onCreate loads the stored
 * sessions before calls use them.
 */
package com.garvira.sportal.secid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvira.sportal.entry.SPMsgRsp;
import com.garvira.sportal.jni.SPLibBridge;

import app.Logger;
import app.log.core.TaggedLogger;
import app.device.DeviceInfo;
import app.device.StringUtils;
import app.resources.SdkApplication;

import java.util.Map;

public class SPSecIDProvider extends ContentProvider
{
    private static TaggedLogger mLog = TaggedLogger.createTagged("[secid]");

    /**
     * Shared between the waiting binder thread and the worker; the worker writes done and result,
     * and lock guards done.
     */
    private class CallRequest
    {
        String method;
        String arg;
        Bundle extras;
        Bundle result;
        Object lock;
        String caller;
        boolean done;
    }

    private void executeCallReq(final CallRequest req)
    {
        SPSecIDSession session = SPSecIDSessionBox.instance().getOneEx();
        if (null != session) {
            Bundle rspdata = new Bundle();
            // Builds a fresh identity from the session's user info rather than using the session's
            // stored userid.
            SPSecIDUID uid = new SPSecIDUID(session.userinfo.username, session.userinfo.host, session.userinfo.port);
            rspdata.putString("secid_svr_host", StringUtils.trimToEmpty(uid.svr_host));
            rspdata.putInt("secid_svr_port", uid.svr_port);
            rspdata.putString("secid_username", StringUtils.trimToEmpty(uid.username));
            // An empty token string counts as failure and is reported with a fixed error code and
            // message.
            if ("generate_token".equals(req.method)) {
                // 获取动态密码
                SPTOtpTokenInfo token = SPSecID.totpGenerateToken(uid);
                if (!TextUtils.isEmpty(token.token)) {
                    rspdata.putString("totp_token", token.token);
                    rspdata.putInt("secid_errcode", 0);
                } else {
                    rspdata.putInt("secid_errcode", 251658755);
                    rspdata.putString("secid_errmsg", "获取动态口令失败");
                }
                req.result = rspdata;
            } else if ("get_authcode".equals(req.method)) {
                // 获取应用认证码
                String app_pkgname = req.extras.getString("secid_app_pkgname");
                String app_id = null;
                for (SPSecIDExtAppInfo appinfo : session.userinfo.apps) {
                    // The requested package must equal both the listed app's package and the
                    // calling package, so an app can only get a code for itself; the first match
                    // wins.
                    if (appinfo.pkgname.equals(app_pkgname) && appinfo.pkgname.equals(req.caller)) {
                        app_id = appinfo.appid;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(app_id)) {
                    SPMsgRsp authcode_rsp = SPSecID.secidRequestAuthCode(getContext(), uid, app_id, null);
                    rspdata.putInt("secid_errcode", authcode_rsp.errcode);
                    rspdata.putString("secid_errmsg", authcode_rsp.errmsg);
                    if (0 == authcode_rsp.errcode) {
                        rspdata.putString("secid_authcode", (String)authcode_rsp.data());
                        // The lifetime is a constant here, not read from the server response.
                        rspdata.putInt("secid_authcode_ttl", 600);
                    }
                } else {
                    rspdata.putInt("secid_errcode", -4);
                    rspdata.putString("secid_errmsg", "找不到应用[" + app_pkgname + "]");
                }
                req.result = rspdata;
                return;
            }
        } else {
            // With no stored session, -5 is returned for either method.
            Bundle rspdata = new Bundle();
            rspdata.putInt("secid_errcode", -5);
            rspdata.putString("secid_errmsg", "当前没有在线帐号");
            req.result = rspdata;
        }
    }

    @Override
    public Bundle call(final String method, final String arg, final Bundle extras)
    {
        mLog.trace("SPSecIDProvider.call() method=%s", method);
        if ("generate_token".equals(method)
            || "get_authcode".equals(method)) {
            final CallRequest req = new CallRequest();
            req.method = method;
            req.arg = arg;
            req.extras = extras;
            req.lock = new Object();
            // Captured on the binder thread, since getCallingPackage identifies the caller only
            // for the call being processed on the current thread.
            req.caller = getCallingPackage();
            new Thread() {
                public void run() {
                    try {
                        executeCallReq(req);
                    } catch (Exception e) {
                        Logger.trace(e);
                    }
                    // Signals even when executeCallReq threw, so the waiting thread is released at
                    // once instead of after the full timeout.
                    try {
                        synchronized (req.lock) {
                            req.done = true;
                            req.lock.notifyAll();
                        }
                    } catch (Exception e) {
                    }
                }
            }.start();
            try {
                synchronized (req.lock) {
                    // Checking done under the lock covers a worker that finished before this
                    // thread reached wait, which would otherwise miss the notify.
                    if (!req.done) {
                        req.lock.wait(60000);
                    }
                }
            } catch (Exception e) {
            }
            // Null when the wait timed out or the worker threw before assigning result.
            return req.result;
        }
        return super.call(method, arg, extras);
    }

    @Override
    public boolean onCreate()
    {
        SPLibBridge.initLibrary(getContext());
        SdkApplication.setAppContext(getContext());
        Map<String, String> device = DeviceInfo.getDeviceInfoMap(getContext());
        // Sessions are read once per process, because load only reads the file while the box is
        // empty; the device id is passed on to user-info parsing.
        SPSecIDSessionBox.instance().load(getContext(), device.get("devid"));
        
        {
            SPSecIDUID aid = SPSecIDSessionBox.instance().getActive();
            mLog.trace("SPSecIDProvider.onCreate() active_uid=%s", (aid != null) ? aid.key() : "(null)");
        }
        
        return true;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

}
