/*
 * Builds the views of a title bar for a TitleBarStyle: a one-pixel divider pinned to the bottom, a
 * left back button, a centred title and a right button, plus dp-based paddings. Each of the three
 * text views is created through createTextView and then given FrameLayout params, gravity,
 * single-line text, a 2dp icon gap and a text size. Subclasses therefore call super and only add
 * colours and backgrounds. The back icon comes from the abstract getBackIcon, and the static
 * helpers choose the framework call that suits the running API level.
 */
package com.belvilor.basemodule.titlebar.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilor.basemodule.titlebar.TitleBarStyle;

/**
 * 抽象类默认实现{@link TitleBarStyle}，用于创建标题栏和标题分隔符的View，部分方法没有实现，须由子类实现
 *
 */
public abstract class BaseTitleBarStyle implements TitleBarStyle {

    @Override
    public View createDivider(Context context) {
        View divider = new View(context);
        // The height is 1 raw pixel, not dp, so the line is one pixel thick on every density. No
        // background is set here, so the divider draws nothing until a subclass paints it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
        divider.setLayoutParams(lp);
        return divider;
    }

    @Override
    public TextView createLeftButton(Context context) {
        TextView textView = createTextView(context);
        // The icon from the subclass's getBackIcon is placed on the left of the text, and nothing
        // is placed on the other three sides.
        textView.setCompoundDrawablesWithIntrinsicBounds(getBackIcon(context), null, null, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);

        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setFocusable(true);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Converts dp to pixels and truncates: at density 3.0 the gap is 6px, and at 1.5 it is
        // 3px.
        int textDrawablePadding =
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                textView.getResources().getDisplayMetrics());
        textView.setCompoundDrawablePadding(textDrawablePadding);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    @Override
    public TextView createTitle(Context context) {
        TextView titleTV = createTextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);

        titleTV.setLayoutParams(lp);
        titleTV.setGravity(Gravity.CENTER);
        titleTV.setFocusable(true);
        titleTV.setSingleLine();
        // Marquee scrolling only runs while the view is selected, which is why setSelected(true)
        // follows. A repeat limit of -1 makes the title scroll without end.
        titleTV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleTV.setMarqueeRepeatLimit(-1);
        titleTV.setSelected(true);

        int textDrawablePadding =
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                titleTV.getResources().getDisplayMetrics());
        titleTV.setCompoundDrawablePadding(textDrawablePadding);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return titleTV;
    }

    @Override
    public TextView createRightButton(Context context) {
        TextView right = createTextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
        right.setLayoutParams(lp);
        right.setGravity(Gravity.CENTER_VERTICAL);
        right.setFocusable(true);
        right.setSingleLine();
        right.setEllipsize(TextUtils.TruncateAt.END);

        int textDrawablePadding =
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f,
                right.getResources().getDisplayMetrics());

        right.setCompoundDrawablePadding(textDrawablePadding);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return right;
    }

    @Override
    public int getButtonPadding(Context context) {
        // Same dp-to-pixel conversion as above. For example, 12dp at density 2.75 gives exactly
        // 33px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources()
            .getDisplayMetrics());
    }

    @Override
    public int getTitlePadding(Context context) {
        // The cast truncates, so 15dp at density 1.5 gives 22.5, which becomes 22px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources()
            .getDisplayMetrics());
    }

    /**
     * Creates normal-style TextView instance.
     *
     * @return TextView instance.
     */
    protected TextView createTextView(Context context) {
        // All three text-view creators go through this hook. Overriding it to return a TextView
        // subclass changes the buttons and the title alike.
        return new TextView(context);
    }

    public abstract Drawable getBackIcon(Context context);

    public static Drawable loadDrawable(Context context, int resId) {
        // From Lollipop on, theme attributes referenced inside the drawable resolve against the
        // context's theme. Older versions load it without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(resId, context.getTheme());
        } else {
            return context.getResources().getDrawable(resId);
        }
    }

    public static void applyBackground(View view, Drawable drawable) {
        // setBackground exists from Jelly Bean on, and earlier devices need the older setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Returns true when the text is non-empty or any of the four compound drawables is set, so an
     * icon-only button counts as having content. Empty text with no drawables gives false.
     */
    public static boolean hasContent(TextView textView) {
        if (!TextUtils.isEmpty(textView.getText())) {
            return true;
        }

        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                return true;
            }
        }

        return false;
    }
}
