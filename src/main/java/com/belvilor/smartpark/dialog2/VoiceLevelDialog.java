/*
 * Popup that shows a microphone volume level. It inflates R.layout.dialog_voice and widens its
 * content to a share of the screen. setLevel maps a decibel reading onto one of five drawable
 * levels of an image. The views are looked up once in the constructor and reused by the setters.
 */
package com.belvilor.smartpark.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.newsteel.R;

import app.file.LogUtils;

import app.ui.image.ScreenUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 音量动态展示
 *
 */
public class VoiceLevelDialog extends BasePopupWindow {

    /**
     * 窗口宽度缩放比例
     */
    public static final float WIDTH_RATIO = 0.8F;

    private ImageView levelImage;

    private TextView messageView;

    private Context context;

    /**
     * Views are fetched first so the setters work as soon as the dialog exists. Taps outside do
     * not dismiss it, and the window resizes for the soft keyboard.
     */
    public VoiceLevelDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(false);
        initContentWidth();
    }


    /**
     * On a 1080 px wide screen the width becomes (int)(1080 * 0.8) = 864 px. If the layout has no
     * dialog_content_layout, the inflated size is kept.
     */
    private void initContentWidth() {
        View contentView = findViewById(R.id.dialog_content_layout);
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = (int) (ScreenUtils.getScreenWidth() * WIDTH_RATIO);
            contentView.setLayoutParams(params);
        }
    }

    private void initViews() {
        // Both views are looked up with org.libsdl.app.R ids. If they are not found they stay
        // null, and setMessage and setLevel then do nothing.
        levelImage = (ImageView) findViewById(org.libsdl.app.R.id.image);
        messageView = (TextView) findViewById(org.libsdl.app.R.id.message);
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_voice);
    }

    public void setLevel(double noiseDB) {
        if (levelImage == null) {
            return;
        }
        // Every branch below overwrites this start value. The bands are half-open: 39.9 gives 0,
        // 40 gives 1, 62 gives 2, 70 gives 3, and 90 or more gives 4. A NaN reading fails every
        // comparison and also lands on 4.
        int index = 2;
        LogUtils.error("tester"," setImageLevel : " + noiseDB);
        if (noiseDB < 40) {
            index = 0;
        } else if (noiseDB >= 40 && noiseDB < 55) {
            index = 1;
        } else if (noiseDB >= 55 && noiseDB < 70) {
            index = 2;
        } else if (noiseDB >= 70 && noiseDB < 90) {
            index = 3;
        } else {
            index = 4;
        }
        levelImage.getDrawable().setLevel(index);
    }
}
