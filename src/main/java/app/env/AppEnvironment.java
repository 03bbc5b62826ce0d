/*
 * Process-wide setup and storage paths. init must run first, since it stores the context that
 * every other method reads. It then hands that context to the context holder, database, response
 * dispatcher, config store and broadcast manager, loads version data into AppInfo, configures the
 * image loader, and creates the file, config, log and cache directories. Each directory getter
 * prefers the app-specific external directory from the Context and falls back to a path built
 * under external storage when that call returns null. Every path ends with a separator, so callers
 * can append file names directly.
 */
package app.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import sdk.core.app.module.config.ConfigStore;
import app.context.ApplicationContextHolder;
import app.dispatch.ResponseDispatcher;
import app.event.BroadcastManager;
import app.file.FileUtils;
import app.file.LogUtils;
import app.lib.base.res.DrawableRes;
import com.belvilor.app.db.DbManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import app.device.StringUtils;

import java.io.File;

/**
 * App运行环境
 */
public class AppEnvironment {

    /**
     * Null until init runs; the directory getters throw NullPointerException if called before
     * then.
     */
    private Context context;

    // ========= INIT START ========= //

    public static AppEnvironment getInstance() {
        return Holder.INSTANCE;
    }

    private AppEnvironment() {
    }

    private static class Holder {
        private static AppEnvironment INSTANCE = new AppEnvironment();
    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader() {
        // 显示图片配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(DrawableRes.image_default).showImageForEmptyUri(DrawableRes.image_default).showImageOnFail(DrawableRes.image_default)
                .resetViewBeforeLoading(true).delayBeforeLoading(100).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(200)).handler(new Handler()).build();

        // 全局配置ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 480).threadPoolSize(3).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheSize(100 * 1024 * 1024).defaultDisplayImageOptions(options).writeDebugLogs().build();

        // One placeholder image covers loading, empty URI and failure. RGB_565 uses two bytes per
        // pixel instead of four. The disk cache is capped at 100 * 1024 * 1024 = 104857600 bytes,
        // and in-memory decoding at 480x480. new Handler() binds to the calling thread's Looper,
        // so init must run on a thread that has one, such as the main thread.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 加载应用信息
     */
    private void loadPackageInfo() {
        // If the package lookup fails, pkg stays null and AppInfo keeps its previous version
        // values, 0 and null at start.
        PackageInfo pkg = null;
        try {
            pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
        AppInfo.loadPackageInfo(pkg);
    }

    public void init(Context baseContext) {
        LogUtils.getCallerInfo();

        // Set before every step below, because loadPackageInfo, the image loader and the directory
        // getters all read this field.
        this.context = baseContext;

        ApplicationContextHolder.instance.setContext(context);

        AppHandlers.initHandlers();

        DbManager.getInstance().init(context);

        ResponseDispatcher.getInstance().init(context);

        ConfigStore.getInstance().init(context);

        BroadcastManager.getInstance().init(context);

        // APP信息
        loadPackageInfo();

        // 初始化图片加载器
        initImageLoader();

        // Only these four directories are created; the temp directory from getTempDir is not made
        // here.
        FileUtils.createDirectory(getFileDir());
        FileUtils.createDirectory(getConfigDir());
        FileUtils.createDirectory(getLogDir());
        FileUtils.createDirectory(getCacheDir());
    }

    // ========= INIT END ========= //

    /**
     * 获取上下文对象
     */
    public Context getContext() {
        return context;
    }

    /**
     * 缓存目录
     */
    public String getCacheDir() {

        // getExternalCacheDir returns null when shared storage is unavailable, so the fallback
        // keeps a usable path.
        File cache = context.getExternalCacheDir();

        if (cache == null) {
            // The fallback puts the same folder name under /cache/, so both branches end in
            // belvilor/.
            return buildStoragePath("belvilor", true);
        }

        // Example: a cache dir of /x/cache gives /x/cache/belvilor/. The separator is a literal
        // slash here.
        return StringUtils.join(new String[]{cache.getPath(), "/belvilor/"});
    }

    /**
     * 配置文件目录
     */
    public String getConfigDir() {

        File configFile = context.getExternalFilesDir("config");

        if (configFile == null) {
            // Example: for package com.a this gives <external
            // storage>/Android/data/com.a/files/config/.
            return buildStoragePath("config", false);
        }

        return StringUtils.join(new String[]{configFile.getPath(), File.separator});
    }

    /**
     * 文件目录
     */
    public String getFileDir() {

        File fileFile = context.getExternalFilesDir("file");

        if (fileFile == null) {
            return buildStoragePath("file", false);
        }

        return StringUtils.join(new String[]{fileFile.getPath(), File.separator});
    }

    /**
     * 日志文件目录
     */
    public String getLogDir() {

        File logFile = context.getExternalFilesDir("log");

        if (logFile == null) {
            return buildStoragePath("log", false);
        }

        return StringUtils.join(new String[]{logFile.getPath(), File.separator});
    }

    /**
     * 构建存储路径
     */
    private String buildStoragePath(String name, boolean cache) {

        // Cache paths go under /cache/ and all others under /files/, matching where the Context
        // getters place them.
        String relativePath = cache ? "/cache/" : "/files/";

        return StringUtils.join(
                Environment.getExternalStorageDirectory().getPath(),
                "/Android/data/",
                context.getPackageName(),
                relativePath,
                name,
                File.separator);
    }


    /** The same as init. */
    public void init3(Context baseContext) {
        init(baseContext);
    }

    /** A "temp" folder in the cache directory, with a trailing slash. */
    public String getTempDir() {
        // getCacheDir already ends in a slash, so this gives e.g. /x/cache/belvilor/temp/.
        return StringUtils.join(new String[]{getCacheDir(), "temp/"});
    }
}
