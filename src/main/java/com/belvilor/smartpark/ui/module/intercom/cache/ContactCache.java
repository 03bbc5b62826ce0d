/*
 * Keeps one lazily created, process-wide map from login name to display name. refresh fetches the
 * IM user list asynchronously and hands successful results to cacheUsers. cacheUsers merges them
 * in and passes the map to the StarRTC AppConfig, and getDisplayName reads from the map.
 */
package com.belvilor.smartpark.ui.module.intercom.cache;

import com.belvilor.starrtc.base.AppConfig;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.user3.UserInfo;

import app.util.ValueUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide map from login name to display name. It is filled from the IM user list and handed
 * to the StarRTC AppConfig.
 */
public class ContactCache {

    private Map<String,String> nameMap = new HashMap<>(); //account --name

    private static class InstanceHolder {
        static ContactCache instance = new ContactCache();
    }

    public static ContactCache getInstance(){
        return InstanceHolder.instance;
    }

    /** 刷新一下 */
    public void refresh() {
        BelvilorSdk.getInstance().getAppImUsers((resultCode, errMsg, userInfos) -> {
            if (resultCode && null != userInfos) {

                cacheUsers(userInfos.getUserList());
            }
        });
    }

    private ContactCache(){}

    public void cacheUsers(List<UserInfo> users){
        if(ValueUtils.isListEmpty(users)) return;
        for(UserInfo info:users){
            // Duplicate login names overwrite earlier entries. Nothing is ever removed, so users
            // missing from a newer list stay mapped.
            nameMap.put(info.getUserLoginName(),info.getUserName());
        }
        AppConfig.getInstance().setMappings(nameMap);
    }

    public String getDisplayName(String userLoginName){
        // Unknown names fall back to the login name itself; for example, an unmapped "u1" returns
        // "u1".
        return nameMap.containsKey(userLoginName)?nameMap.get(userLoginName):userLoginName;
    }
}
