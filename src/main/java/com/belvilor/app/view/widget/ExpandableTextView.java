/*
 * Shows text cut to a line limit, with a toggle that expands and collapses it. setTextWithMaxLines
 * estimates the line count by measuring the text as a single run at the TextView's text size and
 * dividing by the screen width. When that count is above the limit, the toggle appears.
 * toggleExpand keeps no flag of its own: the toggle's current label decides which state to switch
 * to.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import lib.core.app.res.StringRes;
import app.ui.image.ScreenUtils;

/**
 * TextView支持展开和收缩属性
 */
public class ExpandableTextView extends LinearLayout {

    private static final int DEFAULT_MAX_LINES = 5;//最大默认行数

    private CharSequence text;

    private TextView textView;

    private TextView toggleView;

    private int maxLines;


    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.expandable_text_view, this);
        textView = (TextView) findViewById(IdRes.text_view);
        toggleView = (TextView) findViewById(IdRes.toggle);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpand();
            }
        });
    }


    public void setTextWithMaxLines(CharSequence text, int maxLine) {
        if (text == null) {
            text = "";
        }

        // Identical text returns early, so a new maxLine passed with unchanged text is ignored.
        if (this.text != null && this.text.equals(text)) {
            return;
        }

        this.text = text;
        textView.setText(text);

        this.maxLines = maxLine == 0 ? DEFAULT_MAX_LINES : maxLine;//为0时使用默认行数

        int screenWidth = ScreenUtils.getScreenWidth();

        // Example: 5500 px of text on a 1080 px screen gives ceil(5.09) = 6 lines, above the
        // default 5, so the toggle shows; 5400 px gives exactly 5 and hides it. The full screen
        // width is used, not the view's own width.
        int textLines = (int) Math.ceil(measureTextWidth(text.toString()) / (screenWidth));

        if (textLines > maxLines) {
            toggleView.setVisibility(VISIBLE);

            toggleView.setText(getContext().getString(StringRes.common_text_expand));
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            toggleView.setVisibility(View.GONE);
        }
    }


    public void setText(CharSequence text) {
        setTextWithMaxLines(text, 0);
    }


    private float measureTextWidth(String text) {
        // Only the text size is copied from the TextView, so its typeface and spacing do not
        // affect the measurement.
        Paint paint = new Paint();
        paint.setTextSize(textView.getTextSize());

        return paint.measureText(text);
    }


    public void toggleExpand() {
        String btnText = toggleView.getText().toString();

        // A label matching neither string leaves the view unchanged; the text is set again after
        // each change to the line limit.
        if (getContext().getString(StringRes.common_text_expand).equals(btnText)) {
            toggleView.setText(getContext().getString(StringRes.common_text_collapse));
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setText(text);
        } else if (getContext().getString(StringRes.common_text_collapse).equals(btnText)) {
            toggleView.setText(getContext().getString(StringRes.common_text_expand));
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(text);
        }
    }

}
