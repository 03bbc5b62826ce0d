/*
 * Static screen and window helpers built around a few cached values. Display metrics and screen
 * width and height are read lazily from the top activity of ActivityStack, falling back to the
 * system resources. The metrics are kept for good; the size is re-read after the reset methods
 * zero it. On top of these sit unit conversion, view sizing by aspect ratio and item-size math.
 * Other helpers toggle window flags and system UI bits, show or hide the soft keyboard, append
 * sized text, and set up a pull-to-refresh header. triggerTipFeedback throttles a notification
 * sound and vibration, using lastTipTime and a lazily created SoundPool.
 */
package app.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.R;
import sdk.core.app.module.config.ConfigStore;
import app.file.LogUtils;
import app.ui.activity.ActivityStack;

import app.device.StringUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * 屏幕尺寸信息管理
 */
public class ScreenUtils {

    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * Vibration length in milliseconds used by triggerTipFeedback.
     */
    private static final int VIBRATE_MS = 300;

    /**
     * Minimum gap in milliseconds between two accepted tips in triggerTipFeedback.
     */
    private static final int TIP_INTERVAL_MS = 5000;

    /**
     * 宽高比16:9
     */
    public static final double RATIO_16_9 = 16 / 9.0;

    /**
     * 宽高比4:3
     */
    public static final double RATIO_4_3 = 4 / 3.0;

    /**
     * Filled once from the top activity and never refreshed; without one on first use (screens of
     * the app's own base activity are not on this stack), from the system's display.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * 0 means not read yet. The reset methods clear it, e.g. after rotation.
     */
    private static int screenWidth;

    /**
     * Same rule as screenWidth: 0 until read, and zeroed by resetScreenHeight or resetScreenSize.
     */
    private static int screenHeight;

    /**
     * Stays 0 until setCustomHeight receives a positive value. This class only stores and returns
     * it.
     */
    private static int customHeight;

    /**
     * Starts at 0, so the first tip always passes the interval check.
     */
    private static long lastTipTime;

    /**
     * Created on the first tip heard in normal ringer mode, then reused with tipSoundId for later
     * tips.
     */
    private static SoundPool tipSoundPool;

    private static int tipSoundId;

    /**
     * Appends content on a new line; see appendStyledText for the line and size rules.
     */
    public static void appendTextLine(TextView view, String content, int textSizeInPx) {
        appendStyledText(view, content, textSizeInPx, true);
    }

    /**
     * Tries three sources in order. First the public "status_bar_height" dimen. Then the same
     * field read by reflection from the internal R$dimen class. Last, the top of the top
     * activity's visible window frame. If every source gives 0 or less, or there is no top
     * activity, it returns 50 px whatever the density.
     */
    public static int getStatusBarHeight(Context context) {
        // 获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId <= 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        // 如果resourceId大于0，则按该id取高度
        if (resourceId > 0) {
            // From here resourceId holds a height in pixels, not a resource id.
            resourceId = context.getResources().getDimensionPixelSize(resourceId);
            LogUtils.debug("get status bar height from resource file.");
        } else {
            resourceId = 0;
        }

        // 如果通过资源id取高度失败，则通过Window的可视区域高度取高度
        if (0 == resourceId) {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // In a fullscreen window this top can be 0, which leads to the 50 px fallback.
                resourceId = frame.top;
                LogUtils.debug("get status bar height from activity window.");
            }
        }

