/*
 * Process-wide registry of sessions keyed by SPSecIDUID.key(), plus the identity of the active
 * account. load fills the map once from the file secid_uinfo.bin, decrypting stored user info
 * through SPLibBridge, and store writes the online sessions that have a username back to the same
 * file together with the active identity. getOneEx prefers the active account and otherwise takes
 * any stored session.
 */
package com.garvira.sportal.secid;

import android.content.Context;
import android.text.TextUtils;

import com.garvira.sportal.jni.SPLibBridge;

import app.device.FileUtils;
import app.device.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPSecIDSessionBox 
{
    /**
     * Used as the username when the stored current user info has none.
     */
    public static String mSingleUsername;
    
    private Map<String, SPSecIDSession> sessions = new HashMap<String, SPSecIDSession>();
    private static SPSecIDSessionBox _instance = null;
    private SPSecIDUID activedUID = null;

    private SPSecIDSessionBox() 
    {
    }

    public static synchronized SPSecIDSessionBox instance()
    {
        if (null == _instance) {
            _instance = new SPSecIDSessionBox();
        }
        return _instance;
    }

    /**
     * With online_only, returns the session only if it exists and is online; otherwise a missing
     * session is created and stored for any identity with a non-empty key, so an identity lacking
     * username or host gets null.
     */
    public SPSecIDSession get(SPSecIDUID uid, boolean online_only) 
    {
        String key = uid.key();
        SPSecIDSession session = sessions.get(key);
        if (online_only) {
            return ((session != null) && session.isOnline()) ? session : null;
        } else {
            // 如果请求的uid存在，返回当前
            if ((null == session) && !TextUtils.isEmpty(key)) {
                // 强行增加一组
                session = new SPSecIDSession(uid);
                sessions.put(key.toString(), session);
            }
            return session;
        }
    }
    
    public SPSecIDUID getActive()
    {
        return activedUID;
    }
    
    public SPSecIDSession getOneEx()
    {
        SPSecIDSession session = null;
        if (null != activedUID) {
            session = sessions.get(activedUID.key());
        }
        // Falls back to the first value in HashMap iteration order, which is unspecified, when
        // there is no active identity or it has no session.
        if (null == session) {
            Iterator<SPSecIDSession> iterator = sessions.values().iterator();
            session = iterator.hasNext() ? iterator.next() : null;
        }
        return session;
    }

	public void load(Context context, String devid) {
		// Reads the file only while the map is empty, so a second call leaves existing sessions
		// untouched.
		if (sessions.isEmpty()) {
			String uinfo_filename = "secid_uinfo.bin";

			JSONObject jo = JsonUtils.parseJsonObject((String) FileUtils.readObject(context, uinfo_filename));
			{
				sessions.clear();

				{
					// 当前在线主帐号信息
					String cur_userinfo = jo.optString("userinfo");
					cur_userinfo = SPLibBridge.encryptString(false, cur_userinfo, "<SECID_STORE_KEY>", "");
					try {
						SPSecIDUserInfo userinfo = SPSecIDUserInfo.parse(JsonUtils.parseJsonObject(cur_userinfo), devid);
						if (TextUtils.isEmpty(userinfo.username)) {
							userinfo.username = mSingleUsername;
						}
						SPSecIDSession session = new SPSecIDSession(userinfo);
						// The current account is kept only while online, whereas every entry of
						// the stored list below is added; a list entry with the same key replaces
						// it.
						if (session.isOnline()) {
							sessions.put(session.key(), session);
						}
					} catch (Exception e) {
					}
				}

				{
					// 当前激活操作的帐号，激活某个账号进行认证等操作
					JSONObject uid_obj = jo.optJSONObject("actived_uid");
					// Stays null when the file has no actived_uid object.
					activedUID = SPSecIDUID.fromJSON(uid_obj);
				}

				{
					// 所有历史主帐号信息列表(加密保存)
					String stored_userinfos = jo.optString("userinfos");
					stored_userinfos = SPLibBridge.encryptString(false, stored_userinfos, "<SECID_STORE_KEY>", "sm4");
					JSONArray ja = JsonUtils.parseJsonArray(stored_userinfos);
					{
						for (int i = 0; i < ja.length(); i++) {
							SPSecIDUserInfo userinfo = SPSecIDUserInfo.parse(ja.optJSONObject(i), devid);
							SPSecIDSession session = new SPSecIDSession(userinfo);
							sessions.put(session.key(), session);
						}
					}
				}
			}
		}
	}

    public void remove(Context context, String devid, SPSecIDUID uid) 
    {
        // Rewrites the file only if a session was actually removed.
        if (sessions.remove(uid.key()) != null) {
            store(context, devid);
        }
    }

	public void setActive(SPSecIDUID uid) {
		this.activedUID = uid;
	}

    public void store(Context context, String devid) 
    {
    	JSONArray jStoredUserInfos = new JSONArray();
    	for (SPSecIDSession session : sessions.values()) {
    		// Offline sessions and those without a username are left out, so they are gone after
    		// the next load.
    		if (session.isOnline() && !TextUtils.isEmpty(session.userinfo.username)) {
    			jStoredUserInfos.put(session.userinfo.toJSON(devid));
    		}
    	}
		String sotredUserInfo = JsonUtils.toPrettyString(jStoredUserInfos);
		sotredUserInfo = SPLibBridge.encryptString(true, sotredUserInfo, "<SECID_STORE_KEY>", "sm4");
		
		JSONObject j = new JSONObject();
		String fname = "secid_uinfo.bin";
		JsonUtils.putValue(j, "userinfos", sotredUserInfo);
		// Without an active identity the key is omitted and load then reads null.
		if (null != activedUID) {
			JsonUtils.putValue(j, "actived_uid", activedUID.toJSON());
		}
		String buf = JsonUtils.toPrettyString(j);
		FileUtils.writeObject(context, fname, buf);
    }

}
