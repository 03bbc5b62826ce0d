/*
 * Builds on the shared dialog builder by adding a single-line input and a message that stays
 * hidden until it is set. Clicks go to onClick, which routes the confirm and cancel button ids to
 * the listener.
 */
package app.lib.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.basemodule.base.BaseDialog;

import app.R;
import app.ui.widget.Dialogs;

/**
 * A dialog that asks for one line of text: a title, a message, an input and two buttons. The
 * listener gets the text on confirm; closing is left to it.
 */
public final class ConfirmDialog {

    public interface ConfirmListener {

        void onConfirm(BaseDialog dialog, String text);

        void onCancel(BaseDialog dialog);
    }

    public static class Builder extends Dialogs.DialogBuilder<Builder> {

        private final TextView messageView;
        private final EditText inputView;
        private ConfirmListener listener;

        public Builder(Context context) {
            super(context);
            // Auto-dismiss is off, so a confirm click leaves the dialog open, for example while
            // the listener rejects the text.
            setAutoDismiss(false);
            inputView = new EditText(context);
            inputView.setSingleLine(true);
            addContent(inputView);
            messageView = new TextView(context);
            messageView.setVisibility(View.GONE);
            addContent(messageView);
        }

        public Builder setMessage(CharSequence message) {
            messageView.setText(message);
            // A null or empty message hides the view again, so setMessage("") removes a message
            // that was set earlier.
            messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setPositiveButton(CharSequence text) {
            return setConfirmText(text);
        }

        public Builder setNegativeButton(CharSequence text) {
            return setCancelText(text);
        }

        public Builder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // With no listener, any click closes the dialog, because auto-dismiss is off and
            // nothing else would close it.
            if (listener == null) {
                getDialog().dismiss();
                return;
            }
            if (view.getId() == R.id.tv_ui_confirm) {
                // The text is trimmed, so "  abc " arrives as "abc" and a blank input arrives as
                // an empty string. Clicks on any other id are ignored.
                listener.onConfirm(getDialog(), inputView.getText().toString().trim());
            } else if (view.getId() == R.id.tv_ui_cancel) {
                listener.onCancel(getDialog());
            }
        }
    }
}
