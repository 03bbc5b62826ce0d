/*
 * Transparent style whose left and right buttons replace the inherited pressed/selected
 * StateDrawable with the theme's selectableItemBackground. This gives the platform's own touch
 * feedback. The title, divider, text colours and back icon are all inherited unchanged.
 */
package com.belvilor.basemodule.titlebar.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Ripple feedback style based on {@link TransparentTitleBarStyle}.
 *
 */
public class RippleTitleBarStyle extends TransparentTitleBarStyle {

    @Override
    public TextView createLeftButton(Context context) {
        TextView button = super.createLeftButton(context);

        Drawable rippleDrawable = getRippleDrawable(context);
        // When the theme does not resolve the attribute, null comes back and the button keeps the
        // StateDrawable set by TransparentTitleBarStyle.
        if (rippleDrawable != null) {
            applyBackground(button, rippleDrawable);
        }

        return button;
    }

    @Override
    public TextView createRightButton(Context context) {
        TextView button = super.createRightButton(context);

        Drawable rippleDrawable = getRippleDrawable(context);
        if (rippleDrawable != null) {
            applyBackground(button, rippleDrawable);
        }

        return button;
    }

    /**
     * Resolves the attribute against the context's theme, following references, then loads the
     * resulting resource id. Returns null when the attribute does not resolve. Each button calls
     * this separately and so loads its own drawable.
     */
    public Drawable getRippleDrawable(Context context) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
            return loadDrawable(context, typedValue.resourceId);
        }

        return null;
    }
}
