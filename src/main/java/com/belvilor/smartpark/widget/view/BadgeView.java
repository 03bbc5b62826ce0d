/*
 * A dot-sized text view that, on its first show, inserts itself into the target's parent in a top
 * corner, and afterwards only toggles visibility. Position and margins must be set before that
 * first show, because they are read only when the badge is added.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small tip mark placed over the corner of a target view, shown or hidden on demand.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;

    public static final int POSITION_TOP_RIGHT = 2;

    /**
     * The view the badge decorates; the badge is added to this view's parent, not to the view
     * itself.
     */
    private final View target;

    private int badgePosition = POSITION_TOP_RIGHT;

    private int marginHorizontal;

    private int marginVertical;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.marginHorizontal = horizontal;
        this.marginVertical = vertical;
    }

    public void show() {
        // The badge is added only once, and only when the target's parent is a ViewGroup.
        if (getParent() == null && target != null && target.getParent() instanceof ViewGroup) {
            float density = getResources().getDisplayMetrics().density;
            // The badge is an 8 dp square.
            int size = (int) (8 * density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                    Gravity.TOP | (badgePosition == POSITION_TOP_LEFT ? Gravity.LEFT : Gravity.RIGHT));
            // Margins are in dp: with a margin of 4 at density 2, both sides and the top get 8 px,
            // and the bottom gets 0.
            params.setMargins((int) (marginHorizontal * density), (int) (marginVertical * density),
                    (int) (marginHorizontal * density), 0);
            ((ViewGroup) target.getParent()).addView(this, params);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
