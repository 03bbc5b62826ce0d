/*
 * Sends and receives in-process broadcasts through a LocalBroadcastManager obtained in init, which
 * must run first: until then each send and register call logs an error and returns. Receivers
 * added through register are also kept in a list so unregisterAll can detach them all at once,
 * while unregister removes one from both places.
 */
package app.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.file.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 系统内事件广播管理类
 *
 */
public class BroadcastManager {

    private static BroadcastManager instance = new BroadcastManager();

    public static BroadcastManager getInstance() {
        return instance;
    }

    private androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager;

    /**
     * Mirrors receivers registered here; a receiver registered twice appears twice, and unregister
     * drops only its first entry.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();

    /**
     * 广播初始化操作
     *
     * @return [true:成功，false:失败] [boolean]
     */
    public boolean init(Context context) {
        LogUtils.getCallerInfo();

        if (null == context) {
            LogUtils.error(new String[]{"context is null"});
            return false;
        }

        localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);

        // 无法成功获取管理工具
        if (null == localBroadcastManager) {
            LogUtils.error(new String[]{"mLocalBroadcast is null"});
            return false;
        }

        return true;
    }

    public void sendBroadcast(String action) {
        LogUtils.debug(new String[]{"action is " + action});
        // The intent carries only the action, with no extras or data.
        this.sendBroadcast(new Intent(action));
    }

    public void sendBroadcast(Intent intent) {
        LogUtils.debug(new String[]{"sendBroadcast enter"});
        if (null == localBroadcastManager) {
            LogUtils.error(new String[]{"mLocalBroadcast is null"});
            return;
        }

        localBroadcastManager.sendBroadcast(intent);
        LogUtils.debug(new String[]{"sendBroadcast finished"});
    }

    /**
     * 设置广播接收器
     * @param receiver [广播接收器]
     * @param apps [广播名称集合]
     */
    public void register(BroadcastReceiver receiver, String... apps) {
        // An empty action list is not rejected; the receiver is then registered with a filter that
        // matches no action.
        if (null == receiver || null == apps || null == localBroadcastManager) {
            LogUtils.error(new String[]{"param is null or mLocalBroadcast is null"});
            return;
        }

        IntentFilter filter = new IntentFilter();
        for (String broad : apps) {
            filter.addAction(broad);
        }
        localBroadcastManager.registerReceiver(receiver, filter);

        // Recorded so unregisterAll can detach it later without the caller keeping a reference.
        receivers.add(receiver);
    }

    /**
     * 移除广播接收器
     * @param receiver [广播接收器]
     */
    public void unregister(BroadcastReceiver receiver) {
        if (null == receiver || null == localBroadcastManager) {
            LogUtils.error(new String[]{"param is null or mLocalBroadcast is null"});
            return;
        }

        localBroadcastManager.unregisterReceiver(receiver);

        receivers.remove(receiver);
    }


    /**
     * 移除所有注册的接收器
     */
    public void unregisterAll() {

        if (null == localBroadcastManager) {
            LogUtils.error(new String[]{"mLocalBroadcast is null"});
            return;
        }

        for (Iterator it = receivers.iterator(); it.hasNext();) {

            BroadcastReceiver broadcastReceiver = (BroadcastReceiver) it.next();

            localBroadcastManager.unregisterReceiver(broadcastReceiver);

        }
        // Cleared after the loop rather than inside it, since removing from the list while its
        // iterator is running would break the iteration.
        receivers.clear();
    }

}
