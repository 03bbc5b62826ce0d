package com.belvilor.towerlibrary.protocol.alarm;

/**
 * An alarm count for the workbench badge of one menu code, posted on the event bus.
 */
public class AlarmNum {

    private final int count;
    private final int code;

    public AlarmNum(int count, int code) {
        this.count = count;
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }
}
