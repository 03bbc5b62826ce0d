package app.ui.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.R;
import app.file.LogUtils;
import app.file.UrlSchemes;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Image display helper
 */
public class ImageDisplayer {
    public final static DisplayImageOptions TRANSPARENT_OPTIONS = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent_background)
            .showImageForEmptyUri(R.drawable.transparent_background).showImageOnFail(R.drawable.transparent_background).resetViewBeforeLoading(false).imageScaleType(ImageScaleType.EXACTLY).delayBeforeLoading(0)
            .cacheInMemory(true).cacheOnDisk(false).build();

    /**
     * Preset for LoadDelay.ICON: starts at once, fades in over 200 ms, and shows the loading icon
     * as placeholder while loading, for an empty URI and on failure.
     */
    private final static DisplayImageOptions ICON_OPTIONS = buildDelayOptions(LoadDelay.ICON);

    /**
     * Preset for LoadDelay.NO_DELAY: starts at once and shows the bitmap with no fade. There is no
     * placeholder, so the old image stays visible until the new one replaces it.
     */
    private final static DisplayImageOptions NO_DELAY_OPTIONS = buildDelayOptions(LoadDelay.NO_DELAY);

    /**
     * Preset for LoadDelay.LESS_DELAY: waits 10 ms, fades in over 200 ms, and has no placeholder.
     */
    private final static DisplayImageOptions LESS_DELAY_OPTIONS = buildDelayOptions(LoadDelay.LESS_DELAY);

    /**
     * Preset for LoadDelay.NOR_DELAY: waits 100 ms, fades in over 200 ms, and shows image_default
     * as placeholder.
     */
    private final static DisplayImageOptions NOR_DELAY_OPTIONS = buildDelayOptions(LoadDelay.NOR_DELAY);

    /**
     * Preset for LoadDelay.DEFAULT: waits 100 ms like NOR_DELAY, but shows the bitmap without a
     * fade, with image_default as placeholder.
     */
    private final static DisplayImageOptions DEFAULT_OPTIONS = buildDelayOptions(LoadDelay.DEFAULT);

    /**
     * The constants differ in three things, set in buildDelayOptions: delay before loading, fade
     * or plain display, and placeholder. ICON and NO_DELAY both wait 0 ms, but only ICON fades and
     * shows a placeholder.
     */
    public static enum LoadDelay {
        /**
         * Icon option, no load delay
         */
        ICON,
        /**
         * No load delay option(0ms)
         */
        NO_DELAY,
        /**
         * Less delay, 10ms
         */
        LESS_DELAY,
        /**
         * Normal delay, 100ms
         */
        NOR_DELAY,
        /**
         * Default delay, 100ms
         */
        DEFAULT
    }

    /**
     * Goes through displayWithOptions, so the URL gets the file prefix applied. A null delay
     * throws in getDelayOptions, because Java cannot switch on a null enum.
     */
    public static void displayWithDelay(ImageView imageView, String url, LoadDelay delay) {
        DisplayImageOptions options = getDelayOptions(delay);

        displayWithOptions(imageView, url, options);
    }

    /**
     * Same preset lookup as displayWithDelay, but goes through loadWithOptions, so the URL reaches
     * the loader unchanged.
     */
    public static void loadWithDelay(ImageView imageView, String url, LoadDelay delay) {
        DisplayImageOptions options = getDelayOptions(delay);
        loadWithOptions(imageView, url, options);
    }

    /**
     * Passes no options, so the loader's own default options apply. The URL is not run through
     * withFilePrefix.
     */
    public static void displayImage(ImageView imageView, String url) {
        if (shouldLoadUrl(imageView, url)) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
    }

    public static void displayWithOptions(ImageView imageView, String url, DisplayImageOptions options) {
        if (shouldLoadUrl(imageView, url)) {
            ImageLoader.getInstance().displayImage(UrlSchemes.withFilePrefix(url), imageView, options);
        }
    }

    /**
     * Unlike displayImage, this one does apply withFilePrefix. It uses the loader's default
     * options.
     */
    public static void loadImage(ImageView imageView, String url) {
        if (shouldLoadUrl(imageView, url)) {
            ImageLoader.getInstance().displayImage(UrlSchemes.withFilePrefix(url), imageView);
        }
    }

    public static void displayWithListener(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        if (shouldLoadUrl(imageView, url)) {
            ImageLoader.getInstance().displayImage(UrlSchemes.withFilePrefix(url), imageView, options, listener);
        }
    }

    public static void loadWithOptions(ImageView imageView, String url, DisplayImageOptions options) {
        if (shouldLoadUrl(imageView, url)) {
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    public static void displayWithProgress(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener listener,
                                           ImageLoadingProgressListener progressListener) {
        if (shouldLoadUrl(imageView, url)) {
            ImageLoader.getInstance().displayImage(UrlSchemes.withFilePrefix(url), imageView, options, listener, progressListener);
        }
    }

    public static void loadWithListener(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        if (shouldLoadUrl(imageView, url)) {
            ImageLoader.getInstance().displayImage(url, imageView, options, listener);
        }
    }

    /**
     * Treats the view's tag as the record of the last URL requested for that view, so callers must
     * not store anything else in the tag. Example: the first call with "a.jpg" sets the tag and
     * returns true. A second call with "a.jpg" on the same view returns false and makes no
     * request. A call with "b.jpg" replaces the tag and loads. A null URL never matches a tag, so
     * it always reaches the loader.
     */
    private static boolean shouldLoadUrl(ImageView imageView, String url) {
        if (url != null && url.startsWith("drawable://")) {
            LogUtils.debug("load url is native drawable.");
            // Clearing the tag means the next non-drawable URL loads even if it equals the one
            // requested before the drawable.
            imageView.setTag(null);
            ImageLoader.getInstance().displayImage(url, imageView, TRANSPARENT_OPTIONS);
            return false;
        }

        // check exist tag
        Object tagObj = imageView.getTag();
        if (tagObj != null && tagObj.equals(url)) {
            LogUtils.debug("not need to load image");
            return false;
        }
        // The tag is set before the loader runs. A repeat call for the same URL is therefore
        // skipped whether or not the first load has finished or succeeded.
        imageView.setTag(url);
        return true;
    }

    public static void loadWithProgress(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener listener,
                                        ImageLoadingProgressListener progressListener) {
        if (shouldLoadUrl(imageView, url)) {
            ImageLoader.getInstance().displayImage(url, imageView, options, listener, progressListener);
        }
    }

    /**
     * Returns one of the shared prebuilt instances, so no options are built per call. The default
     * branch gives DEFAULT_OPTIONS for any constant without its own case.
     */
    private static DisplayImageOptions getDelayOptions(LoadDelay delay) {
        DisplayImageOptions options;
        switch (delay) {
            case ICON:
                options = ICON_OPTIONS;
                break;
            case NO_DELAY:
                options = NO_DELAY_OPTIONS;
                break;
            case LESS_DELAY:
                options = LESS_DELAY_OPTIONS;
                break;
            case NOR_DELAY:
                options = NOR_DELAY_OPTIONS;
                break;
            case DEFAULT:
                options = DEFAULT_OPTIONS;
                break;
            default:
                options = DEFAULT_OPTIONS;
                break;
        }
        return options;
    }

    /**
     * All presets share memory and disk caching, EXIF-based orientation and RGB_565 decoding. They
     * differ only in delay, displayer and placeholder, chosen here. A placeholder of 0 means none:
     * the view is not reset, so it keeps its previous image while loading. Any other value resets
     * the view and shows that drawable for loading, for an empty URI and on failure.
     */
    private static DisplayImageOptions buildDelayOptions(LoadDelay delay) {
        int delayInMs;
        BitmapDisplayer displayer;
        int defaultDrawable;
        switch (delay) {
            case ICON:
                delayInMs = 0;
                displayer = new FadeInBitmapDisplayer(200);
                defaultDrawable = R.drawable.icon_empty_view_loading;
                break;
            case NO_DELAY:
                delayInMs = 0;
                displayer = new SimpleBitmapDisplayer();
                defaultDrawable = 0;
                break;
            case LESS_DELAY:
                delayInMs = 10;
                displayer = new FadeInBitmapDisplayer(200);
                defaultDrawable = 0;
                break;
            case NOR_DELAY:
                delayInMs = 100;
                displayer = new FadeInBitmapDisplayer(200);
                defaultDrawable = R.drawable.image_default;
                break;
            case DEFAULT:
                delayInMs = 100;
                displayer = new SimpleBitmapDisplayer();
                defaultDrawable = R.drawable.image_default;
                break;
            default:
                delayInMs = 100;
                displayer = new SimpleBitmapDisplayer();
                defaultDrawable = R.drawable.image_default;
                break;
        }

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel.
        // Transparent areas in the source therefore render opaque.
        builder.delayBeforeLoading(delayInMs).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(displayer);
        if (defaultDrawable == 0) {
            builder.resetViewBeforeLoading(false);
        } else {
            builder.resetViewBeforeLoading(true).showImageOnLoading(defaultDrawable).showImageForEmptyUri(defaultDrawable).showImageOnFail(defaultDrawable);
        }

        return builder.build();
    }
}
