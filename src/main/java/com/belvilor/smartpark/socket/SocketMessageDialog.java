/*
 * Shows a socket message text in a popup built on BasePopupWindow. After the base constructor,
 * initViews finds the content layout and text view in the layout that onCreateContentView
 * inflates. The popup then resizes for the soft keyboard, closes on an outside touch and sets a
 * background. setMessage and setContentMargin do nothing if their view was not found.
 */
package com.belvilor.smartpark.socket;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;

import razerdp.basepopup.BasePopupWindow;

public class SocketMessageDialog extends BasePopupWindow {
    private Context context;
    private LinearLayout contentLayout;
    private TextView messageView;


    public SocketMessageDialog(Context context) {
        super(context);
        this.context = context;
        // 初始化
        initViews();
        // 初始化默认数据
        initDefaults();


        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(true);

        setBackgroundColor(R.color.color_80F5F5F5);

    }

    private void initViews() {
        // 内容布局
        contentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
        messageView = (TextView) findViewById(R.id.tv_socket_message);
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();

    }

    /**
     * @param message 消息内容
     */
    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }


    private void initDefaults() {

    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_web_socket_message);
    }


    public void setContentMargin(int top) {
        if (contentLayout != null) {
            // The cast expects the content layout's parent in dialog_web_socket_message to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

            // Adds a fixed 13 pixels to the given top and sets left, right and bottom to 0; for
            // example, top 40 gives a top margin of 53.
            params.setMargins(0, top + 13, 0, 0);
            contentLayout.setLayoutParams(params);
        }
    }
}
