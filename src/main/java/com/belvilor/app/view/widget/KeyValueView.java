/*
 * Builds a one-row key/value field in code: a key TextView on the leading side and a value
 * TextView filling the rest with its text aligned to the end. Optional XML attributes give the
 * initial texts and the value's line settings. Missing texts show the loading string until
 * setKeyText, setValueText or setKeyValue replaces them.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.common.app.R;

/**
 * 左侧key，右侧Value的控件
 *
 */
public class KeyValueView extends RelativeLayout
{

    private TextView keyView;

    private TextView valueView;

    public KeyValueView(Context context)
    {
        this(context, null);
    }

    public KeyValueView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public KeyValueView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Defaults used when the view is created from code with no attributes.
        String keyText = null, valueText = null;
        int maxLines = 1;
        boolean singleLine = true;

        if (null != attrs)
        {
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.AttributeTextView);
            keyText = tArray.getString(R.styleable.AttributeTextView_atv_key);
            valueText = tArray.getString(R.styleable.AttributeTextView_atv_value);
            maxLines = tArray.getInt(R.styleable.AttributeTextView_atv_maxLines, 1);
            singleLine = tArray.getBoolean(R.styleable.AttributeTextView_atv_singleLine, true);
            // The array is recycled right after reading, so the values are kept in locals.
            tArray.recycle();
        }

        Resources resources = context.getResources();

        int padding = resources.getDimensionPixelSize(R.dimen.view_attr_text_padding);
        setPadding(padding, 0, padding, 0);

        setBackgroundResource(R.drawable.selector_border_bg);

        // 控件最小高度
        int minHeight = resources.getDimensionPixelSize(R.dimen.activity_title_height);
        setMinimumHeight(minHeight);

        // key view准备
        RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        keyParams.addRule(RelativeLayout.CENTER_VERTICAL);
        keyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The START and END rules exist only from API 17; the LEFT and RIGHT rules cover older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            keyParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        keyView = new TextView(context);
        // This id must be set before the value view is added, because the value's RIGHT_OF rule
        // refers to it.
        keyView.setId(R.id.tv_text);
        keyView.setTextAppearance(context, R.style.TextPrimary);
        keyView.setSingleLine();
        addView(keyView, keyParams);

        // value view准备
        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Together with the right-edge alignment, this stretches the value between the key and the
        // right edge, and Gravity.END pushes its text to the end.
        valueParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_text);
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            valueParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        valueView = new TextView(context);
        valueView.setId(R.id.text_view);
        valueView.setTextAppearance(context, R.style.TextSecondary);
        // A maxLines above 1 wins. Otherwise singleLine alone decides, and false sets no line cap
        // here.
        if (maxLines > 1)
        {
            valueView.setMaxLines(maxLines);
        }
        else
        {
            valueView.setSingleLine(singleLine);
        }
        valueView.setGravity(Gravity.END);
        addView(valueView, valueParams);

        if (TextUtils.isEmpty(keyText))
        {
            keyView.setText(R.string.common_loading);
        }
        else
        {
            setKeyText(keyText);
        }

        if (TextUtils.isEmpty(valueText))
        {
            valueView.setText(R.string.common_loading);
        }
        else
        {
            setValueText(valueText);
        }
    }

    public void setKeyValue(CharSequence key, CharSequence value)
    {
        setKeyText(key);
        setValueText(value);
    }

    public void setKeyText(CharSequence key)
    {
        // Null or empty input clears the text; it does not bring back the loading placeholder.
        keyView.setText(TextUtils.isEmpty(key) ? "" : key);
    }

    public void setValueText(CharSequence value)
    {
        valueView.setText(TextUtils.isEmpty(value) ? "" : value);
    }
}
