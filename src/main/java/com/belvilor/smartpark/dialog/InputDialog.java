/*
 * Centered text-entry dialog with a title, a hinted input field and confirm/cancel buttons, its
 * panel sized to 80% of the screen width. Title and hint passed to the constructor are held until
 * initView, called from onCreate, applies them; both buttons dismiss and then notify the
 * ConfirmCallback, whose handler can read the text back with getInputText. The view-based setters
 * and the getter look up their views on each call and do nothing, or return an empty string, when
 * the view is not there.
 */
package com.belvilor.smartpark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;

/**
 * <p>
 * Description: 文本输入对话框
 * </p>
 */
public class InputDialog extends Dialog {

	/** 宽度占屏幕宽度的比例 */
	public static final float WIDTH_RATIO = 0.80F;

	private ConfirmCallback callback;

	private String titleText;
	private String hintText;

	public InputDialog(Context context, String title, String hint, ConfirmCallback callback) {
		super(context, R.style.InputDialog);

		this.callback = callback;
		this.hintText = hint;
		this.titleText = title;
	}

	public void setInputText(CharSequence text) {
		// null becomes empty text so the cursor position can be taken from a real length; the
		// cursor goes to the end, e.g. after 5 characters for "AB123".
		text = text == null ? "" : text;
		EditText editText = (EditText) this.findViewById(R.id.input);

		if (editText != null) {
			editText.setText(text);
			editText.setSelection(text.length());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) this.findViewById(com.belvilor.newsteel.R.id.title);
		if (null != titleView) {
			titleView.setText(title);
		}
	}

	public void setHint(CharSequence hint) {
		EditText editText = (EditText) this.findViewById(R.id.input);
		if (editText != null) {
			editText.setHint(hint);
		}
	}

	private void initView() {

		super.setContentView(R.layout.dialog_input);
		super.getWindow().setGravity(Gravity.CENTER);

		View contentView = this.findViewById(R.id.dialog_content_layout);
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		// Example: a 720-pixel-wide screen gives (int)(720 * 0.8) = 576 pixels.
		params.width = (int) (ScreenUtils.getScreenWidth() * WIDTH_RATIO);
		contentView.setLayoutParams(params);

		this.setTitle(titleText);
		this.setHint(hintText);

		Button confirmButton = (Button) this.findViewById(R.id.confirm);
		Button cancelButton = (Button) this.findViewById(R.id.cancel);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing does not clear the input field, so onConfirm can still read the
				// entered text through getInputText.
				InputDialog.this.dismiss();
				if (null != InputDialog.this.callback) {
					InputDialog.this.callback.onConfirm(InputDialog.this);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputDialog.this.dismiss();
				if (null != InputDialog.this.callback) {
					InputDialog.this.callback.onCancel(InputDialog.this);
				}
			}
		});

	}

	/**********************************************
	 * 访问方法
	 ***********************************************/

	public CharSequence getInputText() {
		EditText editText = (EditText) this.findViewById(R.id.input);
		if (editText != null) {
			// Returns the field's live Editable rather than a String snapshot, so callers wanting
			// a fixed value should call toString.
			return editText.getText();
		}

		return "";
	}
}
