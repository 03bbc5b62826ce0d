/*
 * Shows a popup that asks for a remark and passes it to a RemarkListener on confirm, or signals
 * cancel. The constructor looks up the views from the layout that onCreateContentView inflates,
 * wires the two buttons, turns off outside-tap dismissal and sizes the content. Neither button
 * dismisses the popup by itself, so the listener has to call dismiss.
 */
package com.belvilor.smartpark.ui.module.sos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 备注消息确认弹窗
 */
public class RemarkDialog extends BasePopupWindow {

    /**
     * The content width as a fraction of the screen width: on a 1080-pixel screen the content is
     * 864 pixels wide.
     */
    public final static float WIDTH_RATIO = 0.8f;
    private Context context;
    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private EditText remarkInput;
    private TextView confirmView;
    private TextView cancelView;
    private RemarkListener listener;

    public RemarkDialog(Context context) {
        super(context);
        this.context = context;

        findViews();
        bindClicks();

        setAdjustInputMethod(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Taps outside do not close the popup, so only the listener's handling of confirm or
        // cancel ends it.
        setOutSideDismiss(false);

        adjustWidth();
    }

    private void adjustWidth()
    {
        View conentView = findViewById(R.id.dialog_content_layout);
        if (conentView != null)
        {
            ViewGroup.LayoutParams params = conentView.getLayoutParams();
            params.width = (int)(ScreenUtils.getScreenWidth() * WIDTH_RATIO);
            conentView.setLayoutParams(params);
        }
    }

    private void bindClicks()
    {
        // Without a listener, both buttons do nothing and the popup stays open.
        confirmView.setOnClickListener((v) -> {
            if (listener != null)
            {
                // Leading and trailing whitespace is trimmed, so a remark of only spaces arrives
                // as "".
                String remark = remarkInput.getText().toString().trim();
                listener.onConfirm(remark);
            }
        });

        cancelView.setOnClickListener((v) -> {
            if (listener != null)
            {
                listener.onCancel();
            }
        });
    }

    private void findViews()
    {
        // These casts depend on the dialog_custom_remark layout using these view types under these
        // ids.
        rootLayout = (FrameLayout) findViewById(R.id.fl_all_layout);
        contentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
        titleView = (TextView) findViewById(R.id.tv_confirm_title);
        remarkInput = (EditText) findViewById(R.id.et_remark_message);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        // Lets the text wrap onto new lines instead of scrolling sideways, showing up to five
        // lines.
        remarkInput.setHorizontallyScrolling(false);
        remarkInput.setMaxLines(5);
    }

    public void setListener(RemarkListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_custom_remark);
    }

    /**
     * The owner implements this to receive the trimmed remark or the cancel.
     */
    public interface RemarkListener
    {
        void onConfirm(String remark);

        void onCancel();
    }
}
