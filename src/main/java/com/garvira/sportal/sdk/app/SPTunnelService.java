/*
 * Runs a started, unbound service that keeps two repeating timers on a background HandlerThread.
 * spStart launches it with SP_LOGIN=true; any other start restores the previous PortalSession
 * first. Every start schedules WHAT_HOOK_HELPER after 200 ms and WHAT_FLASH_DNS after 1.8 s. Each
 * handler then reschedules itself (every 60 s and every 30 min), and while logged in the DNS tick
 * flushes the session's IP-host data. Removing the app's task stops NC and cancels the
 * notification.
 */
package com.garvira.sportal.sdk.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.garvira.sportal.sdk.vpn.SPNCServiceManagement;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.device.NetworkUtils;

public class SPTunnelService extends Service
{
    /**
     * Any exception from startService is logged and swallowed, so callers are not affected by a
     * failed start.
     */
    public static void spStart(Context context)
    {
        try
        {
            Logger.trace("Starting SPTunnelService");
            Intent intent = new Intent(context, SPTunnelService.class);
            intent.putExtra("SP_LOGIN", true);
            context.startService(intent);
        }
        catch(Exception e)
        {
            Logger.trace(e);
        }
    }

    /**
     * Distinct message codes, so removeMessages for one timer never drops the other.
     */
    private static final int WHAT_HOOK_HELPER = 0x556E5655;
    private static final int WHAT_FLASH_DNS = 0x55596A00;
    /**
     * Period of the hook-helper timer: 60 s.
     */
    private static final long TIMER_PERIOD = 60000;

    @Override
    public void onCreate()
    {
        Logger.trace("SPTunnelService.onCreate()");

        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.  We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        Logger.trace("SPTunnelService.onDestroy()");
        // Quitting the looper ends the worker thread and drops any pending timer messages.
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.trace("SPTunnelService.onStartCommand(), pid=%d, flags=%d, startId=%d, intent=%s", Process.myPid(), flags,
                startId, intent != null ? intent.toString() : "{}");

        // After a sticky restart the intent is null; getBooleanExtra then throws, the exception is
        // caught, and login stays false, so the session is restored.
        boolean login = false;
        try
        {
            login = intent.getBooleanExtra("SP_LOGIN", false);
        }
        catch(Exception e)
        {
        }

        // not started by a login: restore the previous session
        if(!login)
            PortalSession.restore(this);

        // Each start adds one more message of each kind, but the first one handled removes the
        // rest of its kind, so repeated starts collapse into a single timer per kind.
        Message msg = mServiceHandler.obtainMessage();
        msg.what = WHAT_HOOK_HELPER;
        mServiceHandler.sendMessageDelayed(msg, 200);

        msg = mServiceHandler.obtainMessage();
        msg.what = WHAT_FLASH_DNS;
        mServiceHandler.sendMessageDelayed(msg, 1800);
        // START_STICKY asks the system to restart the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Logger.trace("SPTunnelService.onTaskRemoved()");
        SPNCServiceManagement.stopNC(this);
        SPNotifyManager.showNotification(this, false);
        super.onTaskRemoved(rootIntent);
    }

    private final class ServiceHandler extends Handler
    {
        public ServiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case WHAT_HOOK_HELPER:
                    // This timer only reschedules itself; no other work happens on its tick.
                    mServiceHandler.removeMessages(WHAT_HOOK_HELPER);
                    // 下次超时
                    mServiceHandler.sendEmptyMessageDelayed(WHAT_HOOK_HELPER, TIMER_PERIOD);
                    break;

                case WHAT_FLASH_DNS:
                    mServiceHandler.removeMessages(WHAT_FLASH_DNS);
                    // 下次超时
                    mServiceHandler.sendEmptyMessageDelayed(WHAT_FLASH_DNS, 30 * 60 * 1000);
                    // 定时刷新DNS
                    PortalSession session = PortalSession.instance(SPTunnelService.this);
                    // The refresh is skipped while there is no login, but the 30-minute timer
                    // keeps running.
                    if(session.isLogin())
                    {
                        session.flushIPHost();
                        NetworkUtils.isNetworkAvailable(SPTunnelService.this);
                    }
                    break;
            }
        }
    }

    /**
     * Both are created in onCreate, which the platform runs before onStartCommand uses the
     * handler.
     */
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
}
