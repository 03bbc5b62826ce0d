package com.belvilor.app.core.asynctask;

/**
 * 任务状态, stored in TaskRecord by its code.
 */
public enum TaskStatus {
    PREPARE(0), RUNNING(1), STOPPED(2), SUCCESS(3), FAILED(4);

    private final int code;

    TaskStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** An unknown code reads as PREPARE. */
    public static TaskStatus fromCode(int code) {
        for (TaskStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return PREPARE;
    }
}
