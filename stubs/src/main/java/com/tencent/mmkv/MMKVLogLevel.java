package com.tencent.mmkv;

/**
 * Stand-in for MMKV's MMKVLogLevel (com.tencent.mmkv.MMKVLogLevel).
 */
public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
