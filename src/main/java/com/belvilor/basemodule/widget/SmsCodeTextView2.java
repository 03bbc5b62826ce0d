/*
 * Turns a text view into an SMS code button with two countdowns run by a Handler that posts to the
 * view itself. Message 0 ticks the first wait and message 1 ticks the repeat wait. Each tick
 * lowers its counter, shows it, and reposts a second later while its flag is set, until zero
 * re-enables the view. Detaching drops all pending ticks and calls onCancel but keeps the flags,
 * so attaching again restarts any countdown still marked running.
 */
package com.belvilor.basemodule.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import base.module.res.R;

public class SmsCodeTextView2 extends TextView implements Handler.Callback {
    private static final int INITIAL_WAIT_SECONDS = 60;

    private static final int AGAIN_WAIT_SECONDS = 60;

    /**
     * Remaining seconds of the first countdown; reset restores it, but stopCountdown leaves it as
     * is.
     */
    private int waitSeconds = INITIAL_WAIT_SECONDS;

    private int againWaitSeconds = AGAIN_WAIT_SECONDS;

    private Handler handler;

    private boolean isWaiting = false;

    private boolean isWaitingAgain = false;

    private OnSmsCodeRequestListener listener;

    public SmsCodeTextView2(Context context) {
        super(context);

        initHandler();
    }

    public SmsCodeTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHandler();
    }

    private void initHandler() {
        handler = new Handler(this);
    }

    /**
     * Disables the view and hands the phone to the listener, which is expected to be set
     * beforehand; the view stays disabled until a countdown ends or reset runs.
     */
    public void startRequest(String phone) {
        setEnabled(false);
        listener.onSmsCodeRequest(this, phone);
    }

    /**
     * Cancels both countdowns and restores both counters and the default label, whichever
     * countdown was running.
     */
    public void reset() {
        stopCountdown();
        waitSeconds = INITIAL_WAIT_SECONDS;
        isWaitingAgain = false;
        handler.removeMessages(1);
        againWaitSeconds = AGAIN_WAIT_SECONDS;
        setEnabled(true);
        setText(R.string.sms_get_verify_code);
    }

    public void startCountdown() {
        isWaiting = true;
        setEnabled(false);
        // The first tick runs at once, so 60 shows as 59 straight away and the count reaches 0
        // about 59 seconds later.
        handler.sendEmptyMessage(0);
    }

    public void stopCountdown() {
        isWaiting = false;
        handler.removeMessages(0);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                waitSeconds--;
                setText(getContext().getString(R.string.views_sms_code_wait, waitSeconds));
                // At zero, reset replaces the label, so the zero value is never left on screen.
                if (waitSeconds == 0) {
                    reset();
                } else if (isWaiting) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            case 1:
                againWaitSeconds--;
                setText(getContext()
                        .getString(R.string.views_sms_code_again_wait, againWaitSeconds));
                if (againWaitSeconds == 0) {
                    isWaitingAgain = false;
                    handler.removeMessages(1);
                    setEnabled(true);
                    againWaitSeconds = AGAIN_WAIT_SECONDS;
                    setText(R.string.sms_get_verify_code);
                } else if (isWaitingAgain) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hasMessages check keeps a still-queued tick from being doubled, which would count
        // two seconds each second.
        if (isWaiting && !handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        if (isWaitingAgain && !handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        if (null != listener) {
            listener.onCancel();
        }
    }

    public void setOnSmsCodeRequestListener(OnSmsCodeRequestListener listener) {
        this.listener = listener;
    }

    public void startAgainCountdown() {
        // Stopping the first countdown keeps its counter, so only reset brings it back to 60.
        stopCountdown();
        isWaitingAgain = true;
        setEnabled(false);
        handler.sendEmptyMessage(1);
    }

    public interface OnSmsCodeRequestListener {
        void onSmsCodeRequest(SmsCodeTextView2 view, String phone);

        void onCancel();
    }
}
