/*
 * Runs execute and, only when it returns true, posts the linked next task to the main thread, so
 * false ends the chain.
 */
package com.garvira.sportal.sdk.auth;

import app.device.IntentUtils;

/**
 * 后置任务
 */
public abstract class SPAuthPostTask implements Runnable {
    public SPAuthPostTask next = null;

    @Override
    public void run() {
        if(execute()) {
            if(next!=null) {
                IntentUtils.postToMainThread(next, 1L);
            }
        }
    }

    protected abstract boolean execute();
}
