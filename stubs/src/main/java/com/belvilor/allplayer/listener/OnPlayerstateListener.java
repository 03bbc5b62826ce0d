package com.belvilor.allplayer.listener;

/**
 * Stand-in for the AllPlayer video SDK's state listener
 * (com.belvilor.allplayer.listener.OnPlayerstateListener).
 */
public interface OnPlayerstateListener {

    void onChagnState(int state, String message);
}
