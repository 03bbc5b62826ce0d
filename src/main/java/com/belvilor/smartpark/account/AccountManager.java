/*
 * Keeps the app-wide list of saved login accounts and handles the two ways of leaving a session.
 * logout wipes caches, user files, the saved server address and the stored account list.
 * switchAccount keeps the outgoing user in the list, marked as last login, with the saved password
 * cleared. The list lives in a static field that loadAccountList fills from a JSON cache entry and
 * that is written back under the key from getAccountListKey. Both exit paths clear the current
 * user, cancel repeating tasks and downloads, clear devices and end by starting LoginActivity;
 * only switchAccount resets the session through notifyAccountChanged.
 */
package com.belvilor.smartpark.account;

import android.content.Context;
import android.os.Environment;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.MyApplication;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.app.download.DownloadManager;
import com.belvilor.smartpark.cache.JsonCacheInfo;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.device.DeviceManager;
import com.belvilor.smartpark.user.UserInfo;
import com.belvilor.smartpark.ui.startup.LoginActivity;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.FileUtil;

import app.env.AppInfo;
import app.timer.RepeatingTask;
import app.file.FileUtils;

import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountManager {

    private static AccountManager instance;

    /**
     * Static, so it is shared by every instance; it is null until loadAccountList finds a cache
     * entry or setAccountList is called. While it is null, getAccountList returns a throwaway
     * list, so anything added through it is lost.
     */
    private static List<UserInfo> accountList;

    /**
     * 获取实例
     *
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                // Checked again inside the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }

        return instance;
    }

    public void release() {

    }

    /**
     * Empties the folder named after the app package at the external storage root; a missing
     * folder is skipped.
     */
    private void clearExternalCache() {
        String cacheRoot = String.valueOf(Environment.getExternalStorageDirectory());
        File cacheDirPath = new File(cacheRoot + "/com.belvilor.newsteel");

        if (cacheDirPath.exists()) {
            FileUtils.clearDirectory(cacheDirPath);
        }
    }

    /**
     * Puts an empty list in memory and overwrites the cached JSON under the account list key with
     * that empty list, so a later loadAccountList restores no accounts.
     */
    private void resetAccountStore() {
        // reset account list
        setAccountList(new ArrayList<UserInfo>());
        JsonCacheInfo jsonCacheInfo = new JsonCacheInfo(
                getInstance().getAccountListKey(),//key
                JsonUtils.getJSONArrayFrom(getAccountList()).toString());//content
        jsonCacheInfo.insert();
    }

    /**
     * Moves the current user to the end of the list rather than dropping it. For example, list [A,
     * B] with B logged in becomes [A, current config] with A unflagged and the current entry
     * flagged as last login. If several entries share the login name, only the last match is
     * removed.
     */
    private void removeCurrentAccount() {
        /**
         * 清空登录密码
         */
        AppConfig.getSharedInstance().setPassword("");

        // Ensures a real list, so the add below lands in the stored field and not in the throwaway
        // list getAccountList returns for null.
        if (accountList == null) {
            setAccountList(new ArrayList<UserInfo>());
        }
        UserInfo currentUser = null;
        for (int index = 0; index < CommonUtils.sizeOf(getAccountList()); index++) {
            UserInfo userInfo = getAccountList().get(index);
            userInfo.setLastLogin(false);

            if (StringUtils.isEqual(userInfo.getLoginName(),
                    AppConfig.getSharedInstance().getLoginName())) {
                currentUser = userInfo;
            }
        }
        //从账号列表中删除当前账号
        if (currentUser != null) {
            getAccountList().remove(currentUser);
        }
        //将当前账号重新添加进账号列表，并标记为最近登录
        AppConfig.getSharedInstance().setLastLogin(true);
        getAccountList().add(AppConfig.getSharedInstance());
        //将以上结果缓存到本地
        JsonCacheInfo jsonCacheInfo = new JsonCacheInfo(
                getInstance().getAccountListKey(),//key
                JsonUtils.getJSONArrayFrom(getAccountList()).toString());//content
        jsonCacheInfo.insert();

        AppConfig.setRememberPassword(false);
    }

    /**
     * Deletes each snapshot record queried by the current user id, with an empty second argument,
     * together with its image file. It then empties the folder for the current login name under
     * DCIM; both steps read AppConfig's shared instance.
     */
    private void clearUserFiles() {
        List<SnapFile> snapFileList = SnapFile.queryByUser(AppConfig.getSharedInstance().getId(),
                "");
        if (null != snapFileList) {
            for (SnapFile snapFile : snapFileList) {
                snapFile.delete();
                FileUtil.deleteFile(snapFile.getImagePath());
            }
        }

        StringBuffer buffer = new StringBuffer();
        // Builds the path <external storage>/DCIM/com.belvilor.newsteel/<login name>.
        buffer.append(Environment.getExternalStorageDirectory()).append("/DCIM/")
                .append("com.belvilor.newsteel").append("/")
                .append(AppConfig.getSharedInstance().getLoginName());
        File file = new File(buffer.toString());
        if (file.exists()) {
            FileUtils.clearDirectory(file);
        }
    }

    /**
     * 用户登出
     *
     */
    public void logout(Context context) {

        AppConfig.setCurrentUser(null);

        RepeatingTask.cancelAll();// 取消重复任务

        DownloadManager.getInstance().cancelAll();

        DeviceManager.getInstance().clear();// 清理设备

        // Unlike switchAccount, this also wipes the external cache, the saved request IP and port,
        // the user's files and the stored account list.
        clearExternalCache();

        AppSettings2.getInstance().setClientRequestIp(null);
        AppSettings2.getInstance().setClientNewRequestPort(null);

        clearUserFiles();

        resetAccountStore();

        ActivityStack.getInstance().startActivity(LoginActivity.class);
    }

    /**
     * 切换账号
     *
     */
    public void switchAccount(Context context) {

        // Saves the outgoing user back into the account list before the current user is cleared.
        removeCurrentAccount();

        AppConfig.setCurrentUser(null);

        RepeatingTask.cancelAll();// 取消重复任务

        DownloadManager.getInstance().cancelAll();

        DeviceManager.getInstance().clear();// 清理设备

        // isLogin is false, so the session becomes an empty UserProfile whatever user is passed.
        notifyAccountChanged(false, AppConfig.getSharedInstance());

        ActivityStack.getInstance().startActivity(LoginActivity.class);
    }

    /**
     * Never returns null; with no list loaded, each call returns a new empty list that is not
     * attached to the field.
     */
    public List<UserInfo> getAccountList() {
        return accountList == null ? new ArrayList<UserInfo>() : accountList;
    }

    /**
     * Leaves the list unchanged when no cache entry exists or the JSON is malformed; the parse
     * error is only printed.
     */
    public void loadAccountList() {
        // 加载
        try {
            JsonCacheInfo jsonCacheInfo = JsonCacheInfo.findByInfoId(
                    getInstance().getAccountListKey());
            if (null != jsonCacheInfo) {
                accountList = JsonUtils.parseJsonList(UserInfo.class,
                            new JSONArray(jsonCacheInfo.getInfoContent()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every read and write of the account list goes through this key, built from a string resource
     * plus the fixed text "user info list", so all of them hit the same cache entry.
     */
    public String getAccountListKey() {
        return StringUtils.concat(new String[]{MyApplication.getAppContext().getString(
                R.string.module_clairvoyannce), "user info list"});
    }

    /**
     * For a login with a non-null user, publishes a profile holding the user's id and, as its
     * name, the user's extra info. Any other call, including a login with a null user, installs an
     * empty profile.
     */
    public void notifyAccountChanged(boolean isLogin, UserInfo userInfo) {
        if (isLogin && null != userInfo) {
            UserProfile userProfile = new UserProfile();
            userProfile.setId(userInfo.getId());
            userProfile.setName(userInfo.getExtraInfo());

            AppInfo.setSession(userProfile);
        } else {
            AppInfo.setSession(new UserProfile());
        }
    }

    public void setAccountList(List<UserInfo> accountList) {
        AccountManager.accountList = accountList;
    }
}
