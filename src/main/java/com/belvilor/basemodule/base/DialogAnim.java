package com.belvilor.basemodule.base;

/**
 * Window animations for dialogs.
 */
public final class DialogAnim {

    private DialogAnim() {
    }

    public static final class Styles {
        /** The iOS-like scale-in used by the app's confirm dialogs. */
        public static final int ANIM_IOS = android.R.style.Animation_Dialog;
        public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

        private Styles() {
        }
    }
}
