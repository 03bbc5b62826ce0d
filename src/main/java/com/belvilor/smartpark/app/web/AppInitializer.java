/*
 * Performs the app's one-time start-up, then serves storage paths and server addresses from the
 * stored Context. init must be called first: it sets up shared components, preferences, the image
 * loader and the account list in a fixed order, then creates the file, config, log and cache
 * directories. Each directory getter prefers the Context's app-specific external directory and,
 * when that call gives null, builds a path by hand under the external storage root.
 */
package com.belvilor.smartpark.app.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.account.AccountManager;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.preference.AccountInfoHolder;
import com.belvilor.smartpark.preference.PreferenceStore;
import app.event.BroadcastManager;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.towerlibrary.core.TowerLibrary;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.device.StringUtils;
import app.file.LogUtils;

import java.io.File;

public class AppInitializer {

    private static volatile AppInitializer instance;
    /**
     * Null until init runs; every path getter and checkPackageInfo dereference it.
     */
    private Context context;

    /**
     * 获取管理对象
     */
    public static AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * Empty hook called as the last step of init.
     */
    public void afterInit() {

    }

    /**
     * 初始化图片加载
     */
    private void initImageLoader() {
        // Every placeholder case uses the same default drawable; new Handler() binds display work
        // to the calling thread's Looper, so this must run on a thread that has one.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.image_default).showImageForEmptyUri(R.drawable.image_default)
            .showImageOnFail(R.drawable.image_default).resetViewBeforeLoading(true)
            .delayBeforeLoading(100)
            .cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(200))
            .handler(new Handler())
            .build();

        // The disk cache is 50 * 1024 * 1024 = 52,428,800 bytes; memoryCacheSize 2097152 is 2 MiB.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).diskCacheExtraOptions(480, 800, null)
            .denyCacheImageMultipleSizesInMemory()
            .memoryCacheSize(2097152)
            .memoryCacheSizePercentage(13)
            .diskCacheSize(50 * 1024 * 1024)
            .defaultDisplayImageOptions(options)
            .writeDebugLogs()
            .build();
        //初始化
        ImageLoader.getInstance().init(config);

    }

    /**
     * 检验应用包信息，并初始化应用信息
     */
    private void checkPackageInfo() {
        try {
            PackageManager pm = context.getPackageManager();
            // The returned info is unused; a missing package is only logged and
            // AppConfig.loadAppInfo still runs.
            pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            LogUtils.logException(e);
        }

        // 加载应用配置
        AppConfig.loadAppInfo(context);
    }

    /**
     * 全局初始化方法，需要在Application中初始化
     */
    public void init(Context context) {

        // Stored before anything else because later steps read this.context.
        this.context = context;

        TowerLibrary.init();

        // 初始化组件
        AppComponent.init();

        // 初始化错误码映射
        ErrorCodeMapper.getInstance().init(this.context);

        // Account state is released before the preference store is set up and before the account
        // list is reloaded.
        AccountInfoHolder.getInstance().release();

        // 初始化配置存储中心
        PreferenceStore.getInstance().init(this.context);

        // 检查应用包信息
        checkPackageInfo();

        // 初始化图片缓存
        initImageLoader();

        // 加载账号列表
        AccountManager.getInstance().loadAccountList();

        BroadcastManager.getInstance().init(this.context);

        // 创建各类文件夹
        FileUtil.createDir(this.getFilePath());

        FileUtil.createDir(this.getConfigPath());

        FileUtil.createDir(this.getLogPath());

        FileUtil.createDir(this.getCachePath());

        afterInit();
    }

    /**
     * 获取配置文件保存目录
     */
    public String getConfigPath() {
        // getExternalFilesDir gives null when shared storage is unavailable, and the fallback then
        // builds a path under the external storage root.
        File configDir = context.getExternalFilesDir("config");

        if (null == configDir) {
            // 获取文件存储目录
            return buildStoragePath("config", false);
        }

        return StringUtils.concat(configDir.getPath(), File.separator);

    }

    /**
     * 获取文件存储目录
     */
    public String getFilePath() {
        File fileDir = context.getExternalFilesDir("file");

        if (null == fileDir) {
            // 获取文件存储目录
            return buildStoragePath("file", false);
        }

        return StringUtils.concat(fileDir.getPath(), File.separator);
    }

    /**
     * 获取日志路径
     */
    public String getLogPath() {
        File logDir = context.getExternalFilesDir("log");

        if (null == logDir) {
            // 获取文件存储目录
            return buildStoragePath("log", false);
        }

        return StringUtils.concat(logDir.getPath(), File.separator);
    }

    /**
     * 获取缓存存储目录
     */
    public String getCachePath() {
        // Unlike the other getters this one appends a fixed subfolder to the cache dir, and its
        // fallback uses the cache branch of buildStoragePath.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return buildStoragePath("belvilor", true);
        }

        return StringUtils.concat(cacheDir.getPath(), "/belvilor/");
    }

    /**
     * 获取默认服务器地址
     */
    public String getServerIp() {
        // A stored empty string would win over the default, so the check below replaces it with
        // the default.
        String ip = PreferenceStore.getInstance().getString("server_ip_s",
            StringUtils.normalize("172.16.168.1"));
        if (StringUtils.isEmpty(ip)) {
            ip = StringUtils.normalize("172.16.168.1");
        }

        return ip;
    }

    /**
     * 获取指定ip对应的服务器url
     */
    public String getServerUrl(String ip) {
        if (StringUtils.isEmpty(ip)) {
            LogUtils.error("#####ip is empty.#####");
            return "";
        }

        // The scheme follows the port string: 10000 gives http, 10002 gives https, and any other
        // value falls back to http on 10000; an empty ip has already returned an empty string.
        String port = StringUtils.normalize("10000");

        if ("10000".equals(port)) {
            // http请求
            return StringUtils.concat("http://", ip, ":", "10000");
        }

        if ("10002".equals(port)) {
            // https请求
            return StringUtils.concat("https://", ip, ":", "10002");
        }

        return StringUtils.concat("http://", ip, ":", "10000");
    }

    /**
     * 获取Context对象
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取文件存储目录
     */
    private String buildStoragePath(String path, boolean cache) {

        // Example: buildStoragePath("log", false) yields the external root, then /Android/data/,
        // the package name, /files/log and a trailing separator.
        String folder = cache ? "/cache/" : "/files/";
        return StringUtils.concat(Environment.getExternalStorageDirectory().getPath(), "/Android/data/",
            context.getPackageName(), folder, path, File.separator);
    }

}
