/*
 * Drives the publish form on the push screen and the SDK calls that create or restart a phone
 * live. The constructor binds the form's views and pre-fills the title. The start button checks
 * the title, takes the range from two checkboxes that flip each other, and calls startPhoneLive.
 * Start and restart report to one shared callback, which records the live id, hides the form, and
 * passes the push URL or the failure to the owning PublishCallback.
 */
package com.belvilor.smartpark.live;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.user.UserInfo;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.live.LivePushInfo;

import app.device.StringUtils;

public class LivePublishController {

    private BaseActivity host;

    private BelvilorSdk sdk;

    private PublishCallback callback;

    private EditText titleInput;

    private CheckBox innerRangeBox;

    private CheckBox globalRangeBox;

    private String liveId;

    /**
     * Id of the most recent start or restart request. Each new request overwrites it, and
     * cancelLive cancels only that one.
     */
    private String requestId;

    private boolean isLiveIdEmpty() {
        return StringUtils.isEmpty(this.liveId);
    }

    // 设置按钮
    private View backButton;

    private View publishLayout;

    /**
     * rootView must contain btn_back and layout_publish, and the publish layout must contain
     * input_title, both range checkboxes and btn_start. Otherwise a lookup returns null and
     * setting its listener throws.
     */
    LivePublishController(BaseActivity host, View rootView, PublishCallback callback) {
        sdk = BelvilorSdk.getInstance();

        this.host = host;
        this.callback = callback;

        backButton = rootView.findViewById(R.id.btn_back);
        publishLayout = rootView.findViewById(R.id.layout_publish);
        titleInput = publishLayout.findViewById(R.id.input_title);
        innerRangeBox = publishLayout.findViewById(R.id.cb_range_inner);
        globalRangeBox = publishLayout.findViewById(R.id.cb_range_global);

        backButton.setOnClickListener((v) -> confirmClose());
        publishLayout.findViewById(R.id.btn_start).setOnClickListener((v) -> submitPublish());

        // 取反
        innerRangeBox.setOnCheckedChangeListener(this::onRangeChecked);
        globalRangeBox.setOnCheckedChangeListener(this::onRangeChecked);

        // The default title is filled in only when shared user info exists; the user's extra info
        // is formatted into the title template.
        UserInfo userInfo = AppConfig.getSharedInstance();
        if (userInfo != null) {
            titleInput.setText(host.getString(R.string.module_phone_live_pub_title_def,
                    userInfo.getExtraInfo()));
        }
    }

    private void submitPublish() {
        String title = titleInput.getText().toString();
        if (StringUtils.isEmpty(title)) {
            ToastUtils.showToastRes(host, R.string.module_phone_live_pub_title_hint);
            return;
        }

        // A checked inner box maps to 1; anything else, including both boxes unchecked, maps to 2.
        int open = innerRangeBox.isChecked() ? 1 : 2;

        // 创建直播
        requestId = sdk.startPhoneLive(title, open, liveCallback);

        host.hideKeyboard();
    }

    /**
     * Restart needs the id saved by an earlier successful start. Without one it does nothing.
     */
    void restartLive() {
        if (StringUtils.isEmpty(liveId)) {
            return;
        }

        requestId = sdk.restartPhoneLive(liveId, liveCallback);
    }

    /**
     * Shared by submitPublish and restartLive, so a successful restart also re-runs onLiveStarted
     * with the returned id and URL.
     */
    private ResultCallback<LivePushInfo> liveCallback = (success, errorCode, result) -> {
        if (success) {
            onLiveStarted(result.getLiveId(), result.getLivePushUrl());
        } else {
            onLiveError(errorCode);
        }
    };

    void confirmClose() {
        host.showMessageDialog(R.string.module_phone_live_close_tip, new ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                host.finish();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    /**
     * Sets the other box to the opposite state. Example: checking inner sets global to false.
     * Global's listener then sets inner to true, which it already is, so no further change event
     * fires and the chain stops.
     */
    private void onRangeChecked(View buttonView, boolean isChecked) {
        // 只有一个生效
        if (innerRangeBox == buttonView) {
            globalRangeBox.setChecked(!isChecked);
        } else if (globalRangeBox == buttonView) {
            innerRangeBox.setChecked(!isChecked);
        }
    }

    private void onLiveStarted(String liveId, String url) {
        this.liveId = liveId;

        backButton.setVisibility(View.GONE);
        publishLayout.setVisibility(View.GONE);

        callback.onPublishState(true, url);
    }

    /**
     * The toast appears only while no live has been started. Later failures, such as a failed
     * restart, are left to the callback.
     */
    private void onLiveError(int errorCode) {
        if (isLiveIdEmpty()) {
            ToastUtils.showToastRes(host, R.string.module_phone_live_error_tip);
        }

        callback.onPublishState(false, null);
    }

    void cancelLive() {
        sdk.cancelRequester(requestId);
    }


    interface PublishCallback {
        void onPublishState(boolean success, String url);
    }
}
