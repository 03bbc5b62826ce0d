/*
 * Shows a full-width sheet pinned to the bottom of the screen, into which callers stack buttons
 * separated by one-pixel grey lines. onCreate inflates the layout and captures the button
 * container, so addButton works only after the dialog has been created (normally by show());
 * earlier calls log an error and add nothing. Each addition re-runs the background pass, so the
 * first, last and middle buttons get matching drawables. The cancel button from the layout simply
 * dismisses the dialog.
 */
package com.belvilor.smartpark.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvilor.newsteel.R;
import app.file.LogUtils;

public class BottomSelectDialog extends AlertDialog {

	/**
	 * Null until onCreate runs; afterwards it holds buttons and separator views interleaved.
	 */
	protected LinearLayout contentLayout;

	public BottomSelectDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window w = getWindow();
		// 横向占满屏幕
		applyWindowStyle(w);

		setContentView(R.layout.bottom_select_dialog);

		contentLayout = (LinearLayout) findViewById(R.id.dialog_content);

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Pins the window to the bottom edge, stretches it across the full width and lets its height
	 * follow the content.
	 */
	private void applyWindowStyle(Window w) {
		w.setGravity(Gravity.BOTTOM);
		// 添加进入动画
		w.setWindowAnimations(R.style.popupWindowAnim);

		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(lp);
	}

	public void addButton(int textId, View.OnClickListener listener) {
		if (contentLayout == null) {
			LogUtils.error("button content layout is null");
			return;
		}

		// 已有子view，添加分割线
		if (contentLayout.getChildCount() > 0) {
			// A separator goes before every button except the first, so children alternate button,
			// line, button; three buttons give five children.
			View separate = new View(getContext());
			separate.setBackgroundColor(Color.rgb(235, 235, 235));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

			separate.setLayoutParams(lp);

			contentLayout.addView(separate);
		}

		Button temp = new Button(getContext());
		temp.setText(textId);
		temp.setTextColor(getContext().getResources().getColor(R.color.text_title));
		temp.setTextSize(20);
		temp.setOnClickListener(listener);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
				.LayoutParams.WRAP_CONTENT);

		temp.setLayoutParams(lp);
		contentLayout.addView(temp);

		// Backgrounds are recomputed after each addition because the button that was last must
		// switch from the bottom drawable to the middle one.
		updateButtonBackgrounds();
	}

	private void updateButtonBackgrounds() {
		if (contentLayout == null) {
			LogUtils.error("button content layout is null");
			return;
		}

		// The count includes separators. Example: three buttons give five children; index 0 gets
		// the up drawable, index 4 the down drawable, and the loop visits indices 1 to 3, where
		// the instanceof check skips the separators at 1 and 3 and gives index 2 the center
		// drawable.
		int count = contentLayout.getChildCount();

		if (count == 1) {
			contentLayout.getChildAt(0).setBackgroundResource(R.drawable.btn_bottom_dialog_single);
		}
		else if (count > 1) {
			int last = count - 1;

			contentLayout.getChildAt(0).setBackgroundResource(R.drawable.btn_bottom_dialog_up);

			contentLayout.getChildAt(last).setBackgroundResource(R.drawable.btn_bottom_dialog_down);

			for (int i = 1; i < last; i++) {
				View v = contentLayout.getChildAt(i);

				if (v instanceof Button) {
					v.setBackgroundResource(R.drawable.btn_bottom_dialog_center);
				}
			}
		}
	}
}
