/*
 * Turns VPN tunnel state broadcasts into EventBus events. The integer state extra is read, with 0
 * when it is absent, and logged. States 1, 2 and 3 are each posted as an Index carrying that same
 * number, for subscribers to act on. Any other value posts no event.
 */
package com.belvilor.smartpark.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvilor.smartpark.model.Index;

import org.greenrobot.eventbus.EventBus;

public class VpnStateReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = VpnStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder builder = new StringBuilder("VPN隧道状态变化 ");
        //获取VPN隧道状态消息
        int state = intent.getIntExtra("com.garvira.sportal.sdk.vpn.MSG_EXTRA_STATE", 0);
        Log.e(LOG_TAG, "onReceive: msg=" + state);
        // The Index value repeats the state, so subscribers tell connecting (1), connected (2) and
        // error (3) apart by that number, as the log texts label them.
        if (1 == state) {
            builder.append("连接中");
            Log.e(LOG_TAG, "onReceive: 连接中");
            EventBus.getDefault().post(new Index(1));
        } else if (2 == state) {
            builder.append("已连接");
            Log.e(LOG_TAG, "onReceive: 已经连接");
            EventBus.getDefault().post(new Index(2));
        } else if (3 == state) {
            builder.append("出错了");
            Log.e(LOG_TAG, "onReceive: 出错了");
            EventBus.getDefault().post(new Index(3));
        } else {
            builder.append("已停止");
        }
    }
}
