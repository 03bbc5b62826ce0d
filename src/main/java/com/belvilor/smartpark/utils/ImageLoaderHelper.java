package com.belvilor.smartpark.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvilor.newsteel.R;

import app.file.LogUtils;
import app.file.UrlSchemes;
import e.t.a.c.c_2;
import e.t.a.c.l.d_2;
import e.t.a.c.l.f_2;
import e.t.a.c.o.a;

/**
 * 图片加载帮助类
 */
public class ImageLoaderHelper {

    public static final c_2 TRANSPARENT_OPTIONS = new c_2.b()
            .d(R.drawable.transparent_background).b(R.drawable.transparent_background)
            .c(R.drawable.image_default).e(false).a(0).a(true).c(true)
            .a();

    public static final c_2 DEFAULT_IMAGE_OPTIONS = new c_2.b()
            .d(R.mipmap.default_image).b(R.mipmap.default_image).c(R.mipmap.default_image)
            .e(false).a(new d_2(10))
            .a(0).a(true).c(true)
            .a();

    public static final c_2 COVER_OPTIONS = new c_2.b()
            .d(R.mipmap.bg_phone_live_cover).b(R.mipmap.bg_phone_live_cover).c(R.mipmap.bg_phone_live_cover)
            .e(false).a(new d_2(10))
            .a(0).a(true).c(true)
            .a();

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
     * Built once at class load, one per mode. getOptions hands out these shared instances.
     */
    private static final c_2 ICON_OPTIONS = createOptions(LoadMode.ICON);

    private static final c_2 NO_DELAY_OPTIONS = createOptions(LoadMode.NO_DELAY);

    private static final c_2 LESS_DELAY_OPTIONS = createOptions(LoadMode.LESS_DELAY);

    private static final c_2 DELAY_OPTIONS = createOptions(LoadMode.DELAY);

    private static final c_2 DEFAULT_OPTIONS = createOptions(LoadMode.DEFAULT);

    public static void displayLocalImage(ImageView imageView, final String url, LoadMode mode) {
        c_2 options = getOptions(mode);
        // The mode is resolved to its shared options, and the path gets the file prefix inside the
        // overload.
        displayLocalImage(imageView, url, options);
    }

    public static void displayImage(ImageView imageView, final String url, LoadMode mode) {
        c_2 options = getOptions(mode);
        displayImage(imageView, url, options);
    }

    public static void displayImage(ImageView imageView, final String url) {
        if (shouldLoadImage(imageView, url)) {
            e.t.a.c.d_2.m().a(url, imageView);
        }
    }

    public static void displayLocalImage(ImageView imageView, final String url, c_2 options) {
        if (shouldLoadImage(imageView, url)) {
            // Local variants take a plain path and add the file prefix only for loading. The view
            // tag keeps the unprefixed path.
            e.t.a.c.d_2.m().a(UrlSchemes.withFilePrefix(url), imageView, options);
        }
    }

    /**
     * 加载本地图片(路径加file前缀)
     */
    public static void displayLocalImage(ImageView imageView, final String url) {
        if (shouldLoadImage(imageView, url)) {
            e.t.a.c.d_2.m().a(UrlSchemes.withFilePrefix(url), imageView);
        }
    }

    public static void displayLocalImage(ImageView imageView, final String url, c_2 options, a listener) {
        if (shouldLoadImage(imageView, url)) {
            e.t.a.c.d_2.m().a(UrlSchemes.withFilePrefix(url), imageView, options, listener);
        }
    }

    public static void displayImage(ImageView imageView, final String url, c_2 options) {
        if (shouldLoadImage(imageView, url)) {
            e.t.a.c.d_2.m().a(url, imageView, options);
        }
    }

    public static void displayLocalImage(ImageView imageView, final String url, c_2 options,
            a listener, e.t.a.c.o.b progressListener) {
        if (shouldLoadImage(imageView, url)) {
            e.t.a.c.d_2.m().a(UrlSchemes.withFilePrefix(url), imageView, options, listener,
                    progressListener);
        }
    }

    public static void displayImage(ImageView imageView, final String url, c_2 options, a listener) {
        if (shouldLoadImage(imageView, url)) {
            e.t.a.c.d_2.m().a(url, imageView, options, listener);
        }
    }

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

    public static void displayImage(ImageView imageView, final String url, c_2 options,
            a listener,
            e.t.a.c.o.b progressListener) {
        if (shouldLoadImage(imageView, url)) {
            e.t.a.c.d_2.m().a(url, imageView, options, listener, progressListener);
        }
    }

    /**
     * 获取加载模式对应的配置
     */
    private static c_2 getOptions(LoadMode mode) {
        // mode must not be null, since switching on a null enum throws NullPointerException.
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

    private static c_2 createOptions(LoadMode mode) {
        // These are the defaults when a case does not override them: minValue 100 and
        // image_default. DELAY keeps both and DEFAULT keeps both too, differing only in displayer.
        int loadImageResId = R.drawable.image_default;
        int minValue = 100;
        e.t.a.c.l.a displayer;

        switch (mode) {
            case ICON:
                minValue = 0;
                displayer = new e.t.a.c.l.c_2(200);
                loadImageResId = R.drawable.icon_empty_view_loading;
                break;
            case NO_DELAY:
                minValue = 0;
                // 0 means no resource id is set here, and it selects the e(false) branch below.
                loadImageResId = 0;
                displayer = new f_2();
                break;
            case LESS_DELAY:
                minValue = 10;
                displayer = new e.t.a.c.l.c_2(200);
                loadImageResId = R.drawable.image_default_alarm;
                break;
            case DELAY:
                displayer = new e.t.a.c.l.c_2(200);
                break;
            case DEFAULT:
            default:
                displayer = new f_2();
                break;
        }

        c_2.b options = new c_2.b().a(minValue).a(true).c(true)
                .d(true).a(e.t.a.c.j.d_2.IN_SAMPLE_POWER_OF_2)
                .a(Bitmap.Config.ARGB_8888).a(displayer);
        // The resource id is passed to d, b and c, together with e(true), only when it is
        // non-zero.
        if (loadImageResId == 0) {
            options.e(false);
        } else {
            options.e(true).d(loadImageResId)
                    .b(loadImageResId).c(loadImageResId);
        }
        return options.a();
    }
}
