/*
 * Plays one phone live stream chosen from the list. onIntentReceived takes the live id and title,
 * and onStart asks the SDK for the stream detail and loads its play URL into the VLC-backed
 * player. While the fragment is resumed, a repeating task queries the same detail every 10 seconds
 * to notice when the live stops running. Player events show and hide the loading spinner, and both
 * SDK requests are cancelled when the view is destroyed.
 */
package com.belvilor.smartpark.live;

import android.app.Dialog;
import android.content.Intent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.player.EmptyEventListener;
import app.player.MediaPlayerBase;
import app.timer.RepeatingTask;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.live.LivePlayInfo;

import org.videolan.libvlc.media.VlcVideoPlayController;

/**
 * 手机直播 播放页面
 *
 */
public class LivePlayFragment extends BaseFragment2 {

    private MediaPlayerBase player;

    /**
     * Handles the one-time detail query from onStart. On success the player starts loading the
     * returned URL. On failure the spinner is hidden and the error code goes to the shared error
     * mapper.
     */
    private ResultCallback<LivePlayInfo> detailCallback = new ResultCallback<LivePlayInfo>() {
        @Override
        public void onResult(boolean success, int errorCode, LivePlayInfo result) {
            if (success) {
                player.load(result.getLivePlayUrl());
            } else {
                progressBar.setVisibility(View.GONE);
                ErrorCodeMapper.getInstance().reportError(errorCode);
            }
        }
    };

    /**
     * Handles each poll result. Status 1 is the playable live state, so a successful query with
     * any other status shows the live-ended tip, whose confirm finishes the activity. The
     * getActivity check skips the dialog once the fragment is detached. Failed polls are ignored.
     */
    private ResultCallback<LivePlayInfo> liveEndCallback = (success, errorCode, result) -> {
        if (success) {
            if (result.getLiveStatus() != 1
                    && getActivity() != null) {
                showTipDialog(R.string.module_phone_live_end, false, new PlayExitDialogListener(this));
            }
        }
    };

    /**
     * Poll task bound to the app's shared handler. It is launched in onResume and disposed in
     * onPause, so polling runs only while the screen is in front.
     */
    private RepeatingTask detailPollTask = new RepeatingTask(AppComponent.getInstance().getHandler()) {
        @Override
        protected long getIntervalMillis() {
            return 10000L;
        }

        @Override
        protected void onTick() {
            // Each tick overwrites the stored id, so onDestroyView can cancel only the most recent
            // poll.
            pollRequestId = BelvilorSdk.getInstance().queryPhoneLiveDetail(liveId, liveEndCallback);
        }
    };

    private String detailRequestId;

    private String pollRequestId;

    private String liveId;

    private String liveTitle;

    private ProgressBar progressBar;

    /**
     * The player is created together with the fragment, before any view exists. init in
     * onViewReady later attaches it to the texture view.
     */
    public LivePlayFragment() {
        player = new VlcVideoPlayController();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_live_play;
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);

        getBaseActivity().setActivityTitleVisible(true);

        getBaseActivity().enterMediaMode();

        // 播放区域
        TextureView liveView = rootView.findViewById(R.id.live_view);
        ImageView closeButton = rootView.findViewById(R.id.btn_close);
        TextView titleView = rootView.findViewById(R.id.tv_live_title);
        titleView.setText(liveTitle);

        progressBar = rootView.findViewById(R.id.progress_bar_live_play);

        // init has to run before the event listener and mute setup, and before onStart's detail
        // result loads a URL into the player.
        player.init(liveView);
        player.setEventNotify(new PlayerEventListener());

        ((VlcVideoPlayController) player).toggleMute(false);

        // Closing asks first. Confirming finishes the activity through PlayCloseDialogListener.
        closeButton.setOnClickListener(
                v -> showConfirmDialog(R.string.module_phone_live_close_tip, new PlayCloseDialogListener(this)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.unInit();

        // Either id may still be null if that query was never sent.
        BelvilorSdk.getInstance().cancelRequester(detailRequestId);
        BelvilorSdk.getInstance().cancelRequester(pollRequestId);
    }

    @Override
    public void onPause() {
        super.onPause();

        player.pause();

        // Disposing here pairs with the launch in onResume, so no poll ticks while the screen is
        // paused.
        detailPollTask.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes playback, then restarts the poll task that onPause disposed.
        player.resume();

        // 启动视频轮询
        detailPollTask.launch(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Depends on liveId having been set by onIntentReceived. The result arrives in
        // detailCallback.
        detailRequestId = BelvilorSdk.getInstance().queryPhoneLiveDetail(liveId, detailCallback);
    }

    @Override
    public void onStop() {
        super.onStop();

        player.stop();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        // These keys match the extras written by PhoneLiveListFragment.startPlayActivity.
        liveId = intent.getStringExtra("liveId");
        liveTitle = intent.getStringExtra("liveTitle");
    }

    /**
     * Maps player events to the spinner. A progress event shows it, a tick or play event hides it,
     * and an error hides it and shows a toast.
     */
    private class PlayerEventListener extends EmptyEventListener {
        @Override
        public void onProgress(float progress) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(int errorCode) {
            progressBar.setVisibility(View.GONE);
            showToast(errorCode);
        }

        @Override
        public void onTick() {
            // Checking visibility first avoids calling setVisibility on every tick.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCompletion() {
            // When the stream completes, a confirm dialog offers to leave. Cancelling keeps the
            // screen open with playback stopped.
            showConfirmDialog(R.string.module_phone_live_end, new ConfirmCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    finishActivity();
                }

                @Override
                public void onCancel(Dialog dialog) {
                }
            });

            progressBar.setVisibility(View.GONE);
            player.stop();
        }

        @Override
        public void onPlay() {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlaybackPaused() {

        }

        @Override
        public void onPlaybackStopped() {

        }
    }
}
