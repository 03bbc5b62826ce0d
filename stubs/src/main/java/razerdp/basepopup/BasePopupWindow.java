package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow), with both the real and the
 * obfuscated member names its callers use: a full-screen PopupWindow with a dimmed background
 * that holds the subclass's content view (onCreateContentView = g()), shown centred, below an
 * anchor or at a point, and dismissed by a tap outside the content when that is enabled.
 */
public abstract class BasePopupWindow {

    private static final int DEFAULT_BACKGROUND = 0x8f000000;

    private final Context context;
    private final FrameLayout root;
    private final PopupWindow window;
    private View contentView;
    private int popupGravity = Gravity.CENTER;
    private int offsetY;
    private boolean outSideDismiss = true;
    private OnDismissListener dismissListener;

    public BasePopupWindow(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        root.setBackgroundColor(DEFAULT_BACKGROUND);
        root.setOnClickListener(v -> {
            if (outSideDismiss) {
                i();
            }
        });
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        window.setOnDismissListener(() -> {
            onDismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        contentView = g();
        if (contentView != null) {
            contentView.setClickable(true);
            root.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** onCreateContentView */
    public abstract View g();

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    /** createPopupById */
    public View a(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    /** findViewById in the content view */
    public View b(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /** setAlignBackground(align, gravity): the dimmed background always fills the window here */
    public BasePopupWindow a(boolean align, int gravity) {
        return this;
    }

    /** setOutSideDismiss */
    public BasePopupWindow n(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    /** setPopupGravity */
    public BasePopupWindow e(int gravity) {
        popupGravity = gravity;
        return this;
    }

    /** setBackgroundColor: a colour, or a colour resource id */
    public BasePopupWindow d(int color) {
        int value = color;
        if ((color >>> 24) == 0x7f) {
            value = ContextCompat.getColor(context, color);
        }
        root.setBackgroundColor(value);
        return this;
    }

    /** setOffsetY */
    public BasePopupWindow r(int offset) {
        offsetY = offset;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    /** setOnDismissListener */
    public BasePopupWindow a(OnDismissListener listener) {
        return setOnDismissListener(listener);
    }

    /** isShowing */
    public boolean L() {
        return window.isShowing();
    }

    /** dismiss */
    public void i() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public void dismiss() {
        i();
    }

    /** showPopupWindow(): by the popup gravity, centred when it has none */
    public void S() {
        place(popupGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : popupGravity, 0, offsetY);
        show(windowView());
    }

    /** showPopupWindow(anchor): below the anchor */
    public void c(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        place(Gravity.TOP | Gravity.START, location[0], location[1] + anchor.getHeight() + offsetY);
        show(anchor);
    }

    /** showPopupWindow(x, y) */
    public void a(int x, int y) {
        place(Gravity.TOP | Gravity.START, x, y + offsetY);
        show(windowView());
    }

    private void place(int gravity, int x, int y) {
        if (contentView == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        lp.gravity = gravity;
        lp.leftMargin = x;
        lp.topMargin = y;
        contentView.setLayoutParams(lp);
    }

    private void show(View parent) {
        if (!window.isShowing()) {
            window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private View windowView() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? ((Activity) c).getWindow().getDecorView() : root;
    }

    /** Called once the popup has been dismissed. */
    public void onDismiss() {
    }

    /** BasePopup's OnDismissListener */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
