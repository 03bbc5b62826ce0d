/*
 * Builds a security menu page with two rows, each opening another page through
 * PlaceHolderActivity. One row opens the login record list and the other opens the usage agreement
 * records. The fragment itself is the click listener for both rows.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Intent;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;

/**
 * 描述：安全页面
 */
public class SafeFragment extends BaseFragment2 implements View.OnClickListener {
    private BaseActivity titleBar;

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        titleBar = getBaseActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_safe;
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);

        contentView.findViewById(R.id.fragment_safe_ll_login_record).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_safe_ll_usage_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and any other id falls through without action.
        switch (v.getId()) {
            case R.id.fragment_safe_ll_login_record:
                PlaceHolderActivity.startFragment(LoginRecordFragment.class);
                break;
            case R.id.fragment_safe_ll_usage_agree:
                PlaceHolderActivity.startFragment(UsageAgreementRecordFragment.class);
                break;
        }
    }

    @Override
    public int getTitleResId() {
        // The title uses the same string resource as LoginRecordFragment.
        return R.string.me_user_information;
    }
}
