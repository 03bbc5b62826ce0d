/*
 * Shows the signed-in user's profile and offers password change and logout. onViewReady binds the
 * views, makes this fragment the click listener of the two action rows, and requests user info for
 * the id stored in AppConfig. The password row opens ChangePasswordFragment in
 * PlaceHolderActivity, and the exit row asks for confirmation before logging out. The Context
 * taken in onIntentReceived is what the account switch uses.
 */
package com.belvilor.smartpark.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.account.AccountManager;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.getui.GetuiManager;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.user.RoleInfo;
import com.belvilor.towerlibrary.protocol.user.UserInfo;

import lib.core.common.util.CollectionUtils;

import java.util.List;

public class MineInfoFragment extends BaseFragment2 implements View.OnClickListener {

    private Context context;
    private TextView jobPositionText;
    private TextView userNameText;
    private TextView accountNumberText;
    private TextView updatePasswordText;
    private TextView exitText;

    private void loadUserInfo() {
        // On success the name and account are filled only when both the result and its user info
        // are non-null; on failure the code and result go to ResultNotifier.
        BelvilorSdk.getInstance().getUserInfo(AppConfig.getSharedInstance().getId(), (success, code, userInfoResult) -> {
            if (success) {
                if (userInfoResult != null) {
                    if (userInfoResult.getUserInfo() != null) {
                        UserInfo userInfo = userInfoResult.getUserInfo();
                        List<RoleInfo> roleInfo = userInfo.getRoleList();
                        userNameText.setText(userInfo.getUserName());
                        accountNumberText.setText(userInfo.getAccount());
                        // 岗位信息
                        if (!CollectionUtils.isEmpty(roleInfo)) {
                            // Only the first role's name is shown; with no roles the job position
                            // keeps its layout text.
                            jobPositionText.setText(roleInfo.get(0).getRoleName());
                        }
                    }
                }
            } else {
                ResultNotifier.showResult(code, userInfoResult);
            }
        });
    }

    private void bindClicks() {
        updatePasswordText.setOnClickListener(this);
        exitText.setOnClickListener(this);
    }

    private void confirmLogout() {
        showMessageDialog(R.string.module_logout_tip, new ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                // The logout request carries the push client id and saved token, and its callback
                // is empty, so its outcome is never checked.
                BelvilorSdk.getInstance().userLogout(GetuiManager.getInstance().getClientId(),
                        AppConfig.getSharedInstance().getToken(), (success, reason, result) -> {

                        });
                // The account switch runs right after the request is sent rather than in its
                // callback, so it happens whatever the server answers.
                AccountManager.getInstance().switchAccount(context);
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
    }

    private void bindViews(View view) {
        jobPositionText = view.findViewById(R.id.tv_mine_info_job_position);
        userNameText = view.findViewById(R.id.tv_mine_info_user_name);
        accountNumberText = view.findViewById(R.id.tv_mine_info_account_number);
        updatePasswordText = view.findViewById(R.id.tv_mine_info_update_password);
        exitText = view.findViewById(R.id.tv_mine_info_exit);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        bindViews(view);
        bindClicks();
        loadUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_mine_info_exit:
                //退出登录
                confirmLogout();

                break;

            case R.id.tv_mine_info_update_password:
                //修改密码
                PlaceHolderActivity.startFragment(ChangePasswordFragment.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        context = getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_info;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_mine_center_personal_information;
    }

}
