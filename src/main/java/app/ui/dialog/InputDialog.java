/*
 * Centered dialog with a title, a text field, and confirm and cancel buttons. onCreate calls
 * initView, which sets the layout, centers the window, sizes the content to WIDTH_RATIO of screen
 * width, and wires both buttons to dismiss and then call the ConfirmListener. The setters and
 * getInputText look views up when called, so they only affect the dialog after onCreate has set
 * the layout.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import app.ui.image.ScreenUtils;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.lib.base.res.StyleRes;

/**
 * input dialog
 *
 *
 */
public class InputDialog extends Dialog {

    /**
     * width ratio
     */
    public static final float WIDTH_RATIO = 0.8f;
    private ConfirmListener listener;

    public InputDialog(Context context, ConfirmListener listener) {
        super(context, StyleRes.InputDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        setContentView(LayoutRes.dialog_input);

        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
        }
        // There is no null check here, so the input layout must contain the content, confirm and
        // cancel views. Width is 0.8 of the screen, for example 720 pixels on a 900-pixel-wide
        // screen.
        View contentLayout = findViewById(IdRes.dialog_content_layout);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.width = (int) ((float) ScreenUtils.getScreenWidth() * WIDTH_RATIO);
        contentLayout.setLayoutParams(params);

        Button confirmButton = (Button) findViewById(IdRes.confirm);
        Button cancelButton = (Button) findViewById(IdRes.cancel);

        // The dialog dismisses first and then reports to the listener; with a null listener it
        // only closes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(InputDialog.this);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(InputDialog.this);
                }
            }
        });
    }

    /**
     * Null becomes an empty string so that the length given to setSelection is defined; the cursor
     * lands after the last character.
     */
    public void setInputText(CharSequence text) {
        if (null == text) {
            text = "";
        }

        EditText textInput = (EditText) findViewById(IdRes.input);
        if (textInput != null) {
            textInput.setText(text);
            textInput.setSelection(text.length());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView dialogTitle = (TextView) findViewById(IdRes.title);
        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
    }

    public void setHint(CharSequence hintText) {
        EditText textInput = (EditText) findViewById(IdRes.input);
        if (textInput != null) {
            textInput.setHint(hintText);
        }
    }

    /**
     * This returns the field's Editable as given by getText, or an empty string when the field is
     * absent.
     */
    public CharSequence getInputText() {
        EditText input = (EditText) findViewById(IdRes.input);
        if (null != input) {
            return input.getText();
        }

        return "";
    }

    /**
     * Zero or negative counts are ignored. One makes the field single-line, and any larger n lets
     * the text wrap up to n lines, so 3 allows at most three.
     */
    public void setInputLines(int lines) {
        if (lines <= 0) {
            return;
        }

        EditText input = (EditText) findViewById(IdRes.input);
        if (null != input) {
            if (lines == 1) {
                input.setSingleLine(true);
            }
            else {
                input.setSingleLine(false);
                input.setMaxLines(lines);
            }
        }
    }
}
