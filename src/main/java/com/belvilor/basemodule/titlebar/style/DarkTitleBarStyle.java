/*
 * Dark look for the title bar: a black background, a white divider, light text and an arrow back
 * icon. Both buttons get a background that changes when pressed or selected. Each creator calls
 * the BaseTitleBarStyle version first and only overrides colours, so layout, sizes and single-line
 * behaviour stay those of the base.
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
 * 深色标题栏样式，默认黑色背景
 *
 */
public class DarkTitleBarStyle extends BaseTitleBarStyle {

    @Override
    public View createDivider(Context context) {
        View divider = super.createDivider(context);
        // Paints the base's uncoloured one-pixel line so that it shows against the black bar.
        applyBackground(divider, new ColorDrawable(Color.WHITE));
        return divider;
    }

    @Override
    public Drawable getBackground(Context context) {
        return new ColorDrawable(Color.BLACK);
    }

    @Override
    public TextView createLeftButton(Context context) {
        TextView button = super.createLeftButton(context);
        button.setTextColor(0xCCFFFFFF);
        // The StateDrawable keeps a transparent default and uses the same overlay for the pressed
        // and selected states. A tap therefore gives feedback without changing how the idle button
        // looks.
        applyBackground(
            button,
            new StateDrawable.Builder().setDefault(new ColorDrawable(Color.TRANSPARENT))
                .setPressed(new ColorDrawable(0x66FFFFFF)).setSelected(new ColorDrawable(0x66FFFFFF)).build());

        return button;
    }

    @Override
    public TextView createTitle(Context context) {
        TextView titleTV = super.createTitle(context);
        titleTV.setTextColor(0xEEFFFFFF);
        return titleTV;
    }

    @Override
    public TextView createRightButton(Context context) {
        TextView button = super.createRightButton(context);
        button.setTextColor(0xCCFFFFFF);
        applyBackground(
            button,
            new StateDrawable.Builder().setDefault(new ColorDrawable(Color.TRANSPARENT))
                .setPressed(new ColorDrawable(0x66FFFFFF)).setSelected(new ColorDrawable(0x66FFFFFF)).build());
        return button;
    }

    @Override
    public Drawable getBackIcon(Context context) {
        // Goes through loadDrawable so that the theme is applied on Lollipop and later.
        return loadDrawable(context, R.drawable.bar_arrows_left_white);
    }
}
