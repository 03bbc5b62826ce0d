/*
 * Builds a dialog on the shared dialog builder whose content is a vertical layout holding a
 * message and a text field. The constructor turns auto-dismiss off, so confirm leaves the dialog
 * open and only passes the current text to onInput. The cancel path calls dismiss itself and then
 * onCancel. With no listener, confirm does nothing and cancel still closes the dialog.
 */
package app.view.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.newsteel.R;

import app.ui.widget.Dialogs;

/**
 * A title, a message and a text field; confirm hands the text to the listener, which closes the
 * dialog when it accepts it.
 */
public final class InputDialog {

    private InputDialog() {
    }

    public interface OnInputListener {
        void onInput(BaseDialog dialog, String text);

        void onCancel(BaseDialog dialog);
    }

    public static class Builder extends Dialogs.DialogBuilder<Builder> {

        private final TextView messageView;
        private final EditText inputView;
        private OnInputListener listener;

        public Builder(Context context) {
            super(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // 16 dp in pixels, truncated: at density 3.0 the layout gets 48 px on each side.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            messageView = new TextView(context);
            inputView = new EditText(context);
            content.addView(messageView);
            content.addView(inputView);
            addContent(content);
            // Works together with onClick. The confirm branch never calls dismiss, so the listener
            // decides when the dialog goes away.
            setAutoDismiss(false);
        }

        public Builder setTitle(int id) {
            return setTitleRes(id);
        }

        public Builder setMessage(int id) {
            messageView.setText(id);
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            return setConfirmText(text);
        }

        public Builder setNegativeText(CharSequence text) {
            return setCancelText(text);
        }

        public Builder setListener(OnInputListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_ui_confirm) {
                if (listener != null) {
                    // The text is passed exactly as typed, untrimmed, and it may be empty; the
                    // listener has to check it before accepting.
                    listener.onInput(getDialog(), inputView.getText().toString());
                }
            } else {
                dismiss();
                if (listener != null) {
                    listener.onCancel(getDialog());
                }
            }
        }
    }
}
