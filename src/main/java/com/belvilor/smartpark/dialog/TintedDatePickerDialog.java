/*
 * Date picker dialog that recolors the title divider, each spinner's selection divider and the
 * title text with the app's title color once the standard dialog is built. onCreate lets the
 * superclass build the picker first, then tintPickers walks the framework view tree and private
 * fields by reflection. Any failure there, such as an unresolved id, an unexpected child type or
 * an absent field, is caught and logged, and the dialog keeps its default colors for whatever was
 * not yet tinted.
 */
package com.belvilor.smartpark.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import app.file.LogUtils;

import java.lang.reflect.Field;

/**
 * <p>
 * Description: 自定义theme
 * </p>
 *
 */
public class TintedDatePickerDialog extends DatePickerDialog {

	public TintedDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
	}

	private void tintPickers() throws Exception {
		// getIdentifier returns 0 for an unknown name; findViewById then yields null and the next
		// dereference throws into onCreate's catch.
		int titleDividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		int datePickerId = getContext().getResources().getIdentifier("android:id/datePicker", null, null);
		View headerLayout = findViewById(titleDividerId);
		DatePicker picker = (DatePicker) findViewById(datePickerId);

		headerLayout.setBackgroundColor(getContext().getResources().getColor(R.color.text_title));

		// Track down all number pickers
		LinearLayout dateLayout = ((LinearLayout) picker.getChildAt(0));
		// Expects the picker's first child to hold a layout whose children are all NumberPickers;
		// any other structure throws ClassCastException, which onCreate catches.
		LinearLayout ll = (LinearLayout) dateLayout.getChildAt(0);
		for (int i = 0; i < ll.getChildCount(); i++) {
			NumberPicker child = (NumberPicker) ll.getChildAt(i);
			// The selection divider is a private field, so it is replaced through reflection with
			// a solid color drawable; break stops after the first matching field.
			Field[] fields = NumberPicker.class.getDeclaredFields();
			for (Field f : fields) {
				String name = f.getName();
				if (name.equals("mSelectionDivider")) {
					f.setAccessible(true);
					Drawable colorDrawable = new ColorDrawable(getContext().getResources().getColor(R.color.text_title));
					f.set(child, colorDrawable);
					break;
				}
			}
		}

		// Tint the title text through the AlertController's title view
		Field typeField = AlertDialog.class.getDeclaredField("mAlert");
		// mAlert is AlertDialog's private controller and mTitleView its title TextView; each field
		// is made accessible before it is read.
		typeField.setAccessible(true);
		Object alertController = typeField.get(this);
		Field mTitleView = alertController.getClass().getDeclaredField("mTitleView");
		mTitleView.setAccessible(true);
		TextView mTitleView_obj = (TextView) mTitleView.get(alertController);
		mTitleView_obj.setTextColor(getContext().getResources().getColor(R.color.text_title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Runs after super.onCreate so the picker views exist to be tinted.
			tintPickers();
		}
		catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
