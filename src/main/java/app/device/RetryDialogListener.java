/*
 * Dialog listener that starts uploadLog again with the arguments saved in an UploadFailureTask
 * when the dialog's negative dismissal fires.
 */
package app.device;

import android.content.DialogInterface;

import ui.widget.DismissListener;

class RetryDialogListener extends DismissListener {
	final UploadFailureTask task;
	
	RetryDialogListener(UploadFailureTask task) {
		this.task = task;
	}
	
	@Override
	public void onDismissNegative(DialogInterface dialog) {
		super.onDismissPositive(dialog);
		LogUploader.uploadLog(task.context, task.filePath, task.host, task.port, task.username, task.ticket);
	}
	
}
