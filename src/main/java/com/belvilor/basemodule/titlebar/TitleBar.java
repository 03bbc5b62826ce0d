/*
 * A bar whose views come from a TitleBarStyle: the style makes the left and right buttons, the
 * title and subtitle text views and the divider, and gives the background and paddings. The title
 * and subtitle sit in a vertical centre column. Clicks on the left button, the title and the right
 * button go to one TitleBarListener. Without a style from setDefaultInitializer, a
 * LightTitleBarStyle is used.
 */
package com.belvilor.basemodule.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.basemodule.titlebar.style.LightTitleBarStyle;

/**
 * 标题栏: a left button, a centred title (with an optional subtitle line) and a right button, built
 * by the {@link TitleBarStyle} set with {@link #setDefaultInitializer}.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    /**
     * Shared by every bar, and a change applies only to bars built after it.
     */
    private static TitleBarStyle defaultStyle;

    private final TextView leftView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView rightView;
    private TitleBarListener listener;

    public static void setDefaultInitializer(TitleBarStyle style) {
        defaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TitleBarStyle style = defaultStyle != null ? defaultStyle : new LightTitleBarStyle();
        setBackground(style.getBackground(context));
        int buttonPadding = style.getButtonPadding(context);
        int titlePadding = style.getTitlePadding(context);

        leftView = style.createLeftButton(context);
        leftView.setPadding(buttonPadding, 0, buttonPadding, 0);
        rightView = style.createRightButton(context);
        rightView.setPadding(buttonPadding, 0, buttonPadding, 0);
        titleView = style.createTitle(context);
        // The subtitle uses the title's look at a smaller size and stays hidden until setSubtitle
        // gets non-empty text.
        subtitleView = style.createTitle(context);
        subtitleView.setTextSize(12);
        subtitleView.setVisibility(GONE);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setPadding(titlePadding, 0, titlePadding, 0);
        // The column takes the place the style gave the title. The title inside it takes the
        // height left over after the subtitle.
        center.setLayoutParams(titleView.getLayoutParams());
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
        subtitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        center.addView(titleView);
        center.addView(subtitleView);

        // FrameLayout draws later children on top, so the buttons and divider lie over the centre
        // column.
        addView(center);
        addView(leftView);
        addView(rightView);
        addView(style.createDivider(context));

        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        // Read as plain attribute values with no namespace; an absent one gives null, which leaves
        // the text empty.
        if (attrs != null) {
            titleView.setText(attrs.getAttributeValue(null, "title"));
            rightView.setText(attrs.getAttributeValue(null, "rightTitle"));
        }
    }

    public void setOnTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored; the subtitle has no click handler.
        if (listener == null) {
            return;
        }
        if (v == leftView) {
            listener.onLeftClick(v);
        } else if (v == titleView) {
            listener.onTitleClick(v);
        } else if (v == rightView) {
            listener.onRightClick(v);
        }
    }

    public void setBarBackgroundResource(int id) {
        setBackgroundResource(id);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        // Null or empty text hides the line so the title takes the full height.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public CharSequence getLeftTitle() {
        return leftView.getText();
    }

    public void setLeftTitleResource(int id) {
        leftView.setText(id);
    }

    public CharSequence getRightTitle() {
        return rightView.getText();
    }

    public void setRightTitle(CharSequence title) {
        rightView.setText(title);
    }

    public void setRightTitleResource(int id) {
        setRightTitle(getResources().getString(id));
    }

    public Drawable getLeftIcon() {
        // Compound drawables are ordered left, top, right, bottom, so index 0 is the left icon.
        return leftView.getCompoundDrawables()[0];
    }

    public void setLeftIcon(Drawable icon) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setLeftIconResource(int id) {
        // Id 0 clears the icon.
        setLeftIcon(id == 0 ? null : getResources().getDrawable(id, getContext().getTheme()));
    }

    public Drawable getRightIcon() {
        // Index 2 is the right-hand drawable, where setRightIcon puts it.
        return rightView.getCompoundDrawables()[2];
    }

    public void setRightIcon(Drawable icon) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }
}
