/*
 * Builds a StateListDrawable from up to three drawables, adding only those that were set.
 */
package com.belvilor.basemodule.titlebar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A state list drawable for the bar's buttons: pressed and selected states over a default.
 */
public class StateDrawable extends StateListDrawable {

    public static class Builder {
        private Drawable defaultDrawable;
        private Drawable pressed;
        private Drawable selected;

        public Builder setDefault(Drawable drawable) {
            this.defaultDrawable = drawable;
            return this;
        }

        public Builder setPressed(Drawable drawable) {
            this.pressed = drawable;
            return this;
        }

        public Builder setSelected(Drawable drawable) {
            this.selected = drawable;
            return this;
        }

        public StateDrawable build() {
            // A StateListDrawable takes the first state set that matches, so order matters.
            // Pressed is added before selected and wins when both hold. The empty default set
            // matches anything, so it goes last and doesn't hide the other two.
            StateDrawable drawable = new StateDrawable();
            if (pressed != null) {
                drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }
            if (selected != null) {
                drawable.addState(new int[]{android.R.attr.state_selected}, selected);
            }
            if (defaultDrawable != null) {
                drawable.addState(new int[]{}, defaultDrawable);
            }
            return drawable;
        }
    }
}
