/*
 * Reports and clears the combined contents of the app's internal and external cache directories.
 * getCacheSize adds FileUtil's sizes of both and formats the total in B, KB or MB. clearCache
 * empties both recursively but keeps the directories themselves.
 */
package com.belvilor.smartpark.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static String getCacheSize(Context context) {
        long size = FileUtil.getDirSize(context.getCacheDir()) + FileUtil.getDirSize(context.getExternalCacheDir());
        // The thresholds are binary, so 1536 bytes gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.ROOT, "%.2fMB", size / (1024.0 * 1024.0));
    }

    public static void clearCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static void delete(File dir) {
        // A null directory, such as a missing external cache, or a plain file yields null here,
        // which ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
            // Children are emptied first because File.delete fails on a non-empty directory; a
            // failed delete is ignored.
            child.delete();
        }
    }
}
