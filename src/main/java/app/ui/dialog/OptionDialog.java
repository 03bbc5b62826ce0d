/*
 * Centered dialog showing a title and a vertical list of tappable text options. onCreate calls
 * initView, which sets the option layout and sizes its content to 0.8 of screen width. addOption
 * then builds one styled TextView per call and appends it to the option container. The container
 * is looked up when called, so options and title only take effect after onCreate, for example
 * after show().
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.ui.image.ScreenUtils;
import app.lib.base.res.DimenRes;
import app.lib.base.res.DrawableRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.lib.base.res.StyleRes;

public class OptionDialog extends AlertDialog {

    public OptionDialog(Context context) {
        super(context, StyleRes.Dialog_Custom);
    }

    @Override
    public void setTitle(int titleId) {
        TextView dialogTitle = (TextView) findViewById(IdRes.dialog_title);
        if (dialogTitle != null) {
            dialogTitle.setText(titleId);
        }
    }

    /**
     * This resolves the string resource and delegates to the String overload.
     */
    public void addOption(int optionId, View.OnClickListener listener) {
        String option = getContext().getString(optionId);
        addOption(option, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(LayoutRes.dialog_option);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        View contentLayout = findViewById(IdRes.dialog_content_layout);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        // The content is 0.8 of the screen width, truncated, so a 1080-pixel screen gives 864.
        params.width = (int) ((float) ScreenUtils.getScreenWidth() * 0.8F);
        contentLayout.setLayoutParams(params);
    }

    /**
     * This does nothing if the container is not found. Each option gets full width, plus a minimum
     * height and left padding taken from dimension resources, vertically centered text and the
     * common button background. The listener is attached unchanged, so closing the dialog is up to
     * the listener, for instance by wrapping it in OptionClickListener.
     */
    public void addOption(String label, View.OnClickListener listener) {
        LinearLayout optionBox = (LinearLayout) findViewById(IdRes.option_layout);
        if (optionBox != null) {
            TextView labelView = new TextView(getContext());
            int hInsent = getContext().getResources().getDimensionPixelSize(DimenRes.view_option_padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelView.setMinHeight(getContext().getResources().getDimensionPixelSize(DimenRes.view_option_height));
            labelView.setText(label);
            labelView.setLayoutParams(params);
            labelView.setPadding(hInsent, 0, 0, 0);
            labelView.setOnClickListener(listener);
            labelView.setGravity(Gravity.CENTER_VERTICAL);
            labelView.setTextAppearance(getContext(), StyleRes.TextPrimary);
            labelView.setBackgroundResource(DrawableRes.sel_bg_common_btn);
            optionBox.addView(labelView);
        }
    }

    /**
     * Like the int overload, this writes to the custom title view instead of AlertDialog's
     * built-in title.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView dialogTitle = (TextView) findViewById(IdRes.dialog_title);
        if (dialogTitle != null) {
            dialogTitle.setText(title);
        }
    }
}
