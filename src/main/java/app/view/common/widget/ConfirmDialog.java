/*
 * Builds a confirm dialog on the shared dialog builder. The constructor adds a padded message view
 * as the content, and the setters pass the title and button texts on to the base builder. onClick
 * sends every click through dismissIfAutoDismiss first. It then calls onConfirm for the view with
 * id tv_ui_confirm and onCancel for any other view.
 */
package app.view.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.newsteel.R;

import app.ui.widget.Dialogs;

/**
 * A title, a message and confirm/cancel buttons; either button closes it and tells the listener.
 */
public final class ConfirmDialog {

    private ConfirmDialog() {
    }

    public interface OnConfirmListener {
        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }

    public static class Builder extends Dialogs.DialogBuilder<Builder> {

        private final TextView messageView;
        private OnConfirmListener listener;

        public Builder(Context context) {
            super(context);
            messageView = new TextView(context);
            // Converts 16 density-independent pixels to pixels, and the cast truncates: a density
            // of 2.625 gives 42 px and 1.5 gives 24 px.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            messageView.setPadding(padding, padding, padding, padding);
            addContent(messageView);
        }

        public Builder setTitle(int id) {
            return setTitleRes(id);
        }

        public Builder setMessage(CharSequence message) {
            messageView.setText(message);
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            return setConfirmText(text);
        }

        public Builder setNegativeText(CharSequence text) {
            return setCancelText(text);
        }

        public Builder setListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // This runs before the listener check, so the dialog is treated the same way whether
            // or not a listener was set.
            dismissIfAutoDismiss();
            if (listener == null) {
                return;
            }
            if (v.getId() == R.id.tv_ui_confirm) {
                listener.onConfirm(getDialog());
            } else {
                listener.onCancel(getDialog());
            }
        }
    }
}
