/*
 * Sends commands over Messenger IPC to the SecID service in another package and routes each reply
 * to its callback. Each request becomes a SecIDTask with a new reqid. The task is queued in
 * mPendingTasks and given a two-minute timeout on the main-thread handler. If a sender already
 * exists the task is sent at once; otherwise a background thread binds the service, and
 * onServiceConnected sends every queued task not yet sent. Replies arrive on the main looper in
 * handleMessage, matched by reqid. Whichever of reply, timeout or send failure comes first removes
 * the task; a timeout that fires after a reply finds the task gone and does nothing.
 */
package com.garvira.sportal.secid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.garvira.sportal.sdk.LibSecIDSDKLite;

import app.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SecID客户端封装
 */
public class SPSecIDClient implements Handler.Callback {

    private static SPSecIDClient _instance;
    private Context mContext;
    private Messenger mMsgSender;
    /**
     * Set while a bind is in progress, so that concurrent requests start only one bind.
     */
    private AtomicBoolean mBinding;
    /**
     * Starts at 1 and is incremented before use, so the first reqid is 2.
     */
    private AtomicInteger mReqidSeed;
    private List<SecIDTask> mPendingTasks;
    private Handler mHandler;
    private Messenger mMsgReceiver;

    private final static int MSG_WHAT_SECID_REQUEST     = 36030; // 客户端发送, 服务器接收
    private final static int MSG_WHAT_SECID_REPONSE     = 36031; // 服务器发送, 客户端接收

    /**
     * The task is also the Runnable posted for its own timeout, so the handler can run it
     * directly.
     */
    private class SecIDTask implements Runnable {
        public int reqid;
        public Bundle reqdata;
        public boolean performing;
        public LibSecIDSDKLite.OnLibSecIDSDKCallback callback;

        @Override
        public void run() {
            // 已有结果的请求不再报告超时
            if (!mPendingTasks.contains(this)) {
                return;
            }
            onResult(-1, "连接SecID超时", null);
        }

        public void onResult(int errcode, String errmsg, Bundle resdata) {
            mPendingTasks.remove(this);
            if (callback != null) {
                callback.onLibSecIDSDKResponse(errcode, errmsg, resdata);
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The bind is finished, so later requests can see that no bind is in progress.
            mBinding.set(false);

            mMsgSender = new Messenger(service);
            // Sends every request that queued up while the service was being bound.
            performPendingTasks();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMsgSender = null;

            // Unbinding also clears mContext. The next request with no sender therefore binds
            // again and stores a new context.
            unbindSecIDService();
        }
    };


    private boolean bindSecIDService() {
        mBinding.set(true);

        Intent intent = new Intent("com.garvira.secid.messenger");
        // An explicit component is needed because the service is in another package.
        intent.setComponent(new ComponentName("com.esg360.id", "com.garvira.sportal.secid.SPSecIDService"));

        return mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private SPSecIDClient() {
        mBinding = new AtomicBoolean(false);
        mReqidSeed = new AtomicInteger(1);
        mPendingTasks = Collections.synchronizedList(new ArrayList<SecIDTask>());
        mHandler = new Handler(Looper.getMainLooper(), this);
        mMsgReceiver = new Messenger(mHandler);
    }

    private static synchronized SPSecIDClient instance() {
        if (_instance == null) {
            _instance = new SPSecIDClient();
        }
        return _instance;
    }

    private void perform(Context context, String requst, Bundle reqdata, LibSecIDSDKLite.OnLibSecIDSDKCallback callback) {
        SecIDTask task = new SecIDTask();
        // Reqids are unique within the process until the int wraps.
        task.reqid = mReqidSeed.incrementAndGet();
        task.callback = callback;
        task.performing = false;
        // A non-null caller Bundle is changed in place, and the command, time and package keys are
        // added to it.
        task.reqdata = reqdata == null ? new Bundle() : reqdata;
        task.reqdata.putString("secid_requset_cmd", requst);
        task.reqdata.putLong("secid_request_time", System.currentTimeMillis());
        task.reqdata.putString("secid_requset_pkgname", context.getPackageName());
        // The task is queued before it is sent, so a fast reply can always find it in
        // handleMessage.
        mPendingTasks.add(task);

        // 2分钟超时
        mHandler.postDelayed(task, 1000 * 60 * 2);

        // 执行请求
        if (mMsgSender != null) {
            performTask(task);

            return;
        }

        // 进行SecID服务的绑定
        if (mBinding.compareAndSet(false, true)) {
            mContext = context.getApplicationContext();

            new Thread() {
                @Override
                public void run() {
                    try {
                        _instance.bindSecIDService();
                        // Waits up to 10 × 100 ms, about one second, for the connection. The flag
                        // is then cleared whether or not the service connected, so a later request
                        // can try binding again. Queued tasks still time out after two minutes if
                        // they are never sent.
                        for (int i=0; i< 10 && mMsgSender==null; i++) {
                            DeviceUtils.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mBinding.set(false);
                }
            }.start();
        }
    }

    private void performPendingTasks() {
        // A copy is iterated because performTask can remove tasks from the shared list through
        // onResult.
        List<SecIDTask> pendings = new ArrayList<SecIDTask>(mPendingTasks);
        for (SecIDTask task : pendings) {
            // Tasks already sent are skipped, so a reconnect does not send them twice.
            if (!task.performing) {
                performTask(task);
            }
        }
    }

    private void performTask(SecIDTask task) {
        // arg1 carries the reqid, and handleMessage matches replies against it.
        Message msg = Message.obtain(null, MSG_WHAT_SECID_REQUEST, task.reqid, 0);
        msg.replyTo = mMsgReceiver;
        msg.obj = task.reqdata;

        // Marked before sending, so a concurrent flush of pending tasks skips this one.
        task.performing = true;
        try {
            if (mMsgSender != null) {
                mMsgSender.send(msg);
            } else {
                // With no sender, running the task right away reports the same -1 error used for a
                // timeout.
                mHandler.post(task);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // A send failure reports errcode 1 and removes the task.
            task.onResult(1, "连接SecID失败", null);
        }
    }

    /**
     * Linear search that removes and returns the first task with a matching reqid, or returns null
     * if none matches.
     */
    private SecIDTask removeTaskByReqID(int reqid) {
        for (int i=0; i < mPendingTasks.size(); i++) {
            SecIDTask task = mPendingTasks.get(i);
            if (task.reqid == reqid) {
                mPendingTasks.remove(i);
                return task;
            }
        }
        return null;
    }

    /**
     *
     * @param context
     * @param requst
     * @param reqdata 如果为null， 发送时会填充默认数据
     * @param callback
     */
    public static void request(Context context, String requst, Bundle reqdata, LibSecIDSDKLite.OnLibSecIDSDKCallback callback) {
        instance().perform(context, requst, reqdata, callback);
    }

    private void unbindSecIDService() {
        mBinding.set(false);

        // Unbinds only if this instance stored a context when it started a bind.
        if (mContext != null && mConnection != null) {
            mContext.unbindService(mConnection);

            mContext = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_WHAT_SECID_REPONSE) {
            // A reply whose task is already gone, for example after a timeout, is consumed and
            // ignored.
            SecIDTask task = removeTaskByReqID(msg.arg1);
            if (task != null) {
                Bundle resdata = (Bundle) msg.obj;
                // The error code and message are read from the reply bundle, and the whole bundle
                // is also passed on as the result data.
                task.onResult(resdata.getInt("secid_errcode"), resdata.getString("secid_errmsg"), resdata);
            }

            return true;
        }

        // Returning false leaves messages of any other kind to the Handler's own handling.
        return false;
    }
}
