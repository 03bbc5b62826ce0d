package com.belvilor.app.db;

/** A cached value with the time it was stored, as read by ListCache. */
public interface CacheEntry {
    long getTimestamp();

    String getValue();
}
