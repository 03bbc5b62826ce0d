/*
 * Placeholder panel that shows a loading indicator, or a text line with an icon above it, for
 * empty lists and errors. The state field records which content is currently shown. showError and
 * the icon-text methods skip all work when their state is already active, so repeated calls do not
 * rebuild the text or drawable. Every method returns the view so calls can be chained.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.widget.load.LoadingView;

public class EmptyView extends RelativeLayout {

    private static final int STATE_NONE = 0;

    private static final int STATE_ICON = 1;

    private static final int STATE_ERROR = 2;


    private TextView textView;

    private LoadingView loadingView;

    /**
     * showTextAndIcon also sets STATE_NONE, even though it leaves its own text and icon in place.
     */
    private int state = STATE_NONE;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.empty_view, this);
        textView = findViewById(R.id.empty_text);
        loadingView = findViewById(R.id.view_loading);
    }

    public EmptyView showLoading() {
        loadingView.setVisibility(VISIBLE);
        // The loading text is restored and the icon dropped only when another state was active;
        // after showTextAndIcon the state is already NONE, so its text and icon stay beside the
        // spinner.
        if (state != STATE_NONE) {
            textView.setText(R.string.view_empty_loading);
            textView.setCompoundDrawables(null, null, null, null);
            state = STATE_NONE;
        }
        return this;
    }

    public EmptyView hideLoading() {
        loadingView.setVisibility(GONE);
        return this;
    }

    public EmptyView showNoData() {
        return showText(getContext().getString(R.string.view_empty_no_data));
    }

    public EmptyView showError(int errorCode, int accurateCode) {
        // While already in the error state, later calls are ignored, even with different codes, so
        // the first error message stays on screen.
        if (state != STATE_ERROR) {
            loadingView.setVisibility(GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_empty_image);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // setCompoundDrawables draws with the bounds set just above, unlike the
            // intrinsic-bounds variant used in showTextAndIcon.
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setText(ErrorCodeMapper.getInstance().getErrorMessage(errorCode, accurateCode));
            state = STATE_ERROR;
        }
        return this;
    }

    public EmptyView showText(String text) {
        return showTextWithIcon(text, R.drawable.ic_empty_image);
    }

    public EmptyView showTextAndIcon(int textRes, int iconRes) {
        // Always applied, with no state check. It also makes the whole panel visible, which the
        // other methods do not do.
        textView.setText(textRes);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        loadingView.setVisibility(GONE);
        state = STATE_NONE;
        setVisibility(VISIBLE);
        return this;
    }

    public EmptyView showNoDataWithIcon(int drawableRes) {
        return showTextWithIcon(getContext().getString(R.string.view_empty_no_data),
                drawableRes);
    }

    public EmptyView showTextWithIcon(String text, int drawableRes) {
        // Once in the icon state, later calls with a different text or icon are ignored until
        // showLoading or showError changes the state. For example, showNoData followed by
        // showText("x") keeps the no-data text.
        if (state != STATE_ICON) {
            loadingView.setVisibility(GONE);
            Drawable drawable = getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setText(text);
            state = STATE_ICON;
        }
        return this;
    }
}
