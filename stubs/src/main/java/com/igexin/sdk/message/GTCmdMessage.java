package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK (com.igexin.sdk.message.GTCmdMessage): a command result.
 */
public class GTCmdMessage {

    private int action;

    public int getAction() {
        return action;
    }
}
