/*
 * Integer codes for realtime playback failures: ERROR_CODE_n equals 20000 + n for n from 1 to 14,
 * so ERROR_CODE_3 is 20003. DEVICE_ERROR_CODE sits apart in the 10000 range.
 */
package com.belvilor.smartpark.ui.module.realtime;

public class RealtimeErrorCodes {
    /** 设备信息为空 */
    public static final int ERROR_CODE_1 = 20001;

    public static final int ERROR_CODE_2 = 20002;

    /** 获取流媒体服务失败 */
    public static final int ERROR_CODE_3 = 20003;

    /** 获取播放地址失败 */
    public static final int ERROR_CODE_4 = 20004;

    /** 播放地址为空 */
    public static final int ERROR_CODE_5 = 20005;
    public static final int ERROR_CODE_6 = 20006;
    public static final int ERROR_CODE_7 = 20007;
    public static final int ERROR_CODE_8 = 20008;
    public static final int ERROR_CODE_9 = 20009;
    public static final int ERROR_CODE_10 = 20010;
    public static final int ERROR_CODE_11 = 20011;
    public static final int ERROR_CODE_12 = 20012;
    public static final int ERROR_CODE_13 = 20013;
    public static final int ERROR_CODE_14 = 20014;
    public static final int DEVICE_ERROR_CODE = 10008;

}
