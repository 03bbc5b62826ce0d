/*
 * Shows the signed-in user's name, phone and alias from AppConfig, re-read in onStart each time
 * the page starts, including on return from the pages it opens. Tapping the login-name row opens
 * an AliasDialog. A confirmed alias that passes the 4-to-32 word-character rule is sent through
 * BelvilorSdk, and on success it is saved to AppConfig and shown. The phone and password rows open
 * PhoneResetFragment and PasswordChangeFragment through PlaceHolderActivity.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;

import app.device.StringUtils;

import java.util.regex.Pattern;

/**
 * 用户信息
 *
 */
public class UserInfoFragment extends BaseFragment2 implements View.OnClickListener
{

    /**
     * Set from getActivity in onIntentReceived and used for the alias dialog and toasts.
     */
    private Context context;
    /**
     * 用户名
     */
    private TextView usernameView;
    /**
     * 邮箱
     */
    private TextView emailView;

    /**
     * 手机号
     */
    private TextView phoneView;

    /**
     * 昵称
     */
    private TextView aliasView;


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_user_info;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.me_user_information;
    }

    /**
     * 刷新当前信息
     */
    private void refreshUserInfo()
    {
        // An empty value leaves the field as the layout set it.
        if (!StringUtils.isEmpty(AppConfig.getSharedInstance().getUserName()))
        {
            // The masked branch runs only when StringUtils.isEqual reports these two literals
            // equal. It keeps the first character: for "alice", substring(1) is "lice" and replace
            // gives "a***", and replace swaps every occurrence of that tail.
            if (StringUtils.isEqual("sampleapp", "sampleregion"))
            {
                String str = AppConfig.getSharedInstance().getUserName().substring(1);
                String newStr = AppConfig.getSharedInstance().getUserName().replace(str, "***");

                usernameView.setText(newStr);
            }
            else
            {
                usernameView.setText(AppConfig.getSharedInstance().getUserName());
            }
        }

        if (!StringUtils.isEmpty(AppConfig.getSharedInstance().getPhone()))
        {
            // Masking needs more than 7 characters and hides characters 3 to 6. For "13800001111",
            // substring(3, 7) is "0000" and the result is "138****1111"; every occurrence of those
            // four characters is replaced.
            if (StringUtils.isEqual("sampleapp", "sampleregion") && AppConfig.getSharedInstance().getPhone().length() > 7)
            {
                String str = AppConfig.getSharedInstance().getPhone().substring(3, 7);
                String newStr = AppConfig.getSharedInstance().getPhone().replace(str, "****");

                phoneView.setText(newStr);
            }
            else
            {
                phoneView.setText(AppConfig.getSharedInstance().getPhone());
            }
        }

        if (!StringUtils.isEmpty(AppConfig.getSharedInstance().getAlias()))
        {
            aliasView.setText(AppConfig.getSharedInstance().getAlias());
        }
    }

    //验证昵称是否合法
    private boolean isValidAlias(String alias)
    {
        if (StringUtils.isEmpty(alias))
        {
            return false;
        }
        // \w matches letters, digits and underscore, so "ab_1" passes while "abc" (too short) and
        // "ab c" (space) fail.
        String regex = "^\\w{4,32}$";
        Pattern pattern = Pattern.compile(regex);
        // Pattern.matches is static, so it compiles regex again and the pattern built above plays
        // no part in the result.
        return pattern.matches(regex, alias);
    }

    @Override
    protected void onIntentReceived(Intent intent)
    {
        super.onIntentReceived(intent);
        this.context = getActivity();
    }

    @Override
    protected void onViewReady(View contentView)
    {
        super.onViewReady(contentView);
        usernameView = (TextView) contentView.findViewById(R.id.fragment_user_info_tv_username);
        emailView = (TextView) contentView.findViewById(R.id.fragment_user_info_tv_email);
        phoneView = (TextView) contentView.findViewById(R.id.fragment_user_info_tv_phone);
        aliasView = (TextView) contentView.findViewById(R.id.fragment_user_info_tv_alias);

        // All three rows share onClick, which chooses the action by view id.
        contentView.findViewById(R.id.fragment_user_info_phone).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_user_info_re_change_pw).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_user_info_ll_set_loginname).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fragment_user_info_ll_set_loginname:
            {
                AliasDialog aliasDialog = new AliasDialog(context);
                aliasDialog.setOnConfirmListener(new AliasDialog.OnConfirmListener()
                {
                    @Override
                    public void onConfirm(final String alias)
                    {
                        // An invalid alias is never sent; the rule error toast is shown instead.
                        if (isValidAlias(alias))
                        {
                            // On success the callback updates AppConfig and the alias view. On
                            // failure it shows the server message, or the numeric code when no
                            // response came back.
                            BelvilorSdk.getInstance().setUserAlias(alias, (isSuccess, code, response) ->
                            {
                                if (isSuccess)
                                {
                                    AppConfig.getSharedInstance().setAlias(alias);
                                    aliasView.setText(alias);
                                    ToastUtils.showToastRes(context, R.string.me_alias_success);
                                }
                                else
                                {
                                    ToastUtils.showToast(context, response != null ? response.getRetMsg() : String.valueOf(code));
                                }
                            });
                        }
                        else
                        {
                            ToastUtils.showToastRes(context, R.string.me_alias_rule_error);
                        }

                        // The dialog closes on every confirm, valid or not, without waiting for
                        // the server's reply.
                        aliasDialog.dismiss();
                    }
                });

                aliasDialog.show();
                break;
            }
            case R.id.fragment_user_info_phone:
            {
                PlaceHolderActivity.startFragment(PhoneResetFragment.class, new Intent());
                break;
            }
            case R.id.fragment_user_info_re_change_pw:
            {
                PlaceHolderActivity.startFragment(PasswordChangeFragment.class, new Intent());
                break;
            }

            default:
            {
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        refreshUserInfo();
    }

}
