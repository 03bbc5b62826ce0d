package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.internal.InternalClassics):
 * the arrow, title and time row of the classic header and footer, built in code.
 */
public abstract class InternalClassics extends InternalAbstract {

    protected final ImageView mArrowView;
    protected final TextView mTitleText;
    protected final TextView mTimeText;

    protected InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpinnerStyle = SpinnerStyle.Translate;
        int pad = dp(16);
        setPadding(0, pad, 0, pad);
        setMinimumHeight(dp(60));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // The arrow gets no image unless setArrowResourceInternal is called, so it stays blank in
        // this stub; the library's classic header and footer draw a default arrow.
        mArrowView = new ImageView(context);
        row.addView(mArrowView, new LinearLayout.LayoutParams(dp(20), dp(20)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.DKGRAY);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTimeText = new TextView(context);
        mTimeText.setTextColor(Color.GRAY);
        mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(mTitleText);
        texts.addView(mTimeText);
        row.addView(texts);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(row, lp);
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
            mTimeText.setTextColor(colors[1]);
        }
    }

    protected void setSpinnerStyleInternal(@NonNull SpinnerStyle style) {
        mSpinnerStyle = style;
    }

    protected void setArrowResourceInternal(int resId) {
        mArrowView.setImageResource(resId);
    }

    protected void setTitleSize(float sp) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    protected void setTimeSize(float sp) {
        mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    protected void setDrawableSizeInternal(float dpSize) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowView.getLayoutParams();
        lp.width = lp.height = dp(dpSize);
        mArrowView.setLayoutParams(lp);
    }

    protected void setDrawableMarginInternal(float dpMargin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mArrowView.getLayoutParams();
        lp.rightMargin = dp(dpMargin);
        mArrowView.setLayoutParams(lp);
    }

    protected void showTime(boolean show) {
        mTimeText.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
