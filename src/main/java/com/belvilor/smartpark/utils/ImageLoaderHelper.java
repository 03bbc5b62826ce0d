/*
 * Wraps the Universal Image Loader singleton so that each display call first checks the view's
 * tag. The tag holds the last address asked for that view, and a repeat request for the same
 * address is skipped. The local overloads add a file scheme prefix to a plain path with
 * UrlSchemes.withFilePrefix, while the others pass the address through unchanged. A LoadMode picks
 * one of five option sets that createOptions builds once when the class loads. The loader
 * singleton needs its configuration set before any of these calls.
 */
package com.belvilor.smartpark.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvilor.newsteel.R;

import app.file.LogUtils;
import app.file.UrlSchemes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 图片加载帮助类
 */
public class ImageLoaderHelper {

    /**
     * Transparent background while loading or for an empty address, and a default image on
     * failure. The view is not cleared before loading, and results are cached in memory and on
     * disk.
     */
    public static final DisplayImageOptions TRANSPARENT_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.transparent_background).showImageForEmptyUri(R.drawable.transparent_background)
            .showImageOnFail(R.drawable.image_default).resetViewBeforeLoading(false).delayBeforeLoading(0).cacheInMemory(true).cacheOnDisk(true)
            .build();

    /**
     * One placeholder image for loading, for an empty address and for failure, with corners
     * rounded at a 10-pixel radius.
     */
    public static final DisplayImageOptions DEFAULT_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_image).showImageForEmptyUri(R.mipmap.default_image).showImageOnFail(R.mipmap.default_image)
            .resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(10))
            .delayBeforeLoading(0).cacheInMemory(true).cacheOnDisk(true)
            .build();

    /**
     * Same as DEFAULT_IMAGE_OPTIONS but with a cover placeholder.
     */
    public static final DisplayImageOptions COVER_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.bg_phone_live_cover).showImageForEmptyUri(R.mipmap.bg_phone_live_cover).showImageOnFail(R.mipmap.bg_phone_live_cover)
            .resetViewBeforeLoading(false).displayer(new RoundedBitmapDisplayer(10))
            .delayBeforeLoading(0).cacheInMemory(true).cacheOnDisk(true)
            .build();

    public enum LoadMode {
        /* 图标加载 */
        ICON,
        /* 不延迟 */
        NO_DELAY,
        /* 延迟加载 */
        LESS_DELAY,
        /* 延迟加载 */
        DELAY,
        /* 默认加载 */
        DEFAULT
    }

    /**
     * Built by createOptions during static initialization, so each mode's options are created once
     * and shared by every call.
     */
    private static final DisplayImageOptions ICON_OPTIONS = createOptions(LoadMode.ICON);

    private static final DisplayImageOptions NO_DELAY_OPTIONS = createOptions(LoadMode.NO_DELAY);

    private static final DisplayImageOptions LESS_DELAY_OPTIONS = createOptions(LoadMode.LESS_DELAY);

    private static final DisplayImageOptions DELAY_OPTIONS = createOptions(LoadMode.DELAY);

    private static final DisplayImageOptions DEFAULT_OPTIONS = createOptions(LoadMode.DEFAULT);

    /**
     * The mode must not be null, since getOptions switches on it.
     */
    public static void displayLocalImage(ImageView imageView, final String url, LoadMode mode) {
        DisplayImageOptions options = getOptions(mode);
        displayLocalImage(imageView, url, options);
    }

    public static void displayImage(ImageView imageView, final String url, LoadMode mode) {
        DisplayImageOptions options = getOptions(mode);
        displayImage(imageView, url, options);
    }

    /** Shows the image at the address as given. */
    public static void displayImageUrl(ImageView imageView, final String url) {
        displayImage(imageView, url);
    }

    public static void displayImage(ImageView imageView, final String url) {
        if (shouldLoadImage(imageView, url)) {
            // Uses the loader's default options when none are given.
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    public static void displayLocalImage(ImageView imageView, final String url, DisplayImageOptions options) {
        if (shouldLoadImage(imageView, url)) {
            // A plain path becomes a file-scheme address here. The tag check before it compares
            // the path without the prefix.
            ImageLoader.getInstance().displayImage(UrlSchemes.withFilePrefix(url), imageView, options);
        }
    }

    /**
     * 加载本地图片(路径加file前缀)
     */
    public static void displayLocalImage(ImageView imageView, final String url) {
        if (shouldLoadImage(imageView, url)) {
            ImageLoader.getInstance().displayImage(UrlSchemes.withFilePrefix(url), imageView);
        }
    }

    public static void displayLocalImage(ImageView imageView, final String url, DisplayImageOptions options, ImageLoadingListener listener) {
        if (shouldLoadImage(imageView, url)) {
            ImageLoader.getInstance().displayImage(UrlSchemes.withFilePrefix(url), imageView, options, listener);
        }
    }

    public static void displayImage(ImageView imageView, final String url, DisplayImageOptions options) {
        if (shouldLoadImage(imageView, url)) {
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    public static void displayLocalImage(ImageView imageView, final String url, DisplayImageOptions options,
            ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        if (shouldLoadImage(imageView, url)) {
            ImageLoader.getInstance().displayImage(UrlSchemes.withFilePrefix(url), imageView, options, listener,
                    progressListener);
        }
    }

    public static void displayImage(ImageView imageView, final String url, DisplayImageOptions options, ImageLoadingListener listener) {
        if (shouldLoadImage(imageView, url)) {
            ImageLoader.getInstance().displayImage(url, imageView, options, listener);
        }
    }

    /**
     * The tag is written before the load starts, so a second call with the same address is skipped
     * even when the first load failed. Any other object held in the tag is replaced. A null
     * address never equals a stored tag, so null requests always go through.
     */
    private static boolean shouldLoadImage(ImageView imageView, String url) {
        // 如果imageView没有变化,不需要加载
        Object currentUrl = imageView.getTag();
        if (currentUrl != null && currentUrl.equals(url)) {
            LogUtils.debug("not need to load image");
            return false;
        } else {
            imageView.setTag(url);
        }

        return true;
    }

    public static void displayImage(ImageView imageView, final String url, DisplayImageOptions options,
            ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        if (shouldLoadImage(imageView, url)) {
            ImageLoader.getInstance().displayImage(url, imageView, options, listener, progressListener);
        }
    }

    /**
     * 获取加载模式对应的配置
     */
    private static DisplayImageOptions getOptions(LoadMode mode) {
        // A null mode makes this switch throw NullPointerException. DEFAULT and any constant not
        // listed fall to DEFAULT_OPTIONS.
        switch (mode) {
            case ICON:
                return ICON_OPTIONS;
            case NO_DELAY:
                return NO_DELAY_OPTIONS;
            case LESS_DELAY:
                return LESS_DELAY_OPTIONS;
            case DELAY:
                return DELAY_OPTIONS;
            default:
                return DEFAULT_OPTIONS;
        }
    }

    private static DisplayImageOptions createOptions(LoadMode mode) {
        int loadImageResId = R.drawable.image_default;
        // Delays are in milliseconds. ICON and NO_DELAY start at once, LESS_DELAY after 10, and
        // DELAY and DEFAULT keep this starting 100. ICON, LESS_DELAY and DELAY fade in over 200
        // ms, while the others show the bitmap at once. DELAY and DEFAULT keep image_default as
        // their placeholder.
        int minValue = 100;
        BitmapDisplayer displayer;

        switch (mode) {
            case ICON:
                minValue = 0;
                displayer = new FadeInBitmapDisplayer(200);
                loadImageResId = R.drawable.icon_empty_view_loading;
                break;
            case NO_DELAY:
                minValue = 0;
                // 0 means no resource id is set here, and it selects the resetViewBeforeLoading(false) branch below.
                loadImageResId = 0;
                displayer = new SimpleBitmapDisplayer();
                break;
            case LESS_DELAY:
                minValue = 10;
                displayer = new FadeInBitmapDisplayer(200);
                loadImageResId = R.drawable.image_default_alarm;
                break;
            case DELAY:
                displayer = new FadeInBitmapDisplayer(200);
                break;
            case DEFAULT:
            default:
                displayer = new SimpleBitmapDisplayer();
                break;
        }

        // Every mode caches in memory and on disk, follows EXIF orientation, downsamples by powers
        // of two and decodes as ARGB_8888.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().delayBeforeLoading(minValue).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(displayer);
        // The resource id is passed to the loading, empty-URI and failure images, together with
        // resetViewBeforeLoading(true), only when it is non-zero.
        if (loadImageResId == 0) {
            options.resetViewBeforeLoading(false);
        } else {
            options.resetViewBeforeLoading(true).showImageOnLoading(loadImageResId)
                    .showImageForEmptyUri(loadImageResId).showImageOnFail(loadImageResId);
        }
        return options.build();
    }
}
