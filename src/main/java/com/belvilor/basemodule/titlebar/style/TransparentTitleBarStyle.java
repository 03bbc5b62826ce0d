/*
 * Title bar with a transparent background, so whatever lies behind it shows through. The title,
 * both buttons and the back arrow are white, and both buttons get a background that changes when
 * pressed or selected. The divider is painted but hidden. Every creator starts from the
 * BaseTitleBarStyle version.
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
 * Transparent style.
 *
 */
public class TransparentTitleBarStyle extends BaseTitleBarStyle {

    @Override
    public View createDivider(Context context) {
        View divider = super.createDivider(context);
        applyBackground(divider, new ColorDrawable(0xFFECECEC));
        // The divider is coloured but INVISIBLE, so it keeps its place in the layout and draws
        // nothing. Setting it VISIBLE later shows the coloured line with no further setup.
        divider.setVisibility(View.INVISIBLE);
        return divider;
    }

    @Override
    public Drawable getBackground(Context context) {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public TextView createLeftButton(Context context) {
        TextView button = super.createLeftButton(context);
        button.setTextColor(Color.WHITE);
        // The idle state stays transparent, so only pressing or selecting the button darkens it.
        applyBackground(
            button,
            new StateDrawable.Builder().setDefault(new ColorDrawable(Color.TRANSPARENT))
                .setPressed(new ColorDrawable(0x22000000)).setSelected(new ColorDrawable(0x22000000)).build());
        return button;
    }

    @Override
    public TextView createTitle(Context context) {
        TextView titleTV = super.createTitle(context);
        titleTV.setTextColor(Color.WHITE);
        return titleTV;
    }

    @Override
    public TextView createRightButton(Context context) {
        TextView button = super.createRightButton(context);
        button.setTextColor(Color.WHITE);
        // Same state backgrounds as the left button, so both buttons react alike.
        applyBackground(
            button,
            new StateDrawable.Builder().setDefault(new ColorDrawable(Color.TRANSPARENT))
                .setPressed(new ColorDrawable(0x22000000)).setSelected(new ColorDrawable(0x22000000)).build());
        return button;
    }

    @Override
    public Drawable getBackIcon(Context context) {
        return loadDrawable(context, R.drawable.bar_arrows_left_white);
    }
}
