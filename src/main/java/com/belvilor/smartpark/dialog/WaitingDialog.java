/*
 * Non-interactive wait dialog that reuses ConfirmDialog's centering and 80% width with a different
 * layout, wiring no buttons and passing no callback.
 */
package com.belvilor.smartpark.dialog;

import android.content.Context;

import com.belvilor.newsteel.R;

/**
 * <p/>
 * Description: 等待对话框，无监听
 * </p>
 */
public class WaitingDialog extends ConfirmDialog {

	public WaitingDialog(Context context) {
		super(context, null);
	}

	@Override
	protected void initView() {

		setContentView(R.layout.dialog_waiting);

		adjustLayout();
	}
}