        return resourceId <= 0 ? 50 : resourceId;
    }

    /**
     * Uses scaledDensity, which includes the user's font scale, and does not round. For example,
     * 14 sp at scaledDensity 3 gives 42.0.
     */
    public static float spToPx(float spValue) {
        float scaleDensity = ScreenUtils.getDisplayMetrics().scaledDensity;
        return spValue * scaleDensity;
    }

    public static int getCustomHeight() {
        return customHeight;
    }

    /**
     * Callers get the cached instance itself, so changing it changes it for every later caller.
     */
    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            } else {
                displayMetrics.setTo(Resources.getSystem().getDisplayMetrics());
            }
        }
        return displayMetrics;
    }

    /**
     * A value of 0 triggers a read, which sets both width and height.
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initScreenSize();
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            initScreenSize();
        }
        return screenWidth;
    }

    /**
     * Width and height are read together. Resetting only one and reading it again also overwrites
     * the other with the current values.
     */
    private static void initScreenSize() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Null view or empty content does nothing. A size of 0 becomes 14 dp in pixels, e.g. 28 px at
     * density 2. A new line makes the view multi-line with at most 2 lines; otherwise it becomes
     * single-line and the text is joined with a space. The size span covers only the appended
     * content.
     */
    public static void appendStyledText(TextView view, String content, int textSizeInPx, boolean startNewLine) {
        if (view == null || StringUtils.isEmpty(content)) {
            return;
        }

        // set default text size
        if (textSizeInPx == 0) {
            textSizeInPx = dpToPx(14);
        }

        if (startNewLine) {
            view.setSingleLine(false);
            view.setMaxLines(2);
            view.append("\n");
        } else {
            view.setSingleLine(true);
            view.append(" ");
        }

        // use style
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new AbsoluteSizeSpan(textSizeInPx), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.append(spannableString);
    }

    /**
     * The flags set here are cleared again by disableFullscreen.
     */
    public static void enableImmersiveWindow(Window window) {
        // Turn the screen on and keep it on
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Reversed by disableImmersiveWindow, which clears FLAG_FULLSCREEN and sets
     * FLAG_FORCE_NOT_FULLSCREEN. FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so it has to
     * be cleared first.
     */
    public static void enableFullscreen(Window window) {
        // Enable fullscreen
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * Plays nothing when the MSG_TIP_VOICE preference is off (it defaults to on) or when the
     * ringer is silent or on vibrate. Volume follows the notification stream, e.g. level 5 of 7
     * plays at about 0.71 on both channels.
     */
    private static void playTipSound(final Context context) {
        if (!ConfigStore.getInstance().getUserPreferences().getBoolean("MSG_TIP_VOICE", true)) {
            LogUtils.debug("playTipSound config is off");
            return;
        }

        final AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioMgr.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (tipSoundPool == null) {
                    tipSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);// 建立
                    tipSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // Read at play time, so the first tip uses the volume in effect when
                            // loading finishes.
                            float audioMaxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                            float volumnCurrent = audioMgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                            float volumnRatio = volumnCurrent / audioMaxVolume;

                            soundPool.play(sampleId, volumnRatio, volumnRatio, 1, 0, 1f);
                        }
                    });
                    // Loaded once; the completed load plays the first tip, later tips reuse the sample.
                    tipSoundId = tipSoundPool.load(context, R.raw.sound, 1);// 最后一个参数为优先级
                } else {
                    // The cast to float before dividing avoids integer division, which would give
                    // 0 for any level below the maximum.
                    float volumnRatio = (float) audioMgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
                            / audioMgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                    tipSoundPool.play(tipSoundId, volumnRatio, volumnRatio, 1, 0, 1f);
                }
                break;
        }
    }

    /**
     * Zero and negative heights are ignored, so the previous value stays.
     */
    public static void setCustomHeight(int height) {
        LogUtils.debug("height: " + height);
        if (height > 0) {
            customHeight = height;
        }
    }

    public static void disableImmersiveWindow(Window window) {
        // Leave fullscreen
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    }

    /**
     * The next getScreenWidth call re-reads both width and height.
     */
    public static void resetScreenWidth() {
        screenWidth = 0;
    }

    /**
     * Example: 14 dp at density 2.625 gives 36.75 + 0.5 = 37.25, which becomes 37.
     */
    public static int dpToPx(float dpValue) {
        float densityScale = ScreenUtils.getDisplayMetrics().density;
        return (int) (dpValue * densityScale + 0.5f); // add 0.5f to round
    }

    /**
     * 显示软键盘
     *
     * @param context 上下文环境
     * @param view    目标View
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method attaches to the focused view.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 设置控件宽高比为16:9
     *
     * @param view 目标View
     */
    public static void setViewAspect16x9(View view) {
        setViewAspect(view, RATIO_16_9);
    }

    /**
     * 设置控件宽高比
     *
     * @param view  目标View
     * @param ratio 宽高比
     */
    public static void setViewAspect(View view, double ratio) {
        // Sizes the view from the screen width, not from its own width. Example: 1080 / (16 / 9) =
        // 607.5, which becomes 607 px tall. Existing layout params keep their width; new ones get
        // MATCH_PARENT.
        if (view == null) {
            return;
        }

        int heightInPx = (int) (ScreenUtils.getScreenWidth() / ratio);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(MATCH_PARENT, heightInPx);
        } else {
            layoutParams.height = heightInPx;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Clears both cached sizes so the next read picks up the current display, e.g. after rotation.
     */
    public static void resetScreenSize() {
        screenWidth = 0;
        screenHeight = 0;
    }

    /**
     * Divides the screen width by the smaller of rows and columns plus 2. Example: 3 rows, 4
     * columns and a width of 1080 give 1080 / 5 = 216.
     */
    public static int calculateItemSize(final int rows, final int columns) {
        return rows < columns ? ScreenUtils.getScreenWidth() / (rows + 2) : ScreenUtils.getScreenWidth() / (columns + 2);
    }

    /**
     * Undoes enableImmersiveWindow.
     */
    public static void disableFullscreen(Window window) {
        // Stop keeping the screen on
        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 隐藏软键盘
     *
     * @param context 上下文环境
     * @param view    目标View
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS may leave the keyboard up if the user opened it explicitly. Focus is
        // cleared after the hide request.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        view.clearFocus();
    }

    /**
     * Does nothing below KitKat. The status flag is set or cleared as asked, and translucent
     * navigation is cleared on both paths.
     */
    public static void setTranslucentStatusBar(Window window, boolean on) {
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION; // always disable translucent navigation
            window.setAttributes(winParams);
        }
    }

    /**
     * A tip within 5000 ms of the last accepted one is dropped whole, with neither sound nor
     * vibration. Example: a tip at t passes, t + 3000 is dropped, and t + 5000 is also dropped
     * because the check is strict. The time is recorded before the sound plays.
     */
    public static void triggerTipFeedback(final Context context) {
        long now = System.currentTimeMillis();
        if (TIP_INTERVAL_MS > (now - lastTipTime)) {
            return;
        }
        lastTipTime = now;

        playTipSound(context);

        // Vibration has its own preference, MSG_TIP_VIBRATOR, on by default, checked apart from
        // the sound setting and the ringer mode.
        boolean enableVibrator = ConfigStore.getInstance().getUserPreferences().getBoolean("MSG_TIP_VIBRATOR", true);
        if (enableVibrator) {
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(VIBRATE_MS);
        }
    }

    /**
     * The header is both the frame's header view and a UI handler, so it gets the pull progress it
     * draws. The frame keeps the refresh state for at least 1000 ms and takes 500 ms to close the
     * header. Padding is 15 dp above and 10 dp below.
     */
    public static void setupPtrHeader(final Context context, final PtrFrameLayout frame) {
        // header
        final MaterialHeader header = new MaterialHeader(context);
        header.setColorSchemeColors(context.getResources().getIntArray(R.array.google_colors));
        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        header.setLayoutParams(params);
        header.setPadding(0, ScreenUtils.dpToPx(15), 0, ScreenUtils.dpToPx(10));
        header.setPtrFrameLayout(frame);

        frame.setLoadingMinTime(1000);
        frame.setDurationToCloseHeader(500);
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
    }

    public static void resetScreenHeight() {
        screenHeight = 0;
    }

    /**
     * 限制在0.0~1.0之间
     *
     * @param value 值
     * @return 0.0~1.0之间的值
     */
    public static float clampUnit(float value) {
        // NaN fails both comparisons, so it is returned unchanged.
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }

    /**
     * dp2px and dp only delegate to dpToPx, so they round the same way.
     */
    public static int dp2px(float dpValue) {
        return dpToPx(dpValue);
    }

    public static int dp(float dpValue) {
        return dpToPx(dpValue);
    }

    /**
     * Goes through getScreenWidth, so it shares its cache.
     */
    public static int screenWidth() {
        return getScreenWidth();
    }

    /**
     * Size of the default display in pixels, in the current rotation.
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * 0 when the system reports no navigation bar height.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Gone means null or finishing.
     */
    public static boolean isNull(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isLandscape(Activity activity) {
        // Reads the current configuration, so the result is false for a null activity.
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Null counts as portrait, so callers leave a missing activity alone.
     */
    public static boolean isPortrait(Activity activity) {
        return !isLandscape(activity);
    }

    /**
     * initPtrHeader and initRefreshHeader only call setupPtrHeader.
     */
    public static void initPtrHeader(Context context, PtrFrameLayout frame) {
        setupPtrHeader(context, frame);
    }

    public static void initRefreshHeader(Context context, PtrFrameLayout frame) {
        setupPtrHeader(context, frame);
    }

    /**
     * The off path leaves the keep-screen-on flags as they are; only fullscreen is reversed.
     */
    public static void setFullScreen(Window window, boolean on) {
        if (on) {
            enableFullscreen(window);
        } else {
            disableImmersiveWindow(window);
        }
    }

    /**
     * Only delegates to setTranslucentStatusBar.
     */
    public static void setTranslucentStatus(Window window, boolean on) {
        setTranslucentStatusBar(window, on);
    }

    /**
     * A window with a title keeps an opaque status bar; one without draws under a translucent one.
     */
    public static void applyWindowStyle(Window window, boolean hasTitle) {
        setTranslucentStatusBar(window, !hasTitle);
    }

    /**
     * Only delegates to applyWindowStyle.
     */
    public static void setupWindow(Window window, boolean hasTitle) {
        applyWindowStyle(window, hasTitle);
    }

    /**
     * Light style: dark status bar icons on a light bar (API 23 and up).
     */
    public static void setStatusBarStyle(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Changes only the light-status-bar bit and keeps every other visibility flag as read.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Content is laid out under a fully transparent status bar while on.
     */
    public static void setStatusBarTransparent(Window window, boolean on) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View decor = window.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = decor.getSystemUiVisibility();
        // Layout-stable keeps the content insets steady while the fullscreen layout flag is
        // toggled.
        decor.setSystemUiVisibility(on ? flags | layoutFlags : flags & ~layoutFlags);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect. The
        // off path sets black rather than restoring an earlier color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(on ? Color.TRANSPARENT : Color.BLACK);
    }
}
