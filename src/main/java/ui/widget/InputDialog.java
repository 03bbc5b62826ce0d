/*
 * Text input dialog. The static builder lays out an EditText and an optional CheckBox in a padded
 * vertical panel and shows them with fixed positive and negative labels. onResult then sends the
 * entered text and the checkbox state to an InputListener. The base DismissListener is null, so
 * InputListener is the result channel.
 */
package ui.widget;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.device.DensityUtils;

public class InputDialog extends BaseDialog {

	public interface InputListener {
		void OnInputBoxText(String text, boolean isCheck);
	}

	private InputListener inputListener = null;

	protected InputDialog(InputListener listener) {
		super(null);
		this.inputListener = listener;
	}

	private EditText input;
	private CheckBox checkBox;
	private LinearLayout container;
	
	/**
	 * Plain text input with no default text and no explicit hint, so the title doubles as the
	 * hint.
	 */
	public static InputDialog showInput(final Context context, CharSequence title,
			CharSequence checkMessage, InputListener listener) {
		return showInputWithType(context, title, InputType.TYPE_CLASS_TEXT, checkMessage, null, null, listener);
	}

	public static InputDialog showInputWithType(final Context context, CharSequence title, int inputType, CharSequence checkMessage,
			CharSequence inputHint,	CharSequence defaultText, InputListener listener){
		
		InputDialog dialog = new InputDialog(listener);

		Context actived = context;
		dialog.container = new LinearLayout(actived);

		// 16 dp of padding on every side; the input and the checkbox are each 240 dp wide.
		int paddingPx = (int) DensityUtils.dpToPx(actived, 16);
		dialog.container.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		dialog.container.setOrientation(LinearLayout.VERTICAL);
		dialog.container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		dialog.input = new EditText(actived);
		dialog.input.setInputType(inputType);
		dialog.input.setHint(inputHint != null ? inputHint : title);
		dialog.input.setText(defaultText != null ? defaultText : "");
		dialog.container.addView(dialog.input, new LinearLayout.LayoutParams(
				(int) DensityUtils.dpToPx(actived, 240), ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// The CheckBox is always created so that onResult can read it, but it is added to the
		// panel only when checkMessage is non-empty. While hidden it stays unchecked.
		dialog.checkBox = new CheckBox(actived);
		if (!TextUtils.isEmpty(checkMessage)) {
			dialog.checkBox.setText(checkMessage);
			dialog.container.addView(dialog.checkBox, new LinearLayout.LayoutParams(
					(int) DensityUtils.dpToPx(actived, 240), ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		Builder builder = dialog.buildDialog(actived, title, null, dialog.container, "确定", "取消", null);
		builder.show();

		return dialog;
	}

	@Override
	protected void onResult(int which) {
		// Only the positive button (-1) yields the text. The negative button (-2) reports null
		// text, and the checkbox state is passed either way.
		String input = null;
		if(which == Dialog.BUTTON_POSITIVE) {
			input = this.input.getText().toString();
		}
		
		if(inputListener != null) {
			inputListener.OnInputBoxText(input, checkBox.isChecked());
		}
	}
}
