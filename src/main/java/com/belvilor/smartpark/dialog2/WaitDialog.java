/*
 * Plain waiting popup built from R.layout.dialog_wait, sized to 80% of the screen width, kept open
 * when the user taps outside, and able to show an optional message.
 */
package com.belvilor.smartpark.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvilor.newsteel.R;

import app.ui.image.ScreenUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 等待窗口
 *
 */
public class WaitDialog extends BasePopupWindow {

    /**
     * 窗口宽度缩放比例
     */
    public static final float WIDTH_RATIO = 0.8F;

    private Context context;

    public WaitDialog(Context context) {
        super(context);
        this.context = context;
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(false);
        initContentWidth();
    }


    /**
     * A 720 px wide screen gives a 576 px wide content area. Nothing changes if
     * dialog_content_layout is absent.
     */
    private void initContentWidth() {
        View contentView = findViewById(R.id.dialog_content_layout);
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = (int) (ScreenUtils.getScreenWidth() * WIDTH_RATIO);
            contentView.setLayoutParams(params);
        }
    }

    /**
     * The message view is looked up again on every call rather than cached. If it is missing, the
     * call does nothing.
     */
    public void setMessage(String message) {
        TextView messageTv = (TextView) findViewById(org.libsdl.app.R.id.message);
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_wait);
    }
}
