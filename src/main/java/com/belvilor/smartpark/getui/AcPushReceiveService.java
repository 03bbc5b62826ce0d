/*
 * Receives Getui push callbacks as a GTIntentService and routes them by kind. Transparent payloads
 * arrive in onReceiveMessageData, which decodes alarm messages and hands them to the GetuiManager
 * singleton for display. The client id callback stores the cid in the same singleton, and the
 * remaining callbacks only log.
 */
package com.belvilor.smartpark.getui;

import android.content.Context;
import android.util.Log;

import com.belvilor.newsteel.R;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */
public class AcPushReceiveService extends GTIntentService {

    private static final String TAG = "AcPushReceiveService";

    /**
     * Process-wide count of payloads equal to the push_transmission_data string resource; being
     * static, it is shared across service instances.
     */
    private static int receiveCount = 0;

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A missing payload is logged and then thrown as NullPointerException, so nothing below
        // runs without bytes.
        if (payload == null) {
            String data = "receiver payload = null";
            Log.e(TAG, data);
            throw new NullPointerException("getui receiver payload = null");
        }
        String data = new String(payload);
        Log.d(TAG, "receiver payload = " + data);
        // An exact match with the resource text takes this branch; e.g. the third matching payload
        // gets the suffix "-2" and leaves the counter at 3.
        if (data.equals(getResources().getString(R.string.push_transmission_data))) {
            data += "-" + receiveCount;
            receiveCount++;
        } else {
            try {
                // Any other payload is parsed as a JSON object with "type" and "content"; text
                // that is not JSON, or that lacks "type", ends in the JSONException handler and is
                // dropped.
                JSONObject pushObj = new JSONObject(data);
                if ("alarm".equals(pushObj.getString("type"))) {
                    // 告警消息
                    String alarmData = pushObj.getString("content");
                    // The alarm body is Base64 inside the JSON and, once decoded, is itself the
                    // alarm JSON that GetuiManager.parseAlarm reads.
                    byte[] contentData = Base64.decode(alarmData);
                    data = new String(contentData);
                    Log.d(TAG, "contentData = " + data);

                    GetuiManager.getInstance().showAlarm(context, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * 接收cid
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + cid);
        // GetuiManager keeps only the first non-empty cid, so later deliveries here do not replace
        // it.
        GetuiManager.getInstance().setClientId(cid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        Log.d(TAG,
                "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                        + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = "
                        + content);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    private void showAlarm(Context context, String data) {
    }
}
