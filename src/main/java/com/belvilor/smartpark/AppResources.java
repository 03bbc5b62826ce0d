package com.belvilor.smartpark;

import com.belvilor.newsteel.R;

/**
 * The app's styleable attribute sets, as custom views read them.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class StyleableAttrs {

        /** key, valueLines, valueSingleLine, value (KeyValueView). */
        public static final int[] AttributeTextView = R.styleable.AttributeTextView;

        /** businessId (the video views). */
        public static final int[] AllVideoViewType = R.styleable.AllVideoViewType;

        private StyleableAttrs() {
        }
    }
}
