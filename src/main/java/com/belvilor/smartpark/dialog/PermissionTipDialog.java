/*
 * Centered tip dialog showing a message with a single confirm button, its panel sized to 80% of
 * the screen width. initView, called from onCreate, inflates the layout, resizes the panel through
 * adjustLayout and makes the confirm button dismiss and then call onConfirm on the callback if one
 * was given. The message and confirm-text setters find their views on each call and are no-ops
 * when the view is absent.
 */
package com.belvilor.smartpark.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;

/**
 * <p>
 * Description: 权限列表提示
 * </p>
 */
public class PermissionTipDialog extends AlertDialog {

	/** 宽度占屏幕宽度的比例 */
	public static final float WIDTH_RATIO = 0.80F;

	private ConfirmCallback callback;

	private boolean cancelHidden = false;

	public PermissionTipDialog(Context context, ConfirmCallback callback) {
		super(context);

		this.callback = callback;
	}

	public PermissionTipDialog(Context context, boolean cancelHidden, ConfirmCallback callback) {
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
		// A null result, before the layout exists or when the id is missing, makes the call a
		// no-op.
		TextView textView = findViewById(org.libsdl.app.R.id.message);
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
		Button confirm = findViewById(R.id.confirm);
		if (confirm != null) {
			confirm.setText(textId);
		}
	}

	/**
	 * 初始化对话框内容
	 */
	protected void initView() {

		super.setContentView(R.layout.dialog_tip_permission);

		this.adjustLayout();

		Button confirmButton = findViewById(R.id.confirm);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissal comes before the callback; onConfirm is the only callback method this
				// dialog ever invokes.
				PermissionTipDialog.this.dismiss();
				if (null != PermissionTipDialog.this.callback) {
					PermissionTipDialog.this.callback.onConfirm(PermissionTipDialog.this);
				}
			}
		});

	}

	protected void adjustLayout() {
		// Unlike ConfirmDialog, this only centers the window and widens the content panel, leaving
		// the window's own width, padding and background unchanged.
		super.getWindow().setGravity(Gravity.CENTER);

		View contentView = this.findViewById(R.id.dialog_content_layout);
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		params.width = (int) (ScreenUtils.getScreenWidth() * WIDTH_RATIO);
		contentView.setLayoutParams(params);
	}
}
