/*
 * Dialog built on ConfirmDialog that shows the waiting layout and adjusts its width when its view
 * is initialized.
 */
package app.ui.dialog;

import android.content.Context;

import app.lib.base.res.LayoutRes;

/**
 * 等待对话框
 */
public class WaitingDialog extends ConfirmDialog {

  public WaitingDialog(Context context) {
    super(context, null);
  }

  @Override
  protected void initView() {
    setContentView(LayoutRes.dialog_waiting);
    adjustWidth();
  }
}
