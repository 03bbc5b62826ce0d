/*
 * Light look for the title bar: a white background, an opaque divider, dark text and an arrow back
 * icon. The two buttons use different text colours, and each has a background that changes when
 * pressed or selected. Every creator calls the BaseTitleBarStyle version first and only overrides
 * colours, so layout and sizing come from the base.
 */
package com.belvilor.basemodule.titlebar.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.belvilor.basemodule.R;
import com.belvilor.basemodule.titlebar.StateDrawable;

/**
 * 亮色标题栏样式，默认白色背景
 *
 */
public class LightTitleBarStyle extends BaseTitleBarStyle {

    @Override
    public View createDivider(Context context) {
        View view = super.createDivider(context);
        // Gives the divider an opaque colour, since the base leaves it unpainted.
        applyBackground(view, new ColorDrawable(0xFFECECEC));
        return view;
    }

    @Override
    public Drawable getBackground(Context context) {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public TextView createLeftButton(Context context) {
        TextView button = super.createLeftButton(context);
        // The left and right buttons use different text colours, so changing one does not change
        // the other.
        button.setTextColor(0xFF666666);
        // The idle state stays transparent, and the pressed and selected states share one overlay
        // colour for touch feedback.
        applyBackground(
            button,
            new StateDrawable.Builder().setDefault(new ColorDrawable(Color.TRANSPARENT))
                .setPressed(new ColorDrawable(0x0C000000)).setSelected(new ColorDrawable(0x0C000000)).build());
        return button;
    }

    @Override
    public TextView createTitle(Context context) {
        TextView titleTV = super.createTitle(context);
        titleTV.setTextColor(0xFF222222);
        return titleTV;
    }

    @Override
    public TextView createRightButton(Context context) {
        TextView button = super.createRightButton(context);
        button.setTextColor(0xFFA4A4A4);
        applyBackground(
            button,
            new StateDrawable.Builder().setDefault(new ColorDrawable(Color.TRANSPARENT))
                .setPressed(new ColorDrawable(0x0C000000)).setSelected(new ColorDrawable(0x0C000000)).build());
        return button;
    }

    @Override
    public Drawable getBackIcon(Context context) {
        // Goes through loadDrawable so that the theme is applied on Lollipop and later.
        return loadDrawable(context, R.drawable.bar_arrows_left_black);
    }
}
