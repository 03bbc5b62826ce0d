/*
 * Centered confirm/cancel dialog whose content panel is sized to 80% of the screen width and which
 * reports taps through a ConfirmCallback. onCreate calls initView, which inflates the layout,
 * resizes the window through adjustLayout and wires both buttons; each button dismisses first and
 * then invokes the callback if one was given. The setter methods look their views up on each call
 * and do nothing when the view is absent, so they take effect only after the dialog has been
 * created. Subclasses can override initView to swap the layout and still reuse adjustLayout.
 */
package com.belvilor.smartpark.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;

/**
 * <p>
 * Description: 自定义对话框
 * </p>
 */
public class ConfirmDialog extends AlertDialog {

	/** 宽度占屏幕宽度的比例 */
	public static final float WIDTH_RATIO = 0.80F;

	private ConfirmCallback callback;

	/**
	 * When true, initView hides the cancel button and gives it no listener, so onCancel is never
	 * called from it.
	 */
	private boolean cancelHidden = false;

	public ConfirmDialog(Context context, ConfirmCallback callback) {
		super(context);

		this.callback = callback;
	}

	public ConfirmDialog(Context context, boolean cancelHidden, ConfirmCallback callback) {
		super(context);

		this.callback = callback;
		this.cancelHidden = cancelHidden;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}

	/**
	 * 由上层设置dialog的消息内容
	 * 
	 * @param message
	 */
	@Override
	public void setMessage(CharSequence message) {
		// The null check turns calls made before the layout exists, or against a layout without
		// this id, into no-ops.
		TextView textView = (TextView) this.findViewById(org.libsdl.app.R.id.message);
		if (null != textView) {
			textView.setText(message);
		}
	}

	/**
	 * 设置确认文字内容，如果按钮不存在，则不更新显示内容
	 * 
	 * @param textId
	 */
	public void setConfirmText(int textId) {
		Button confirm = (Button) this.findViewById(R.id.confirm);
		if (confirm != null) {

			confirm.setText(textId);
		}
	}

	public void hideCancelButton() {
		Button cancelButton = (Button) this.findViewById(R.id.cancel);
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	public void setCancelText(int textId) {
		Button cancelButton = (Button) this.findViewById(R.id.cancel);
		if (cancelButton != null) {
			cancelButton.setText(textId);
		}
	}
	
	public void setTitleText(int textId) {
		TextView titleView = (TextView) this.findViewById(com.belvilor.newsteel.R.id.title);
		if (null != titleView) {
			titleView.setText(textId);
			// Setting the text also makes the title visible, whatever visibility it had before.
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化对话框内容
	 */
	protected void initView() {

		// super.setContentView replaces the standard AlertDialog content with the custom layout;
		// both buttons looked up below are dereferenced without null checks, so the layout must
		// contain them.
		super.setContentView(R.layout.dialog_mine);

		this.adjustLayout();

		Button confirmButton = (Button) this.findViewById(R.id.confirm);
		Button cancelButton = (Button) this.findViewById(R.id.cancel);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal comes before the callback, so anything the callback opens appears
				// after this dialog has begun closing.
				ConfirmDialog.this.dismiss();
				if (null != ConfirmDialog.this.callback) {
					ConfirmDialog.this.callback.onConfirm(ConfirmDialog.this);
				}
			}
		});

		if (cancelHidden) {
			cancelButton.setVisibility(View.GONE);
		}
		else {

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ConfirmDialog.this.dismiss();
					if (null != ConfirmDialog.this.callback) {
						ConfirmDialog.this.callback.onCancel(ConfirmDialog.this);
					}
				}
			});
		}
	}

	protected void adjustLayout() {

		// 设置窗口宽度为屏幕宽度的0.8
		View contentView = this.findViewById(R.id.dialog_content_layout);

		if (contentView != null) {
			ViewGroup.LayoutParams params = contentView.getLayoutParams();
			// Example: on a 1080-pixel-wide screen the panel becomes (int)(1080 * 0.8) = 864
			// pixels.
			params.width = (int) (ScreenUtils.getScreenWidth() * WIDTH_RATIO);

			Window alertDialogWindow = this.getWindow();

			if (alertDialogWindow != null) {
				WindowManager.LayoutParams layoutParams = alertDialogWindow.getAttributes();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.gravity = Gravity.CENTER;

				// Clearing the decor padding and making its background transparent leaves only the
				// custom panel visible; setLayout then sizes the window to the panel's computed
				// width and its existing height parameter.
				alertDialogWindow.getDecorView().setPadding(0, 0, 0, 0);
				alertDialogWindow.setAttributes(layoutParams);
				alertDialogWindow.getDecorView().setBackgroundResource(R.color.transparent);
				alertDialogWindow.setLayout(params.width, params.height);
			}
		}
	}
}
