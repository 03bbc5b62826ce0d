/*
 * Shows a tip panel in a full-screen window over the top activity and lets the user drag it.
 * Pulling down grows a tip area below the panel and, past twice the panel's height, runs the
 * info's action. Pushing or flicking up dismisses the panel, and short drags spring back. show
 * adds the window and schedules an auto-dismiss; touches below the panel go to the activity. Every
 * height change goes through WindowController.updateHeight, driven by onTouchEvent or by animation
 * steps on a main-thread handler. The inAnimation, dragStartY and dismissPending flags make
 * dismiss wait for drags and animations.
 */
package e.c.b.d.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.activity.ActivityStack;
import app.lib.base.res.ColorRes;
import app.lib.base.res.DrawableRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.lib.base.res.StyleRes;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;

/**
 * Description: 消息显示控件
 */
public class NotificationView extends FrameLayout
{
    /**
     * Auto-dismiss delay counted from show.
     */
    private static final int SHOW_DURATION_MS = 5000;
    /**
     * Delay before the dismiss that a finished spring-back animation schedules.
     */
    private static final int DISMISS_DELAY_MS = 3000;
    /**
     * Pause between animation frames, about 83 frames a second.
     */
    private static final int FRAME_DELAY_MS = 12;

    private View layout;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView dragTipView;

    /**
     * Bottom of the panel in pixels, measured at the first touch and then kept; 0 until then. All
     * drag thresholds and tip heights are relative to it.
     */
    private int originalHeight;

    /**
     * dragStartY above 0 means a drag is in progress. It returns to 0 on release, on show and on
     * expand, so a drag starting exactly at y 0 is not tracked.
     */
    private long dragStartTime;
    private float dragStartY;
    private int dragStartHeight;
    /**
     * True while MotionAnimation runs; touches are then ignored and dismiss is deferred.
     */
    private boolean inAnimation = false;
    /**
     * Set when a dismissal is requested during a drag or an animation, or by an upward flick. It
     * is cleared again when a release leads to a spring-back.
     */
    private boolean dismissPending = false;
    private WindowController windowController;

