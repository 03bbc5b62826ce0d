/*
 * Opens a panel from the ongoing notification with five controls: close, clear stored login data,
 * configure the gesture lock, toggle the tunnel, and check for an app update. onCreate finds the
 * views by resource name, wires them all to onClick, and sets their starting state from the
 * PortalSession singleton and the loaded SPortalConf.
 */
package com.garvira.sportal.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvira.sportal.entry.SPortalConf;
import com.garvira.sportal.sdk.gesture.SPGestureControl;
import com.garvira.sportal.service.PortalSession;

import app.resources.ResourceUtil;

public class SPNotificationActivity extends Activity implements View.OnClickListener
{
    private PortalSession mSession;
    private View mClose, mClear, mGesture, mTunnel, mUpgrade;
    private ImageView mTunnelIcon;

    @Override
    public void onClick(View v)
    {
        if (v == mClose)
        {
            onBackPressed();
        }
        else if (v == mClear)
        {
            // Clears the whole "sportal" preferences file, not single keys. The button is hidden
            // when auto-login is configured.
            getSharedPreferences("sportal", MODE_PRIVATE).edit().clear().apply();
            Toast.makeText(this, "登录信息已经清除", Toast.LENGTH_LONG).show();
        }
        else if (v == mGesture)
        {
            SPGestureControl.configGesture(this);
        }
        else if (v == mTunnel)
        {
            // The icon takes the value that setTunnelEnable returns rather than the requested one,
            // so it follows whatever state the session reports.
            mTunnelIcon.setSelected(mSession.setTunnelEnable(!mTunnelIcon.isSelected()));
        }
        else if (v == mUpgrade)
        {
            // The session's app_identify is passed as the app ID for the store query.
            SPSecAppUpdater.check(this, mSession.app_identify);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, ResourceUtil.getResourceId(this, "layout", "sportal_activity_notification"), null);
        setContentView(contentView);

        mClose = ResourceUtil.findView(contentView, "sportal_notify_close");
        mClear = ResourceUtil.findView(contentView, "sportal_notify_clear");
        mGesture = ResourceUtil.findView(contentView, "sportal_notify_gesture");
        mTunnel = ResourceUtil.findView(contentView, "sportal_notify_tunnel");
        mTunnelIcon = (ImageView) ResourceUtil.findView(contentView, "sportal_notify_tunnel_img");
        mUpgrade = ResourceUtil.findView(contentView, "sportal_notify_upgrade");

        mClose.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mGesture.setOnClickListener(this);
        mTunnel.setOnClickListener(this);
        mUpgrade.setOnClickListener(this);

        mSession = PortalSession.instance(getApplicationContext());
        SPortalConf config = SPortalConf.load(this);
        // Hidden under auto-login, visible otherwise.
        mClear.setVisibility(config.auth_autologin ? View.GONE : View.VISIBLE);
        mTunnelIcon.setSelected(mSession.isTunnelEnable());
        // The gesture button is shown only when the policy's gestureExpires is positive; zero or a
        // negative value hides it.
        mGesture.setVisibility(0 < mSession.userdata().policy.gestureExpires ? View.VISIBLE : View.GONE);
    }
}
