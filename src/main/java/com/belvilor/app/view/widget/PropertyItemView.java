/*
 * Row view showing an optional icon, a key label and a value label, inflated into itself over a
 * common selector background. Styled XML attributes can set both texts, the icon, and each label's
 * color and size. Setting a value text also toggles the icon's selected state. Both texts are
 * saved into, and restored from, a Bundle that wraps the parent's state.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import lib.shared.core.R;

public class PropertyItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView keyView;
    private TextView valueView;

    public PropertyItemView(Context context) {
        this(context, null);
    }

    public PropertyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setBackgroundResource(R.drawable.sel_bg_common_btn);

        // Inflating with this view as root puts the layout's children directly inside it, so the
        // ids below are found among them.
        View.inflate(context, R.layout.view_property_item, this);
        iconView = findViewById(R.id.iv_icon);
        keyView = findViewById(R.id.tv_key);
        valueView = findViewById(R.id.tv_value);

        if (attrs != null) {
            // Each attribute is applied only when present, so anything missing keeps the inflated
            // layout's value. The array is recycled once read.
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PropertyItemView);

            if (t.hasValue(R.styleable.PropertyItemView_piv_keyText)) {
                setKeyText(t.getText(R.styleable.PropertyItemView_piv_keyText));
            }

            if (t.hasValue(R.styleable.PropertyItemView_piv_valueText)) {
                setValueText(t.getText(R.styleable.PropertyItemView_piv_valueText));
            }

            if (t.hasValue(R.styleable.PropertyItemView_piv_icon)) {

                setIconResource(t.getResourceId(R.styleable.PropertyItemView_piv_icon, 0));
            }

            if (t.hasValue(R.styleable.PropertyItemView_piv_keyColor)) {
                keyView.setTextColor(t.getColor(R.styleable.PropertyItemView_piv_keyColor, Color.BLACK));
            }

            if (t.hasValue(R.styleable.PropertyItemView_piv_keySize)) {
                // The float goes to setTextSize, which reads it as scaled pixels.
                keyView.setTextSize(t.getFloat(R.styleable.PropertyItemView_piv_keySize,
                        16));
            }

            if (t.hasValue(R.styleable.PropertyItemView_piv_valueColor)) {
                valueView.setTextColor(t.getColor(R.styleable.PropertyItemView_piv_valueColor, Color.BLACK));
            }

            if (t.hasValue(R.styleable.PropertyItemView_piv_valueSize)) {
                valueView.setTextSize(t.getFloat(R.styleable.PropertyItemView_piv_valueSize,
                        14));
            }

            t.recycle();
        }

    }

    public void setIconResource(int resId) {
        // A resource id of 0 hides the icon, a positive id shows and sets it, and a negative id
        // leaves the icon unchanged.
        if (resId == 0) {
            iconView.setVisibility(View.GONE);
        } else if (resId > 0) {
            if (iconView.getVisibility() != View.VISIBLE) {
                iconView.setVisibility(View.VISIBLE);
            }

            iconView.setImageResource(resId);
        }

    }

    public void setKeyText(@StringRes int resId) {
        setKeyText(this.getContext().getString(resId));
    }

    public void setKeyText(CharSequence text) {
        // Null or empty text clears the label instead of being set as is.
        if (text != null && text.length() > 0) {
            keyView.setText(text);
        } else {
            keyView.setText("");
        }
    }

    public void setValueText(@StringRes int resId) {
        setValueText(getContext().getString(resId));
    }

    public void setValueText(CharSequence text) {
        // The icon's selected state follows whether the row currently has a value, and it is
        // cleared along with an empty value.
        if (text != null && text.length() > 0) {
            valueView.setText(text);
            iconView.setSelected(true);
        } else {
            valueView.setText("");
            iconView.setSelected(false);
        }

    }

    public String getKeyText() {
        return keyView.getText().toString();
    }

    public String getValueText() {
        return valueView.getText().toString();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Only a Bundle is unpacked. A missing key gives null, which the setters turn into an
        // empty label and, for the value, an unselected icon.
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;

            setKeyText(bundle.getString("text_key"));
            setValueText(bundle.getString("text_value"));

            Parcelable state = bundle.getParcelable("ins_state");
            super.onRestoreInstanceState(state);
        } else {
            super.onRestoreInstanceState(parcelable);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent state is stored under ins_state so restore can hand it back to the parent.
        // These key names must match the ones read in onRestoreInstanceState.
        bundle.putParcelable("ins_state", super.onSaveInstanceState());

        bundle.putString("text_key", keyView.getText().toString());
        bundle.putString("text_value", valueView.getText().toString());

        return bundle;
    }
}
