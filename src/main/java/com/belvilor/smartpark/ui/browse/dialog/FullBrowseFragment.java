/*
 * Shows a camera's live view full screen, and starts playback and adds extra controls only when
 * the device first turns to a non-portrait orientation. The camera comes from the launching
 * intent. onViewReady wires a CameraPlayPresenter around the play view and hides the host's title
 * bar, and onConfigurationChanged handles the switch to landscape. The lifecycle callbacks then
 * pause, resume and stop the play view as the fragment leaves and returns to the foreground.
 */
package com.belvilor.smartpark.ui.browse.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.cameraplay.CameraPlayPresenter;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.widget.view.AllPlayView;

/**
 * @Class: FullBrowseFragment
 * @Description:全屏播放
 *
 */
public class FullBrowseFragment extends BaseFragment2 {

    public static final String EXTRA_CAMERA = "ext_cam";

    /**
     * Read from the intent extra EXTRA_CAMERA and passed to the play view on the first landscape
     * change. It stays null if the extra is absent.
     */
    PayloadBean camera;

    private CameraPlayPresenter playController;

    private AllPlayView playView;

    /**
     * Set on the first non-portrait configuration, so the one-time setup below, including adding
     * the back button, runs only once even over repeated rotations.
     */
    private boolean landscapeInitialized;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_full_browse;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        camera = intent.getParcelableExtra(EXTRA_CAMERA);
    }

    @Override
    protected void onViewReady(View root) {
        super.onViewReady(root);

        View controlLayout = root.findViewById(R.id.layout_control);
        playView = root.findViewById(R.id.view_camera_play);
        ViewGroup mContainer = root.findViewById(R.id.layout_container);
        playController = new CameraPlayPresenter(playView, mContainer, controlLayout);
        this.getBaseActivity().hideTitleBar();
        this.getBaseActivity().setFullScreen(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The presenter switches to landscape on every non-portrait change. Changes back to
        // portrait do nothing here.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) { // 横屏
            this.getBaseActivity().setLandscapeMode(true);
            playController.switchToLandscape();
            if (landscapeInitialized) {
                return;
            }
            landscapeInitialized = true;
            // Playback starts only from the first landscape transition, not in onViewReady.
            playView.play(camera);
            playView.initHelper();
            playView.findViewById(R.id.btn_fullscreen).setVisibility(View.GONE);
            RelativeLayout topLayout = playView.findViewById(R.id.layout_top);

            // The back button is added in code to the play view's top bar, in place of the hidden
            // fullscreen button, and closes the whole host activity.
            ImageView cancelImg = new ImageView(getActivity());
            cancelImg.setImageResource(R.drawable.video_btn_back);
            int padding = ScreenUtils.dp2px(8.0F);
            cancelImg.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cancelImg.setLayoutParams(lp);
            topLayout.addView(cancelImg);
            cancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }
    }

    /**
     * Stops the play view before the base class tears down the fragment.
     */
    @Override
    public void onDestroy() {
        playView.stop();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * onPause pauses or stops playback and onStart calls replay, so leaving the screen and
     * returning resumes the stream.
     */
    @Override
    public void onPause() {
        super.onPause();
        playView.pauseOrStop(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        playView.replay();
    }
}
