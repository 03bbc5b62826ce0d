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
 * Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): a full-screen PopupWindow with
 * a dimmed background that holds the subclass's content view (onCreateContentView), shown
 * centred, below an anchor or at a point, and dismissed by a tap outside the content when that
 * is enabled.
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
                dismiss();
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
        contentView = onCreateContentView();
        if (contentView != null) {
            contentView.setClickable(true);
            root.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public abstract View onCreateContentView();

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    /** findViewById in the content view */
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    /** The window's soft input mode is left as it is here. */
    public BasePopupWindow setAdjustInputMethod(boolean needAdjust, int flag) {
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    /** A colour, or a colour resource id. */
    public BasePopupWindow setBackgroundColor(int color) {
        int value = color;
        // A value whose top byte is 0x7f, the package id Android gives an app's own resources, is
        // read here as a colour resource id and resolved through the context. BasePopup's own
        // setBackgroundColor takes the value only as a colour.
        if ((color >>> 24) == 0x7f) {
            value = ContextCompat.getColor(context, color);
        }
        root.setBackgroundColor(value);
        return this;
    }

    public BasePopupWindow setOffsetY(int offset) {
        offsetY = offset;
        return this;
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    /** By the popup gravity, centred when it has none. */
    public void showPopupWindow() {
        place(popupGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : popupGravity, 0, offsetY);
        show(windowView());
    }

    /** Below the anchor. */
    public void showPopupWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        place(Gravity.TOP | Gravity.START, location[0], location[1] + anchor.getHeight() + offsetY);
        show(anchor);
    }

    public void showPopupWindow(int x, int y) {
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
