/*
 * Shows a popup that plays a looping alarm animation and shows a number inserted into a formatted
 * string. The constructor first looks up the views in the dialog_sos_tip layout, then starts the
 * animation, wires the close icon to dismiss, and turns off outside-tap dismissal. Callers set the
 * displayed number through setNumber.
 */
package com.belvilor.smartpark.ui.module.sos;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;

import razerdp.basepopup.BasePopupWindow;

public class SosTipDialog extends BasePopupWindow {

    public final static float WIDTH_RATIO = 0.8f;
    private Context context;
    private AnimationDrawable alarmAnimation;
    private ImageView showView;
    private ImageView closeView;
    private TextView numberView;

    public SosTipDialog(Context context) {
        super(context);
        this.context = context;

        findViews();
        // Must come after findViews, because it uses the close and show views found there.
        startAlarmAnimation();

        // The popup resizes when the soft keyboard opens.
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(false);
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

    private void startAlarmAnimation() {
        // The close icon is the only dismiss path, since outside taps are turned off below.
        closeView.setOnClickListener((v) -> dismiss());

        showView.setBackgroundResource(R.drawable.shape_animation_alarm_tip);
        // The cast needs shape_animation_alarm_tip to be a frame animation drawable; otherwise it
        // throws ClassCastException.
        alarmAnimation = (AnimationDrawable) showView.getBackground();
        // setOneShot(false) makes the frames repeat until the animation is stopped.
        alarmAnimation.setOneShot(false);
        alarmAnimation.start();
    }

    private void findViews()
    {
        numberView = (TextView) findViewById(R.id.tv_dialog_sos_number);
        closeView = (ImageView) findViewById(R.id.iv_dialog_sos_close);
        showView = (ImageView) findViewById(R.id.iv_dialog_sos_show);
    }

    public void setNumber(String number)
    {
        // Skips the update when the view was not found, so a missing id does not crash.
        if (numberView != null)
        {
            // The number fills the placeholder in sos_number_tip: passing "110" produces that
            // template with "110" in place of the placeholder.
            numberView.setText(context.getString(R.string.sos_number_tip, number));
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_sos_tip);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }
}
