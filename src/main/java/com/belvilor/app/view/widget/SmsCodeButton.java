/*
 * Button for requesting an SMS code. requestCode disables it and hands the phone number to the
 * listener. startCountdown then runs a once-a-second countdown through handler messages with what
 * 0, showing the remaining seconds until it reaches zero and resets to the initial text. Detaching
 * drops pending ticks and tells the listener to cancel, and reattaching resumes a countdown that
 * was still running.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import lib.shared.core.R;

public class SmsCodeButton extends AppCompatTextView implements Handler.Callback {
    private static final int DEFAULT_COUNTDOWN = 60;

    private int countdown = DEFAULT_COUNTDOWN;
    private boolean counting = false;
    private Handler handler;
    private OnSmsCodeRequestListener listener;

    public SmsCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHandler();
    }

    public SmsCodeButton(Context context) {
        super(context);

        initHandler();
    }

    private void initHandler() {
        handler = new Handler(this);
    }

    private void reset() {
        stopCountdown();

        // reset restores the count to 60 and re-enables the button. stopCountdown alone leaves
        // both as they are.
        countdown = 60;
        setEnabled(true);

        setText(R.string.views_sms_code_init);
    }

    public void requestCode(String phone) {
        setEnabled(false);

        // The listener is called without a null check, so it must be set before this method is
        // used.
        listener.onSmsCodeRequest(this, phone);
    }

    public void startCountdown() {
        this.counting = true;

        this.setEnabled(false);
        // The first tick is sent at once, so 59 shows immediately and zero is reached after 59
        // more one-second ticks.
        handler.sendEmptyMessage(0);
    }

    public void stopCountdown() {
        counting = false;
        handler.removeMessages(0);
    }

    @Override
    public boolean handleMessage(Message msg) {

        countdown--;
        setText(getContext().getString(R.string.views_sms_code_wait, countdown));

        // At zero the wait text is replaced straight away by the initial text from reset.
        if (countdown == 0) {
            // reset button
            reset();

        } else if (counting) {
            // update
            handler.sendEmptyMessageDelayed(0, 1000);
        }

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Resumes a countdown that detaching interrupted, waiting a full second before the next
        // tick.
        if (counting && !handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        handler.removeMessages(0);

        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setOnSmsCodeRequestListener(OnSmsCodeRequestListener listener) {
        this.listener = listener;
    }


    public interface OnSmsCodeRequestListener {
        void onSmsCodeRequest(SmsCodeButton button, String phone);

        void onCancel();
    }
}
