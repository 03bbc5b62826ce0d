/*
 * Ringing screen for an incoming call. onCreate shows the caller's display name from ContactCache
 * and starts the shared ringtone. Accept hands targetId, the display name and CALL_MODE_ANSWER to
 * the screen named by callScreen(), so the VoipActivity there accepts the call, and then this
 * screen closes. Refuse, from the button or from back, refuses through the VoIP manager and
 * closes. onDestroy stops the ringtone and clears ChatState.callIncoming in both cases.
 */
package com.belvilor.starrtc.ui.voip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.intercom.cache.ContactCache;
import com.belvilor.starrtc.base.HostActivity;
import com.starrtc.starrtcsdk.api.XHClient;

import app.kit.chat.message.ChatState;
import app.util.RingtonePlayer;

/**
 * Incoming video call (started by KeepLiveService with the caller in "targetId"): rings until the
 * call is accepted, which opens the call screen, or refused.
 */
public class VoipRingingActivity extends HostActivity {

    protected String targetId;

    /** the call screen that takes the call */
    protected Class<? extends VoipActivity> callScreen() {
        // Subclasses return a VoipActivity subclass here to pick the call screen that answers, as
        // the voice variant does.
        return VoipActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voip_ringing);
        targetId = getIntent().getStringExtra("targetId");
        ((TextView) findViewById(R.id.ringing_tv_name)).setText(ContactCache.getInstance().getDisplayName(targetId));
        findViewById(R.id.ringing_btn_accept).setOnClickListener(v -> {
            Intent intent = new Intent(this, callScreen());
            intent.putExtra("targetId", targetId);
            intent.putExtra("showId", ContactCache.getInstance().getDisplayName(targetId));
            // CALL_MODE_ANSWER makes the call screen accept this call rather than place a new one
            // to targetId.
            intent.putExtra(VoipActivity.EXTRA_CALL_MODE, VoipActivity.CALL_MODE_ANSWER);
            startActivity(intent);
            // Finishing leads to onDestroy, so the ringtone stops and callIncoming is cleared once
            // the call has been handed on.
            finish();
        });
        findViewById(R.id.ringing_btn_refuse).setOnClickListener(v -> refuse());
        // load is called before play on the shared player instance.
        RingtonePlayer.getInstance().load(this);
        RingtonePlayer.getInstance().play();
    }

    private void refuse() {
        XHClient.getInstance().getVoipManager().refuse(targetId);
        finish();
    }

    @Override
    public void onBackPressed() {
        refuse();
    }

    @Override
    protected void onDestroy() {
        RingtonePlayer.getInstance().stop();
        // Cleared on every exit, accept or refuse, so the flag is not left true after this screen
        // is gone.
        ChatState.callIncoming = false;
        super.onDestroy();
    }
}
