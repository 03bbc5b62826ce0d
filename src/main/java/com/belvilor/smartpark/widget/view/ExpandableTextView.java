/*
 * Shows text cut to five lines with an end ellipsis when it is estimated to need more, plus a
 * toggle label that switches between the cut and the full view. setText stores the text, estimates
 * its line count by measuring the text as one line against the screen width, and shows the toggle
 * only when that estimate is above five. toggle reads the toggle's current label to learn the
 * state, so the two label strings also serve as the state flag. initViews runs in the constructor
 * because both methods use the inflated views.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;

public class ExpandableTextView extends LinearLayout
{

    /**
     * 最多显示5行
     */
    private static final int MAX_COLLAPSED_LINES = 5;

    private CharSequence fullText;

    private TextView contentView;

    private TextView toggleView;

    public ExpandableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    /**
     * 计算字符串的文本宽度，用于判断行数
     * 
     * @param s 文本
     * @return 文本宽度
     */
    private float measureTextWidth(String s)
    {
        // A new Paint is built on each call, and only the text size is copied from the content
        // view.
        Paint paint = new Paint();
        paint.setTextSize(contentView.getTextSize());
        return paint.measureText(s);
    }

    /**
     * 初始化
     */
    private void initViews()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.expandable_text_view, this);
        contentView = (TextView) findViewById(R.id.text_view);
        toggleView = (TextView) findViewById(R.id.toggle);
        toggleView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                toggle();
            }
        });
    }

    public void setText(CharSequence text){
        this.fullText = text;
        contentView.setText(this.fullText);

        int screenWidth = ScreenUtils.getScreenWidth();
        float lineWidth = measureTextWidth(fullText == null ? "" : fullText.toString());
        // Example: 2500 px of text on a 1080 px screen gives ceil(2.31) = 3 lines. Newlines,
        // padding and word wrapping do not enter this estimate, and empty or null text gives 0.
        double lineCount = Math.ceil(lineWidth/screenWidth);
        if (lineCount > MAX_COLLAPSED_LINES)
        {
            toggleView.setVisibility(View.VISIBLE);
            toggleView.setText(getContext().getString(R.string.common_text_expand));

            contentView.setMaxLines(MAX_COLLAPSED_LINES);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }
        else
        {
            toggleView.setVisibility(View.GONE);
        }
    }

    /**
     * 切换展开和收起
     */
    public void toggle()
    {
        // If the label matches neither string, for example while the toggle is hidden and has
        // never been set, toggle does nothing.
        String toggleText = toggleView.getText().toString();
        // 判断当前状态是否已经展开,展开则收起,收起则展开
        if (getContext().getString(R.string.common_text_expand).equals(toggleText))
        {
            toggleView.setText(getContext().getString(R.string.common_text_collapse));
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setText(fullText);
        }
        else if (getContext().getString(R.string.common_text_collapse).equals(toggleText))
        {
            toggleView.setText(getContext().getString(R.string.common_text_expand));
            contentView.setMaxLines(MAX_COLLAPSED_LINES);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setText(fullText);
        }
    }
}
