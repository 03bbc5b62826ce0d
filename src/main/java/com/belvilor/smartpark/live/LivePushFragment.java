/*
 * Camera push screen for a phone live. onIntentReceived creates the pusher, and onViewReady builds
 * a LivePublishController for the publish form. Once the controller reports success, this fragment
 * shows its live controls and hands the push URL to the pusher. PushEventListener turns pusher
 * events, states, stats and errors into status text, elapsed time and an error dialog. It also
 * asks the controller to restart the live when the pusher returns to its prepare state after a
 * start.
 */
package com.belvilor.smartpark.live;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.pusher.Pusher;
import app.pusher.PushStats;
import app.date.DateUtils;
import app.res.PusherImpl;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.utils.ImageUtils;

import app.device.StringUtils;

public class LivePushFragment extends BaseFragment2 implements LivePublishController.PublishCallback {
    /**
     * Created in onIntentReceived and set to null in onDestroyView. The lifecycle methods use it
     * without null checks, so they rely on onIntentReceived having run first.
     */
    private Pusher player;

    private View previewView;

    private TextView timeView;

    private TextView statusView;

    private View closeButton;

    private LivePublishController publisher;

    private Pusher.PusherListener eventListener = new PushEventListener();

    /**
     * Set to the push URL on a successful publish. Non-empty means a live has started, which
     * enables restarts and the error dialog.
     */
    private String liveId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_live_push;
    }

    @Override
    public boolean needsRefresh() {
        // The close button becomes visible only after a successful publish. So once streaming,
        // this uses the fragment's own close dialog; before that, it uses the form's plain close
        // dialog. Returns true either way.
        if (closeButton.getVisibility() == View.VISIBLE) {
            confirmClose();
        } else {
            publisher.confirmClose();
        }

        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        publisher.cancelLive();

        player.release();
        player = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, the pusher's reconnect is called and the push is muted. onResume reattaches
        // the preview and unmutes.
        player.reconnect();
        player.setPushMuted(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        player.setPreviewView(previewView);
        player.setPushMuted(false);
        statusView.setText(R.string.module_phone_live_prepare);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        player = new PusherImpl(getActivity(), eventListener);
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        getBaseActivity().setActivityTitleVisible(true);

        // 视频过程中布局处理
        getBaseActivity().enterMediaMode();

        getBaseActivity().setInputMode(32);

        // Must come after the view exists, because the controller's constructor looks up the
        // form's views in rootView.
        publisher = new LivePublishController(getBaseActivity(), rootView, this);

        previewView = rootView.findViewById(R.id.preview_view);
        timeView = rootView.findViewById(R.id.tv_time);
        statusView = rootView.findViewById(R.id.tv_status);
        closeButton = rootView.findViewById(R.id.btn_close);

        // 发布过程中关闭按钮
        closeButton.setOnClickListener((v) -> confirmClose());
    }

    private void confirmClose() {
        showConfirmDialog(R.string.module_phone_live_close_tip, new ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                // reconnect is called on the pusher before the activity finishes.
                player.reconnect();
                finishActivity();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    @Override
    public void onPublishState(boolean success, String livePushUrl) {
        if (success) {
            this.liveId = livePushUrl;

            closeButton.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);

            player.getSessionValue(livePushUrl);
        } else if (!StringUtils.isEmpty(this.liveId)) {
            showError();
        }
    }


    private void showError() {
        showTipDialog(R.string.module_phone_live_error_tip, false, new ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                finishActivity();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    private class PushEventListener implements Pusher.PusherListener {

        int retryCount;

        @Override
        public void onEvent(Pusher.PusherEvent event) {
            // Events that arrive before onViewReady, while statusView is still null, are dropped.
            if (statusView == null) {
                return;
            }

            if (event == Pusher.PusherEvent.START) {
                statusView.setText(R.string.module_phone_live_connecting);
            } else if (event == Pusher.PusherEvent.CONNECTED) {
                statusView.setText(R.string.module_phone_live_connected);
            } else if (event == Pusher.PusherEvent.CLOSE) {
                statusView.setText(R.string.module_phone_live_connect_lost);
            }
        }

        @Override
        public void onStateChanged(Pusher.PusherState state) {
            if (state == Pusher.PusherState.PREPARE) {
                // A return to prepare after a live has started asks the controller to restart that
                // live. Before any start, only the status text changes.
                if (!StringUtils.isEmpty(liveId)) {
                    publisher.restartLive();
                }

                if (statusView != null) {
                    ImageUtils.setTextRes(statusView, R.string.module_phone_live_prepare);
                }
            }

            if (state == Pusher.PusherState.RUNNING) {
                ImageUtils.setTextRes(statusView, R.string.module_phone_live_connected);
            }
        }

        @Override
        public void onStats(PushStats stats) {
            // Each stats report replaces the time view's text with the formatted elapsed push
            // seconds.
            ImageUtils.setText(timeView, DateUtils.formatDuration(stats.getElapsedSeconds()));
        }

        @Override
        public void onError(Pusher.PusherError err) {
            if (timeView != null) {
                // post queues showError on the view's message queue, so the dialog is shown from
                // the UI thread. The null check skips errors that arrive before the view exists.
                timeView.post(() -> showError());
            }
        }
    }
}
