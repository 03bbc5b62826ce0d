/*
 * Main-thread task posted when the log-server upload throws. It closes the waiting dialog held in
 * the shared reference and shows a confirm dialog with the failure message and the cancel and
 * retry labels. It keeps every uploadLog argument so RetryDialogListener can repeat the call
 * unchanged.
 */
package app.device;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

import ui.widget.ConfirmDialog;
import ui.widget.WaitingDialog;

final class UploadFailureTask implements Runnable {
	final AtomicReference <WaitingDialog> reference;
	final Context context;
	final String message;
	final String filePath;
	final String host;
	final int port;
	final String username;
	final String ticket;
	
	UploadFailureTask(AtomicReference <WaitingDialog> reference, Context context, String message, String filePath, String host, int port, String username, String ticket) {
		this.reference = reference;
		this.context = context;
		this.message = message;
		this.filePath = filePath;
		this.host = host;
		this.port = port;
		this.username = username;
		this.ticket = ticket;
	}
			
	public void run() {
		reference.get().dispatchResult(0);
		ConfirmDialog.showConfirmFull(context, LogUploader.infoTitle, LogUploader.uploadFailPrefix + message, new RetryDialogListener(this), LogUploader.cancelLabel, LogUploader.retryLabel, null);
	}			
}
