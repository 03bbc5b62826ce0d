/*
 * Logs its creation, destruction, memory-pressure and task-removal callbacks under the BaseService
 * class name, then passes each to Service unchanged.
 */
package com.belvilor.smartpark.base;

import android.app.Service;
import android.content.Intent;

import app.file.LogUtils;

public abstract class BaseService extends Service
{

    @Override
    public void onCreate()
    {
        LogUtils.logClassName(BaseService.class);

        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        LogUtils.logClassName(BaseService.class);

        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        LogUtils.logClassName(BaseService.class);

        super.onLowMemory();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        LogUtils.logClassName(BaseService.class);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * The level is forwarded as received; nothing is released here.
     */
    @Override
    public void onTrimMemory(int level)
    {
        LogUtils.logClassName(BaseService.class);

        super.onTrimMemory(level);
    }
}
