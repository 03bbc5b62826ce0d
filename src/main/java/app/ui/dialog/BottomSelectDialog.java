/*
 * Bottom sheet that lists caller-added buttons above a cancel button. onCreate inflates the
 * layout, keeps the button container in buttonLayout and makes cancel dismiss the dialog.
 * addButton then appends a button, putting a one-pixel grey divider before every button but the
 * first, and restyles the backgrounds so the group reads as one block. addButton depends on
 * buttonLayout, so it only works once onCreate has run, for example after show().
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import app.file.LogUtils;
import app.lib.base.res.ColorRes;
import app.lib.base.res.DrawableRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;

/**
 * from bottom select dialog
 *
 *
 */
public class BottomSelectDialog extends BottomDialog {
    protected LinearLayout buttonLayout;

    public BottomSelectDialog(Context context) {
        super(context);
    }

    /**
     * Before onCreate the container is null, so the error is logged and the button is dropped
     * rather than queued.
     */
    public void addButton(int titleResId, View.OnClickListener listener) {
        if (null == buttonLayout) {
            LogUtils.error("button content layout is null");
            return;
        }

        if (buttonLayout.getChildCount() > 0) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.rgb(235, 235, 235));
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            buttonLayout.addView(line);
        }

        Button btn = new Button(getContext());
        btn.setText(titleResId);
        btn.setTextColor(getContext().getResources().getColor(ColorRes.text_title));
        btn.setTextSize(20f);
        btn.setOnClickListener(listener);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonLayout.addView(btn);

        updateButtonBackgrounds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.bottom_select_dialog);

        buttonLayout = (LinearLayout) findViewById(IdRes.dialog_content);

        findViewById(IdRes.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Backgrounds are chosen by position: a lone button gets the single shape; otherwise the first
     * gets the top shape, the last gets the bottom shape and inner buttons get the center shape.
     * With three buttons the children are button, line, button, line, button: count 5, last 4,
     * index 0 top, index 4 bottom, and the loop over 1..3 styles only index 2 and passes over the
     * dividers. The last child is always a button because dividers are added only before a button.
     */
    private void updateButtonBackgrounds() {
        if (null == buttonLayout) {
            LogUtils.error("button content layout is null");
            return;
        }

        int count = buttonLayout.getChildCount();
        if (count == 1) {
            buttonLayout.getChildAt(0).setBackgroundResource(DrawableRes.btn_bottom_dialog_single);
        } else if (count > 1) {
            int last = count - 1;
            buttonLayout.getChildAt(0).setBackgroundResource(DrawableRes.btn_bottom_dialog_up);
            buttonLayout.getChildAt(last).setBackgroundResource(DrawableRes.btn_bottom_dialog_down);

            for (int i = 1; i < last; i++) {
                View child = buttonLayout.getChildAt(i);
                // skip the divider lines between buttons
                if (child instanceof Button) {
                    child.setBackgroundResource(DrawableRes.btn_bottom_dialog_center);
                }
            }
        }
    }
}
