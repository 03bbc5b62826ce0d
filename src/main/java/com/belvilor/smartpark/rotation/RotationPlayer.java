/*
 * Plays devices in turn from a private copy of the given list. Each playNext reports one device
 * through callback.onPlay and posts the next step on the shared app handler. After the last device
 * it starts again from the first, and stop cancels the pending step and reports onFinished. It
 * extends RotationPlanDao, so building one also opens the plan database.
 */
package com.belvilor.smartpark.rotation;

import android.content.Context;
import android.os.Handler;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RotationPlayer extends RotationPlanDao {
    private static final int DEFAULT_DELAY_SECONDS = 3;

    /**
     * Copied in the constructor, so later changes to the caller's list do not change the rotation.
     */
    List<PayloadBean> payloads = new ArrayList<>();
    private int index;
    private PlayCallback callback;
    private Context context;
    private Handler handler = AppComponent.getInstance().getHandler();

    public RotationPlayer(Context context, List<PayloadBean> payloads, PlayCallback callback) {
        super(context);
        this.context = context;
        this.payloads.clear();
        this.payloads.addAll(payloads);
        this.callback = callback;
        this.index = 0;
    }

    /**
     * 退出轮巡
     */
    public void stop() {
        ToastUtils.showToastRes(context, R.string.module_rotation_plan_quit);
        // Only this player's pending step is removed; other work posted on the shared handler is
        // untouched.
        handler.removeCallbacks(playNextRunnable);
        callback.onFinished();
    }

    public void playNext() {
        if (payloads.size() > 0) {
            if (index < payloads.size()) {
                // The post-increment means the next call plays the following device.
                PayloadBean device = payloads.get(index++);
                ToastUtils.showToast(context, context.getString(R.string.common_play) + device.getDeviceName());

                callback.onPlay(device);

                // The round time plus 3 seconds, converted to milliseconds; for example, a round
                // time of 10 waits 13000 ms.
                int delay = device.getRoundTime() + DEFAULT_DELAY_SECONDS;
                handler.postDelayed(playNextRunnable, delay * 1000);

            } else {
                // Past the end the index wraps to 0. Because the list is non-empty, the recursive
                // call plays the first device.
                index = 0;
                playNext();
            }

        } else {
            // With no devices nothing is scheduled and the callback finishes at once.
            ToastUtils.showToastRes(context, R.string.module_rotation_play_no_camera);
            callback.onFinished();
        }
    }

    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    public interface PlayCallback {
        void onPlay(PayloadBean device);

        void onFinished();
    }
}
