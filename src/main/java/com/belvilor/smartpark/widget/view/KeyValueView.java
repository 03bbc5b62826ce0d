/*
 * Builds a bordered row in code, with a single-line key label on the left and a value label on the
 * right, both vertically centred. Initial texts and the value's line settings come from XML
 * attributes. An absent or empty attribute shows the loading string, while the setters later
 * replace empty input with an empty string.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppResources;

/**
 * KeyValue视图
 */

public class KeyValueView extends RelativeLayout {

  private TextView keyView;
  private TextView valueView;

  public KeyValueView(Context context) {
    this(context, null);
  }

  public KeyValueView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KeyValueView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    String key = null;
    String value = null;

    int valueLine = 1;
    boolean valueSingleLine = true;
    if (null != attrs) {
      // Indices are positions in AttributeTextView: 0 key text, 1 value line count, 2 value
      // single-line flag, 3 value text; the defaults are 1 and true.
      TypedArray typedArray = context
          .obtainStyledAttributes(attrs, AppResources.StyleableAttrs.AttributeTextView);
      key = typedArray.getString(0);
      value = typedArray.getString(3);
      valueLine = typedArray.getInt(1, 1);
      valueSingleLine = typedArray.getBoolean(2, true);
      typedArray.recycle();
    }

    Resources res = context.getResources();
    // set padding
    int paddingLeft = res.getDimensionPixelSize(R.dimen.view_attr_text_padding);

    setPadding(paddingLeft, 0, paddingLeft, 0);
    setBackgroundResource(R.drawable.selector_border_bg);
    setMinimumHeight(res.getDimensionPixelSize(R.dimen.activity_title_topHeight));

    // add keyView
    LayoutParams keyParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    keyParams.addRule(RelativeLayout.CENTER_VERTICAL);
    keyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // START and END rules exist only from API 17, so older versions rely on the LEFT and RIGHT
    // rules alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      keyParams.addRule(RelativeLayout.ALIGN_PARENT_START);
    }

    keyView = new TextView(context);
    // This id is what RIGHT_OF refers to when the value view is placed.
    keyView.setId(R.id.tv_name);
    keyView.setTextAppearance(context, R.style.TextPrimary);
    keyView.setSingleLine();
    addView(keyView, keyParams);

    // add valueView
    LayoutParams valueParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
    // Anchored both right of the key and to the parent's right edge, so it spans the space
    // between; END gravity pushes its text to the right.
    valueParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_name);
    valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      valueParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    }

    valueView = new TextView(context);
    valueView.setId(R.id.text_view);
    valueView.setTextAppearance(context, R.style.TextSecondary);
    // A count above 1 caps the lines and leaves wrapping on; otherwise the single-line flag
    // decides.
    if (valueLine > 1) {
      valueView.setMaxLines(valueLine);
    } else {
      valueView.setSingleLine(valueSingleLine);
    }
    valueView.setGravity(Gravity.END);
    addView(valueView, valueParams);

    if (TextUtils.isEmpty(key)) {
      keyView.setText(R.string.common_loading);
    } else {
      setKeyText(key);
    }

    if (TextUtils.isEmpty(value)) {
      valueView.setText(R.string.common_loading);
    } else {
      setValueText(value);
    }
  }

  /**
   * Both go through the setters, so null or empty input clears a label instead of showing the
   * loading text.
   */
  public void setKeyAndValue(CharSequence key, CharSequence value) {
    setKeyText(key);
    setValueText(value);
  }

  public void setKeyText(CharSequence key) {
    if (TextUtils.isEmpty(key)) {
      key = "";
    }

    keyView.setText(key);
  }

  public void setValueText(CharSequence value) {
    if (TextUtils.isEmpty(value)) {
      value = "";
    }
    valueView.setText(value);
  }
}
