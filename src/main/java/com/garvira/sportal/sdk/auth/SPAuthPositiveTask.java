package com.garvira.sportal.sdk.auth;

/**
 * The extra button of SPAuthViewKit.showMsgBox: its label and what it does.
 */
public abstract class SPAuthPositiveTask implements Runnable {
    public String mText;

    public SPAuthPositiveTask(String text) {
        mText = text;
    }
}
