/*
 * One-to-one call screen driven by intent extras. onCreate reads targetId and showId and shows
 * showId, or targetId when showId is absent. It then either accepts a call from targetId or places
 * one to it, chosen by EXTRA_CALL_MODE. Both paths share one callback that writes the outcome into
 * the status view on the UI thread. isAudioOnly is the hook a subclass overrides to place a
 * voice-only call. hangup, reached from the button or from back, ends the call with targetId and
 * closes the screen.
 */
package com.belvilor.starrtc.ui.voip;

import android.os.Bundle;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.starrtc.base.HostActivity;
import com.starrtc.starrtcsdk.api.XHClient;
import com.starrtc.starrtcsdk.apiInterface.IXHResultCallback;

/**
 * One-to-one video call. Extras: targetId (login name called), showId (name shown) and
 * EXTRA_CALL_MODE: CALL_MODE_SINGLE places the call, CALL_MODE_ANSWER takes an incoming one.
 */
public class VoipActivity extends HostActivity {

    public static final String EXTRA_CALL_MODE = "callMode";
    public static final String CALL_MODE_SINGLE = "single";
    public static final String CALL_MODE_ANSWER = "answer";

    /**
     * Set in onCreate before any call is made. hangup uses it to address the same peer that was
     * called or answered.
     */
    protected String targetId;
    private TextView statusView;

    /** true for the voice-only call */
    protected boolean isAudioOnly() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voip);
        targetId = getIntent().getStringExtra("targetId");
        String showId = getIntent().getStringExtra("showId");
        ((TextView) findViewById(R.id.voip_tv_name)).setText(showId == null ? targetId : showId);
        statusView = findViewById(R.id.voip_tv_status);
        findViewById(R.id.voip_btn_hangup).setOnClickListener(v -> hangup());

        IXHResultCallback callback = new IXHResultCallback() {
            @Override
            public void success(Object data) {
                // mode() is read again here, so a success shows as connected when answering and as
                // calling when placing the call.
                runOnUiThread(() -> statusView.setText(CALL_MODE_ANSWER.equals(mode()) ? R.string.voip_connected : R.string.voip_calling));
            }

            @Override
            public void failed(String errMsg) {
                runOnUiThread(() -> statusView.setText(R.string.voip_call_failed));
            }
        };
        // Any mode other than CALL_MODE_ANSWER places an outgoing call, including a missing extra,
        // because equals on the constant is false for null. isAudioOnly() then picks video or
        // voice.
        if (CALL_MODE_ANSWER.equals(mode())) {
            XHClient.getInstance().getVoipManager().accept(targetId, callback);
        } else {
            XHClient.getInstance().getVoipManager().call(targetId, isAudioOnly(), callback);
        }
    }

    /**
     * Read from the intent on each use rather than cached, so the mode always matches the
     * launching intent.
     */
    private String mode() {
        return getIntent().getStringExtra(EXTRA_CALL_MODE);
    }

    private void hangup() {
        XHClient.getInstance().getVoipManager().hangup(targetId);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back ends the call through hangup instead of only closing the screen.
        hangup();
    }
}
