/*
 * Query depth constants carrying 1 and 2; setValue changes the shared constant for every user.
 */
package com.belvilor.towerlibrary.protocol.level;

// 查询 层级
public enum Level {
    ONE(1), TWO(2);

    private int value;

    Level(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