    private Handler handler;
    /**
     * A single runnable instance, so scheduleDismiss can cancel any earlier pending dismiss before
     * posting a new one.
     */
    private Runnable dismissRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            dismiss();
        }
    };
    /**
     * Info of the tip on screen, set by show. The touch handlers and updateHeight read its action,
     * so they rely on show having run.
     */
    private NotifyInfo content;

    public NotificationView(Application application)
    {
        this(application, null);
    }

    public NotificationView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // No system-window insets are applied as padding; the status bar offset is added by hand
        // to dragTipView in createLayoutParams.
        setFitsSystemWindows(false);

        handler = new Handler(Looper.getMainLooper());

        int layoutId = LayoutRes.view_notification_flag;
        setBackgroundResource(ColorRes.transparent);
        View.inflate(context, layoutId, this);

        layout = findViewById(IdRes.layout_ntf);
        iconView = (ImageView)findViewById(IdRes.iv_ntf_icon);
        titleView = (TextView)findViewById(IdRes.tv_ntf_title);
        contentView = (TextView)findViewById(IdRes.tv_ntf_content);
        dragTipView = (TextView)findViewById(IdRes.tv_ntf_drag_tip);

        windowController = new WindowController(context);
    }

    /**
     * Lets a full-screen window sit over the app without blocking it. Events inside the panel, and
     * every event once a drag has started, go to this view. Other events are re-dispatched to the
     * top activity and reported as unhandled. With a panel bottom of 200, for example, a tap at y
     * 600 reaches the activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        LogUtils.getCallerInfo();
        // Read at the first touch, after the window has been laid out, and only once.
        if (originalHeight == 0)
        {
            originalHeight = layout.getBottom();
            LogUtils.debug("orgHeight: ", Integer.toString(originalHeight));
        }

        if (dragStartY > 0 || event.getY() <= originalHeight)
        {
            return super.dispatchTouchEvent(event);
        }

        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null)
        {
            topActivity.dispatchTouchEvent(event);
        }

        return false;
    }

    /**
     * Always intercepts, so child views never get touches and onTouchEvent handles every event on
     * the panel.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        LogUtils.getCallerInfo();
        return true;
    }

    /**
     * Tracks a vertical drag of the panel. While dragging, each event sets the window height to
     * the start height plus the finger offset. On release it chooses between dismissing and
     * animating back. It returns true only while a drag is active, so a down that starts a drag
     * keeps receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float y = event.getY();
        final int action = event.getAction();

        LogUtils.debug("action: " + action);
        LogUtils.debug("dragY: " + y);

        // Disabled during an expand and ignored during the spring-back, so a touch cannot fight an
        // animation over the height.
        if (!isEnabled() || inAnimation)
        {
            return false;
        }

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only the first qualifying DOWN or MOVE records the start point, time and height;
                // later moves keep that start.
                if (dragStartY == 0 && y < originalHeight)
                {
                    dragStartY = y;
                    dragStartTime = System.currentTimeMillis();
                    dragStartHeight = layout.getHeight();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // offset is positive when the finger moved up. The panel is dismissed if the
                // finger moved up more than a fifth of the panel, or more than a tenth within 200
                // ms. With a 200 px panel, lifting 45 px dismisses, and so does 25 px done in
                // under 200 ms.
                float offset = dragStartY - y;
                long gap = System.currentTimeMillis() - dragStartTime;
                if (offset > originalHeight / 5 || (gap < 200 && offset > originalHeight / 10))
                {
                    dismissPending = true;
                }
                else
                {
                    // needReset means the finger ended within a fifth of the panel from its start,
                    // so the panel bounces at its own height. Otherwise the pulled-down tip
                    // shrinks back from its current height.
                    boolean needReset = Math.abs(offset) < originalHeight / 5;
                    handler.post(new MotionAnimation(needReset));
                    // Clears any dismiss requested mid-drag; the animation schedules its own
                    // dismiss when it finishes.
                    dismissPending = false;
                }
                dragStartY = 0;
                break;
            default:
                break;
        }

        // While dragging, the height follows the finger: a start height of 200 with the finger 50
        // px lower gives 250.
        if (dragStartY > 0)
        {
            int offset = (int)(y - dragStartY);
            int height = dragStartHeight + offset;
            // Without an action there is nothing to expand, so a downward pull is damped to the
            // smaller of the offset and 20·ln(offset). A 100 px pull moves about 92 px and a 1000
            // px pull about 138 px, while a 10 px pull is undamped.
            if (content.getAction() == null && height > originalHeight)
            {
                double log = Math.log(offset);
                int logOffset = (int)(log * 20);
                height = dragStartHeight + Math.min(offset, logOffset);
            }
            windowController.updateHeight(height);
        }
        else if (dismissPending)
        {
            // A dismissal decided on release runs at once through the shared runnable.
            scheduleDismiss(0);
        }

        return dragStartY > 0;
    }

    /**
     * Runs the info's action once the pull passes twice the panel height. It disables the view
     * first, which blocks touches, repeated expand calls from later height updates and new show
     * calls until ExpandAnimation re-enables it. The action runs right after the animation is
     * posted, before its first frame.
     */
    private void expand()
    {
        if (!isEnabled())
        {
            return;
        }

        NotifyAction action = content.getAction();
        if (action == null)
        {
            return;
        }

        dragStartY = 0;
        setEnabled(false);

        handler.post(new ExpandAnimation());

        action.onAction();
    }

    /**
     * Ignored while an expand is under way. Otherwise it resets the drag state and re-adds the
     * window to the current top activity, so a tip follows activity changes. It then fills in the
     * views and restarts the five-second auto-dismiss, so a new tip replaces the old one on
     * screen.
     */
    public void show(@NonNull NotifyInfo input)
    {
        if (!isEnabled())
        {
            return;
        }
        // 重置状态
        dragStartY = 0;
        dismissPending = false;

        windowController.removeView();
        windowController.addView();

        content = input;

        int icon = input.getIcon();
        // 0 or a negative value means no icon was given, so the logo is used.
        icon = icon <= 0 ? DrawableRes.logo : icon;

        iconView.setImageResource(icon);
        contentView.setText(input.getContent());
        titleView.setText(input.getTitle());
        // Undoes the fade and the GONE state that ExpandAnimation leaves on the panel.
        layout.setAlpha(1);
        layout.setVisibility(View.VISIBLE);

        scheduleDismiss(SHOW_DURATION_MS);
    }

    /**
     * During a drag or an animation this only marks dismissPending; otherwise the window is
     * removed at once.
     */
    public void dismiss()
    {
        if (inAnimation || dragStartY > 0)
        {
            LogUtils.debug("dismiss later for inDragging or inAnimation.");
            dismissPending = true;
        }
        else
        {
            LogUtils.debug("dismiss now.");
            dismissPending = false;
            windowController.removeView();
        }
    }

    /**
     * Cancels any pending dismiss first, so only the latest schedule counts; for example,
     * scheduleDismiss(0) after show drops the five-second one.
     */
    private void scheduleDismiss(long delay)
    {
        LogUtils.getCallerInfo();
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, delay);
    }

    /**
     * Tracks whether this view is attached as a window, so adds and removes are not repeated. It
     * also turns a target height into layout changes of the panel and the tip area.
     */
    private class WindowController
    {
        /**
         * Taken from the construction context and used only for removal; addView goes through the
         * top activity's window manager.
         */
        private WindowManager windowManager;

        private boolean added = false;

        WindowController(Context context)
        {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }

        /**
         * Full-screen, non-focusable window at the top, so key input stays with the app. It is an
         * application window of the top activity, as an app may add no toast window of its own.
         * On KitKat and later the status bar is translucent and the tip is pushed below it.
         */
        private WindowManager.LayoutParams createLayoutParams()
        {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.TOP;
            params.format = PixelFormat.RGBA_8888;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // 将dragTipView向下偏移状态栏高度
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)dragTipView.getLayoutParams();
                layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getContext());
            }

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = StyleRes.NotificationAnimation;

            return params;
        }

        public void addView()
        {
            LogUtils.getCallerInfo();
            if (!added)
            {
                // The top activity's window manager gives the window that activity's token.
                ActivityStack.getInstance().getTopActivity().getWindowManager()
                        .addView(NotificationView.this, createLayoutParams());
                added = true;
                // After the first measurement, a re-added window starts at the panel's own height.
                // This also clears any tip height or negative panel margin left by an earlier
                // drag.
                if (originalHeight > 0)
                {
                    updateHeight(originalHeight);
                }
            }
        }

        public void removeView()
        {
            LogUtils.getCallerInfo();
            // The window is closed with the activity it belongs to; it then has no parent left
            // to remove.
            if (added && getParent() != null)
            {
                windowManager.removeView(NotificationView.this);
            }
            // Reset even when there was no parent, so the next addView adds the window again.
            added = false;
        }

        /**
         * Above the panel height, the extra goes to the tip below the panel; at or below it, the
         * panel is moved up by a negative top margin. With a 200 px panel, 260 gives a 61 px tip
         * and 150 moves the panel 50 px up.
         */
        public void updateHeight(int height)
        {
            LogUtils.debug("height: ", Integer.toString(height));

            // Calls made after removal, such as a late animation frame, change nothing.
            if (!added)
            {
                return;
            }

            LinearLayout.LayoutParams tipParams =
                    (LinearLayout.LayoutParams)dragTipView.getLayoutParams();

            // 超过布局显示时才显示tip
            if (height > originalHeight)
            {
                // The tip is the overflow plus one pixel, and the collapsed tip is also 1 px, so
                // it never reaches 0.
                tipParams.height = height - originalHeight + 1;
                if (content.getAction() == null)
                {
                    dragTipView.setAlpha(0.0f);
                }
                else
                {
                    // Opacity grows with the pull and is full at two thirds of the panel height: a
                    // 100 px tip on a 200 px panel gives 0.75.
                    float alpha = tipParams.height * 1.5f / originalHeight;
                    dragTipView.setAlpha(alpha > 1.0f ? 1.0f : alpha);
                }

                // Past 400 for a 200 px panel the action is triggered; expand ignores repeat calls
                // until it has finished.
                if (height > originalHeight * 2)
                {
                    expand();
                }
            }
            else
            {
                // The tip collapses to 1 px, and a height below the panel slides the panel up out
                // of view while it is dragged upward.
                tipParams.height = 1;
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams)layout.getLayoutParams();
                params.topMargin = height - originalHeight;
                layout.setLayoutParams(params);
            }

            dragTipView.setLayoutParams(tipParams);
            invalidate();
        }
    }

    /**
     * What the view needs for one tip. A null action means the tip can be pulled but not expanded,
     * and the pull is damped.
     */
    public interface NotifyInfo
    {
        int getIcon();

        CharSequence getContent();

        CharSequence getTitle();

        NotifyAction getAction();
    }

    /**
     * Called on the main thread when the user pulls the tip past twice the panel height.
     */
    public interface NotifyAction
    {
        void onAction();
    }

    /**
     * Spring-back that reposts itself every 12 ms. The height follows originalHeight +
     * speed·step·(16 − step), a parabola that returns to the panel height at step 16. A reset
     * starts at step 0 and bulges by half the panel at step 8: with a 200 px panel, speed is
     * 1.5625 and the height peaks at 300. Otherwise it starts at the peak, step 8, set to the
     * current tip height, so the tip shrinks back.
     */
    public class MotionAnimation implements Runnable
    {
        private static final int MOTION_STEPS = 16;

        private int step;
        private float speed;

        @Override
        public void run()
        {
            LogUtils.debug("MotionAnimation run");
            if (step > MOTION_STEPS)
            {
                // inAnimation is cleared only here, so touches stay blocked until the last step
                // has been drawn.
                inAnimation = false;
                scheduleDismiss(DISMISS_DELAY_MS);
                return;
            }

            inAnimation = true;
            // The next frame is posted before this frame's work, so the chain keeps a steady pace.
            handler.postDelayed(this, FRAME_DELAY_MS);
            int height = originalHeight + (int)(speed * step * (MOTION_STEPS - step));
            windowController.updateHeight(height);

            step++;
        }

        private MotionAnimation(boolean reset)
        {
            if (reset)
            {
                step = 0;
                speed = (originalHeight / 2) * 4.0f / (MOTION_STEPS * MOTION_STEPS);
            }
            else
            {
                step = MOTION_STEPS / 2;
                speed = dragTipView.getHeight() * 4.0f / (MOTION_STEPS * MOTION_STEPS);
            }
        }
    }

    /**
     * Fades the panel out over 8 steps, one every 12 ms, while growing the window from the panel's
     * bottom toward the full view height. Alpha runs 1, 0.875 and so on down to 0.125, and at step
     * 8 the panel is hidden instead. After the last step the view is re-enabled and dismissed at
     * once.
     */
    public class ExpandAnimation implements Runnable
    {
        private static final int EXPAND_STEPS = 8;

        private int step = 0;
        /**
         * Captured when expand creates the animation, so every frame grows from the bottom the
         * panel had at that moment.
         */
        private int startBottom = layout.getBottom();

        @Override
        public void run()
        {
            LogUtils.debug("ExpandAnimation run");
            if (step > EXPAND_STEPS)
            {
                // Re-enabling here is what lets show and touches work again after an expand.
                setEnabled(true);
                scheduleDismiss(0);
                return;
            }

            handler.postDelayed(this, FRAME_DELAY_MS);
            float alpha = (EXPAND_STEPS - step) * 1.0f / EXPAND_STEPS;
            if (alpha < 0.1)
            {
                layout.setVisibility(View.GONE);
            }
            else
            {
                layout.setAlpha(alpha);
            }

            // With a view height of 1600 and a start bottom of 200, step 4 gives 900. updateHeight
            // then calls expand, which returns because the view is disabled.
            int offset = (getHeight() - startBottom) * step / EXPAND_STEPS;
            windowController.updateHeight(startBottom + offset);

            step++;
        }

        private ExpandAnimation()
        {
        }
    }
}
