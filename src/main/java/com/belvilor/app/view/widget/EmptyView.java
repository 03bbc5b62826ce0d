/*
 * Placeholder for a list with no data, switching one icon and one text between normal, loading and
 * error states. Normal and loading resources are stored by setResources or setLoading and drawn
 * only when a state method runs; the constructor stores defaults without drawing them. showNormal
 * and showError skip work when already in their state, while setLoading always redraws.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.kit.app.R;
import app.device.StringUtils;

/**
 * Empty data set view.
 *
 */
public class EmptyView extends RelativeLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;

    private ImageView iconView;
    private TextView textView;

    private int normalIconRes;
    private String normalText;

    private int loadingIconRes;
    private String loadingText;

    /**
     * Starts as normal even though nothing is drawn yet, so a first showNormal call returns
     * without setting the icon or text.
     */
    private int state = STATE_NORMAL;

    /**
     * Constructor.
     */
    public EmptyView(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     */
    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     */
    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.empty_view, this);

        iconView = findViewById(R.id.empty_icon);
        textView = findViewById(R.id.empty_text);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setResources(R.drawable.icon_empty_image, R.string.view_empty_no_data,
                R.drawable.icon_empty_view_loading, R.string.view_empty_loading);
    }

    /**
     * Show error text.
     */
    public EmptyView showError(String error) {
        // A second call while in error keeps the first message.
        if (state == STATE_ERROR) {
            return this;
        }

        iconView.setImageResource(R.drawable.icon_empty_image_error);
        textView.setText(StringUtils.nullToEmpty(error));
        state = STATE_ERROR;

        return this;
    }

    /**
     * Set default resource.
     */
    public EmptyView setResources(int normalIcon, int normalText, int loadingIcon,
            int loadingText) {
        // Zero ids keep the current values. Strings are resolved now, and nothing already shown is
        // redrawn.
        if (normalIcon != 0) {
            this.normalIconRes = normalIcon;
        }
        if (normalText != 0) {
            this.normalText = getContext().getString(normalText);
        }

        if (loadingIcon != 0) {
            this.loadingIconRes = loadingIcon;
        }
        if (loadingText != 0) {
            this.loadingText = getContext().getString(loadingText);
        }

        return this;
    }

    /**
     * Set loading default icon and text.
     */
    public EmptyView showLoadingDefault() {
        return setLoading(0, null);
    }

    /**
     * Set loading text.
     */
    public EmptyView setLoadingText(String text) {
        return setLoading(0, text);
    }

    /**
     * Set loading icon and text.
     */
    public EmptyView setLoading(int iconRes, String text) {
        // A zero icon or null text keeps the stored value, so setLoading(0, null) redraws the
        // stored loading state.
        if (iconRes != 0) {
            this.loadingIconRes = iconRes;
        }
        if (text != null) {
            this.loadingText = text;
        }
        showLoadingState();

        return this;
    }

    /**
     * Show loading state.
     */
    private void showLoadingState() {
        iconView.setImageResource(loadingIconRes);
        textView.setText(loadingText);
        state = STATE_LOADING;
    }

    /**
     * Show normal state.
     */
    public EmptyView showNormal() {
        if (state == STATE_NORMAL) {
            return this;
        }

        iconView.setImageResource(normalIconRes);
        textView.setText(normalText);
        state = STATE_NORMAL;
        return this;
    }
}
