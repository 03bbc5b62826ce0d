/*
 * Bound service that takes account requests as Messenger messages and replies to each sender's
 * replyTo Messenger. Messages with what MSG_WHAT_SECID_REQUEST arrive on a background
 * HandlerThread; each runs on its own thread through SPSecIDController.request, and the reply is
 * then posted back to the handler thread and sent with what MSG_WHAT_SECID_REPONSE, the same arg1
 * and arg2, and the result bundle as obj. onCreate must run before onBind because it creates the
 * Messenger.
 */
package com.garvira.sportal.secid;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

public class SPSecIDService extends Service
{
    public static final int MSG_WHAT_SECID_REQUEST = 36030;
    public static final int MSG_WHAT_SECID_REPONSE = 36031;
    
    private class SecIDRequestTask implements Runnable
    {
        private Bundle reqData;
        private Message rspMsg;
        private Messenger replyTo;

        /**
         * Copies the request data and reply target up front, because the original message is
         * recycled once handleMessage returns.
         */
        public SecIDRequestTask(Message msg)
        {
            reqData = (Bundle)msg.obj;
            replyTo = msg.replyTo;
            rspMsg = Message.obtain(msg);
            rspMsg.what = MSG_WHAT_SECID_REPONSE;
            rspMsg.arg1 = msg.arg1;
            rspMsg.arg2 = msg.arg2;
            rspMsg.obj = null;
        }

        public void run()
        {
            // obj doubles as the phase flag: null means the request has not run yet; once the
            // controller fills it, the same task is reposted so the send happens on the handler
            // thread.
            if (null == rspMsg.obj) {
                rspMsg.obj = SPSecIDController.request(SPSecIDService.this, reqData);
                mServiceHandler.post(this);
            } else {
                try {
                    replyTo.send(rspMsg);
                } catch (Exception e) {
                    SPSecID.mLog.info(e);
                }
            }
        }
    };
    
    private final class SecIDServiceHandler extends Handler
    {
        public SecIDServiceHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case MSG_WHAT_SECID_REQUEST:
                // A thread per request keeps the handler thread free while the controller call
                // runs, so later messages are still received.
                new Thread(new SecIDRequestTask(msg)).start();
                break;
            }
            super.handleMessage(msg);
        }
    }
    
    private SecIDServiceHandler mServiceHandler = null;
    private Looper mServiceLooper = null;
    private Messenger mMessenger = null;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return mMessenger.getBinder();
    }
    
    @Override
    public void onCreate()
    {
        // Keeps onCreate from starting a second handler thread if the looper already exists.
        if (null == mServiceLooper) {
            HandlerThread thread = new HandlerThread(SPSecIDService.class.getSimpleName(), 
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            mServiceLooper = thread.getLooper();
            mServiceHandler = new SecIDServiceHandler(mServiceLooper);
            mMessenger = new Messenger(mServiceHandler);
        }
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // Stops the handler thread; replies posted after this are not delivered.
        mServiceLooper.quit();
        mServiceLooper = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        SPSecID.mLog.trace("SPSecIDService recv start " + intent + ", startId=" + startId);
        return super.onStartCommand(intent, flags, startId);
    }

}
