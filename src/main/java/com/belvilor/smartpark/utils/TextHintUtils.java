/*
 * Sets hint text with its own font size while leaving the field's text size untouched. The hint is
 * wrapped in a span covering the whole string, sized in density-independent pixels, and copied
 * into an immutable SpannedString before setHint. clearText empties an EditText and ignores null.
 */
package com.belvilor.smartpark.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditView 输入框提示
 */
public class TextHintUtils {

    /**
     * @param editView 输入框
     * @param hintStr  提示文字
     * @param textSize 提示文字大小，单位：dp
     */
    public static void setEditHint(final EditText editView, String hintStr,
                                   @androidx.annotation.Dimension(unit = androidx.annotation.Dimension.DP) int textSize) {
        // A null or empty hint returns early, so the previous hint is kept rather than cleared.
        if (TextUtils.isEmpty(hintStr)) {
            return;
        }
        SpannableString span = new SpannableString(hintStr);
        // The true flag makes AbsoluteSizeSpan read textSize as dp, so 14 becomes 28 px on a
        // screen of density 2.0.
        AbsoluteSizeSpan cusSpan = new AbsoluteSizeSpan(textSize, true);
        span.setSpan(cusSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editView.setHint(new SpannedString(span));
    }

    /**
     * @param editView 文本控件
     * @param hintStr  提示文字
     * @param textSize 提示文字大小，单位：dp
     */
    public static void setTextViewHint(final TextView editView, String hintStr,
                                   @androidx.annotation.Dimension(unit = androidx.annotation.Dimension.DP) int textSize) {
        // Same steps as setEditHint. The empty-hint check comes first, so an empty hint with a
        // null view returns quietly.
        if (TextUtils.isEmpty(hintStr)) {
            return;
        }
        SpannableString span = new SpannableString(hintStr);
        AbsoluteSizeSpan cusSpan = new AbsoluteSizeSpan(textSize, true);
        span.setSpan(cusSpan, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editView.setHint(new SpannedString(span));
    }

    /**
     * 清空输入框
     *
     * @param editText 输入框
     */
    public static void clearText(final EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }
}
