/*
 * A send-code text view that passes requests to its listener and, once startCountDown is called,
 * stays disabled while a main-thread handler updates the label each second for 60 seconds. The
 * listener sends the code and calls startCountDown; the view does not start the countdown itself.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvilor.newsteel.R;

/**
 * The "send code" button of an SMS check: asks its listener to send a code, then counts down 60
 * seconds before it can be pressed again.
 */
public class SmsCodeTextView extends TextView {

    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnSmsCodeRequestListener listener;

    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            // Reaching zero ends the countdown: ticks stop, the view is enabled and the send label
            // comes back.
            if (secondsLeft <= 0) {
                reset();
                return;
            }
            setText(getContext().getString(R.string.sms_code_countdown, secondsLeft));
            // Each tick posts the next one a second later, forming a chain that removeCallbacks
            // breaks.
            handler.postDelayed(this, 1000);
        }
    };

    public SmsCodeTextView(Context context) {
        super(context);
    }

    public SmsCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSmsCodeRequestListener(OnSmsCodeRequestListener listener) {
        this.listener = listener;
    }

    public void requestSmsCode(String phone) {
        // A disabled view, as during a countdown, ignores the request.
        if (listener != null && isEnabled()) {
            listener.onSmsCodeRequest(this, phone);
        }
    }

    public void startCountDown() {
        // Dropping any pending tick first keeps two chains from running at once.
        handler.removeCallbacks(tick);
        // Starting at 61 lets the first, immediate tick show 60; labels run from 60 to 1, and the
        // reset comes 60 s later.
        secondsLeft = COUNTDOWN_SECONDS + 1;
        setEnabled(false);
        tick.run();
    }

    public void startCountdown() {
        startCountDown();
    }

    public void stopCountDown() {
        // This stops the ticks only; the view stays disabled with its last label until reset.
        handler.removeCallbacks(tick);
    }

    public void stopCountdown() {
        stopCountDown();
    }

    public void reset() {
        handler.removeCallbacks(tick);
        setEnabled(true);
        setText(R.string.sms_code_send);
    }

    public void resetCountdown() {
        reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        // A view still disabled was in a countdown, so the listener is told of the cancellation.
        if (listener != null && !isEnabled()) {
            listener.onCancel();
        }
        super.onDetachedFromWindow();
    }

    public interface OnSmsCodeRequestListener {
        void onSmsCodeRequest(SmsCodeTextView view, String phone);

        void onCancel();
    }
}
