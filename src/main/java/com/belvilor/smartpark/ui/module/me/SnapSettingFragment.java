/*
 * Shows two switches, platform and local, that are kept opposite to each other and backed by one
 * boolean preference. The preference is true when the platform switch is on. It is read once in
 * onIntentReceived to set the starting states in onViewReady. Each switch's change sets the other
 * switch to the opposite state and writes the preference from the platform side's point of view.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.widget.view.SlidButton;

public class SnapSettingFragment extends BaseFragment2 {

    /**
     * The stored choice, read when the intent arrives and defaulting to false.
     */
    private boolean checked;

    private Context context;

    private SlidButton platSwitch;
    private SlidButton localSwitch;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_snap_setting;
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);

        localSwitch = (SlidButton) contentView.findViewById(R.id.fragment_snap_setting_slid_local);
        platSwitch = (SlidButton) contentView.findViewById(R.id.fragment_snap_setting_slid_plat);
        // With the default false, the platform switch starts off and the local switch on.
        platSwitch.setChecked(checked);
        localSwitch.setChecked(!checked);
        platSwitch.setOnChangedListener(new SlidButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                localSwitch.setChecked(!checkState);
                // Turning the platform switch on stores true and turns the local switch off.
                PreferenceStore.getInstance().putBoolean("user_snap_setting", checkState);
            }
        });
        localSwitch.setOnChangedListener(new SlidButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                platSwitch.setChecked(!checkState);
                // The value is inverted because the preference records the platform side, so
                // turning local on stores false.
                PreferenceStore.getInstance().putBoolean("user_snap_setting", !checkState);
            }
        });
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        context = getActivity();
        checked = PreferenceStore.getInstance().getBoolean("user_snap_setting", false);
    }

    @Override
    public int getTitleResId() {
        return R.string.me_snap_setting;
    }


}
