/*
 * Group voice room screen whose lifetime matches the room membership. onCreate shows the room name
 * from the intent and asks the StarRTC super-room manager to join the room id from the intent,
 * then reports the outcome in the status view. onDestroy leaves the room. The leave button only
 * finishes the activity, so leaving the room always happens through onDestroy, whichever way the
 * screen closes.
 */
package com.belvilor.starrtc.ui.superroom;

import android.os.Bundle;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.starrtc.base.HostActivity;
import com.starrtc.starrtcsdk.api.XHClient;
import com.starrtc.starrtcsdk.apiInterface.IXHResultCallback;

/**
 * Group voice room: joins the room EXTRA_ROOM_ID (titled EXTRA_ROOM_NAME) on opening and leaves it
 * on closing.
 */
public class SuperRoomActivity extends HostActivity {

    /**
     * Intent extra keys that the launching code fills in. onCreate reads EXTRA_ROOM_NAME for the
     * title and EXTRA_ROOM_ID for the join.
     */
    public static final String EXTRA_ROOM_NAME = "roomName";
    public static final String EXTRA_CREATOR_ID = "creatorId";
    public static final String EXTRA_ROOM_ID = "roomId";

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_room);
        ((TextView) findViewById(R.id.super_room_tv_name)).setText(getIntent().getStringExtra(EXTRA_ROOM_NAME));
        statusView = findViewById(R.id.super_room_tv_status);
        findViewById(R.id.super_room_btn_leave).setOnClickListener(v -> finish());
        // The callback moves to the UI thread with runOnUiThread before it touches statusView, so
        // the status text is set there whatever thread the SDK answers on.
        XHClient.getInstance().getSuperRoomManager().joinSuperRoom(getIntent().getStringExtra(EXTRA_ROOM_ID),
                new IXHResultCallback() {
                    @Override
                    public void success(Object data) {
                        runOnUiThread(() -> statusView.setText(R.string.super_room_joined));
                    }

                    @Override
                    public void failed(String errMsg) {
                        runOnUiThread(() -> statusView.setText(R.string.super_room_join_failed));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The room is left before super.onDestroy runs, whether the screen ends by the leave
        // button, by back or by the system.
        XHClient.getInstance().getSuperRoomManager().leaveSuperRoom();
        super.onDestroy();
    }
}
