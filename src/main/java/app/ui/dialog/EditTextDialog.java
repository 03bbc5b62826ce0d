/*
 * Full-screen text input whose text is handed to OnTextConfirmListener whenever the dialog is
 * dismissed. Text and hint set before onCreate are kept in fields and applied once onCreate finds
 * the EditText; when set afterwards, they go straight to the view. Tapping the OK button or the
 * root area both dismiss the dialog, and onDismiss then passes the current text on.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import app.ui.image.ScreenUtils;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.lib.base.res.StyleRes;

/**
 * 编辑框对话框
 */
public class EditTextDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * 回调
     */
    private OnTextConfirmListener callback;

    /**
     * 编辑框
     */
    private EditText editText;

    /**
     * 显示内容
     */
    private CharSequence text;

    /**
     * 编辑框提示内容资源ID
     */
    private int hintResource;

    public EditTextDialog(Context context, OnTextConfirmListener callback) {
        super(context, StyleRes.Dialog_Fullscreen_Input);
        // The layout is set in the constructor, so it already exists when onCreate looks up its
        // views.
        setContentView(LayoutRes.dialog_edit_text);
        // 如果点击外部对话框就关闭
        setCanceledOnTouchOutside(true);
        this.callback = callback;
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (null != editText) {
            editText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTranslucentStatusBar(getWindow(), true);

        setOnDismissListener(this);

        editText = (EditText) findViewById(IdRes.edit_text);

        // 设置默认显示字符
        if (null != text) {
            editText.setText(text);
            // This puts the cursor after the preset text, for example at position 5 for a
            // five-character string.
            editText.setSelection(text.length());
        }

        // 设置提示内容
        if (hintResource > 0) {
            // Zero, the field's default, means no hint was set.
            editText.setHint(hintResource);
        }

        View ok = findViewById(IdRes.btn_ok);
        ok.setOnClickListener(this);

        // 根布局
        View root = findViewById(IdRes.dialog_root);
        root.setOnClickListener(this);
    }

    /**
     * This runs on every dismissal, including an outside tap, the back key, OK and the root click,
     * so it is not a confirmation as such. It reports only once the EditText has been found.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != callback) {
            if (null != editText) {
                String text = editText.getText().toString();
                callback.onTextConfirmed(text);
            }
        }
    }

    public void setHintResource(int hintResource) {
        this.hintResource = hintResource;
        if (null != editText) {
            editText.setHint(hintResource);
        }
    }

    /**
     * 确定后的回调
     *
     */
    public interface OnTextConfirmListener {

        void onTextConfirmed(CharSequence text);
    }
}
