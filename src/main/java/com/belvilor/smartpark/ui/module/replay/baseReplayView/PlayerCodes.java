/*
 * Integer event codes that the player reports to ReplayBaseView's state listener, which switches
 * on them. Codes that have no case there, such as CODE_PREPARED, CODE_20012 and CODE_20013, are
 * only logged. CODE_RECORD_STOPPED is kept apart from the 200xx range, and its extra string is
 * passed to the recorder's saveVideo. The three FAILED codes share one case, which shows the
 * numeric code itself in the tip text.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView;

public class PlayerCodes {
    public static final int CODE_PREPARED = 20001;
    public static final int CODE_PLAY_START = 20002;
    public static final int CODE_PAUSE = 20003;
    public static final int CODE_RESUME = 20004;
    public static final int CODE_END = 20005;
    public static final int CODE_ERROR_A = 20006;
    public static final int CODE_STOPPED = 20007;
    public static final int CODE_ERROR_B = 20008;
    public static final int CODE_FAILED_A = 20009;
    public static final int CODE_FAILED_B = 20010;
    public static final int CODE_END_ALT = 20011;
    public static final int CODE_20012 = 20012;
    public static final int CODE_20013 = 20013;
    public static final int CODE_FAILED_C = 20014;

    public static final int CODE_RECORD_STOPPED = 10008;
    public static final int DEFAULT_TIMEOUT = 12;
    public static final int DEFAULT_ENABLED = 1;

}
