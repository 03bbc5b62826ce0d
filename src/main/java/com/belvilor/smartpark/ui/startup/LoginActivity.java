/*
 * Runs the login screen, from restoring saved accounts to opening the park main screen. onCreate
 * binds the views, restores the cached account list into the fields and calls checkPrivacy, which
 * requests permissions and then either loads a captcha or starts the VPN login. A login press goes
 * through onLoginClick to login(), which checks the input, points both network clients at the
 * configured host and port and installs a new shared user before doLogin picks the OA path or the
 * plain userLogin. loginCallback copies the returned profile onto AppConfig's shared instance, and
 * navigateAfterLogin saves the account list and opens the park main screen. The request-id fields
 * let a newer request cancel an older one, and vpnStarted records whether the tunnel was started.
 */
package com.belvilor.smartpark.ui.startup;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.VpnService;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.belvilor.http.BelvilorApi;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.cache.JsonCacheInfo;
import com.belvilor.smartpark.account.AccountManager;
import com.belvilor.smartpark.preference.PreferenceStore;
import com.belvilor.smartpark.device.DeviceManager;
import com.belvilor.smartpark.getui.GetuiManager;
import com.belvilor.smartpark.model.Index;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.belvilor.smartpark.ui.main.MainActivity;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.smartpark.user.UserInfo;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.StatusBarUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.vpn.VpnStateReceiver;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.user2.LoginResponse;
import com.bumptech.glide.Glide;
import com.garvira.sportal.sdk.SPVPNClient;

import app.file.LogUtils;
import app.timer.RepeatingTask;
import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能：登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 日志tag
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * VPN状态改变Receiver
     */
    private VpnStateReceiver vpnStateReceiver;

    /**
     * Request code for the system VPN consent screen launched in startVpnTunnel; onActivityResult
     * matches on it, so it must stay different from REQUEST_LOGIN_SETTINGS.
     */
    private final static int REQUEST_VPN_PREPARE = 0x45;
    /**
     * 设置界面请求码
     */
    private final static int REQUEST_LOGIN_SETTINGS = 0x46;
    /**
     * 用户名
     */
    private EditText userNameEdit;
    /**
     * 密码
     */
    private EditText passwordEdit;
    /**
     * 忘记密码
     */
    private TextView forgetPasswordText;
    /**
     * 验证码
     */
    private EditText verificationCodeEdit;
    /**
     * 验证码图片
     */
    private ImageView verificationCodeImage;
    /**
     * 记住密码
     */
    private ImageView rememberPasswordImage;

    /**
     * 登录按钮
     */
    private TextView loginButton;

    /**
     * 登录设置按钮
     */
    private TextView loginSettingButton;

    /**
     * APP名称
     */
    private TextView appNameText;

    /**
     * 验证码
     */
    private String verifyCode = null;

    /**
     * 用户列表
     */
    private List<UserInfo> userList;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 登录类型，3：OA
     */
    private int flavor;

    /**
     * 登录请求
     */
    private String userLoginRequestId;

    /**
     * OA登录请求
     */
    private String oaRequestId;

    /**
     * 启动VPN是否成功
     */
    private boolean vpnStarted = false;
    /**
     * 登录请求回调
     */
    private ResultCallback<LoginResponse> loginCallback = (success, resultCode, loginResponse) -> {

        // The loading dialog shown by userLogin is closed first, so it goes away on both the
        // success and the failure branch.
        dismissLoadingDialog();

        if (success)
        {
            // The profile comes as the SDK's protocol UserInfo, a different type from the cached
            // UserInfo imported at the top of the class.
            com.belvilor.towerlibrary.protocol.user.UserInfo userInfo = loginResponse.getUserInfo();

            // Each profile field is copied onto AppConfig's shared instance, the object that
            // login() installed with setSharedInstance and that saveUser later appends to the
            // account list.
            AppConfig.getSharedInstance().setUserId(userInfo.getId());
            AppConfig.getSharedInstance().setExtraInfo(userInfo.getName());
            AppConfig.getSharedInstance().setRight(userInfo.getRight());
            AppConfig.getSharedInstance().setExtraNote(userInfo.getUserType());
            AppConfig.getSharedInstance().setExtraTag(userInfo.getStatus());
            AppConfig.getSharedInstance().setExtraGroup(userInfo.getPhone());
            AppConfig.getSharedInstance().setExtraField(userInfo.getBusinessType());
            AppConfig.getSharedInstance().setLatitude(userInfo.getLatitude());
            AppConfig.getSharedInstance().setLongitude(userInfo.getLongitude());
            AppConfig.getSharedInstance().setSessionId(userInfo.getSessionId());
            AppConfig.getSharedInstance().setExtraKey(userInfo.getActive());
            AppConfig.getSharedInstance().setExtraNum(userInfo.getPwdExpireDay());
            AppConfig.getSharedInstance().setExtraKey(userInfo.getAlias());
            AppConfig.getSharedInstance().setExtraNum(userInfo.getDomainName());
            AppConfig.getSharedInstance().setExtraCode(userInfo.getPcBgUrl());
            AppConfig.getSharedInstance().setExtraToken(userInfo.getPcLogoUrl());
            AppConfig.getSharedInstance().setAccessToken(userInfo.getAccessToken());
            AppConfig.getSharedInstance().setRefreshToken(userInfo.getRefreshToken());
            AppConfig.getSharedInstance().setOrganizationId(userInfo.getOrganizationId());
            AppConfig.getSharedInstance().setBelongTenantId(userInfo.getBelongTenantId());
            AppConfig.getSharedInstance().setLocked(userInfo.getLocked());
            AppConfig.getSharedInstance().setTelephone(userInfo.getTelephone());
            AppConfig.getSharedInstance().setMobile(userInfo.getMobile());
            AppConfig.getSharedInstance().setEmail(userInfo.getEmail());
            AppConfig.getSharedInstance().setAddress(userInfo.getAddress());

            // Navigation comes only after every field is stored, because saveUser serializes the
            // shared instance into the account cache.
            navigateAfterLogin();
        }
        else
        {
            // On failure a fresh captcha image is requested, so the user can retry with a new
            // code.
            requestCaptcha();
            ToastUtils.showToastRes(this, R.string.error_login_common_tip);
        }
    };

    /**
     * 启动vpn登录
     */
    private void startVpnLogin()
    {
        // The loading dialog is closed in loginVpn's callback when the result is 0 or 256.
        showLoadingRes(R.string.common_requesting);
        Properties properties = new Properties();
        // The VPN host, port and account come from AppSettings2; the auth server is passed as an
        // empty value.
        properties.setProperty("vpn_host", AppSettings2.getInstance().getVpnAddress());
        properties.setProperty("vpn_port", AppSettings2.getInstance().getVpnPort());
        properties.setProperty("auth_server", "");
        properties.setProperty("auth_username", AppSettings2.getInstance().getVpnUserName());
        properties.setProperty("auth_password", AppSettings2.getInstance().getVpnUserPassword());

        loginVpn(properties);
    }

    /**
     * 打开园区主界面
     */
    private void openParkMain()
    {
        // The new intent carries the extras and the action this activity was started with, so the
        // park main screen receives the same launch data.
        Intent intent = new Intent();
        // 传递启动本界面时的 extras
        Bundle extras = this.getIntent().getExtras();
        if (null != extras)
        {
            intent.putExtras(extras);
        }
        intent.setAction(getIntent().getAction());
        intent.setClass(this, ParkMainActivity.class);

        startActivity(intent);
        // Finishing removes the login screen from the back stack, so back from the main screen
        // does not return here.
        this.finish();
    }

    /**
     * 获取上次登录的用户
     */
    private UserInfo getLastLoginUser()
    {
        // userList is never null here because loadUserList replaces a missing list with an empty
        // one; the first entry flagged as last login wins, and saveUser clears every flag before
        // adding the current user.
        for (UserInfo userInfo : userList)
        {
            if (userInfo.isLastLogin())
            {
                return userInfo;
            }
        }

        LogUtils.debug("user list:", "there is no last login user.");

        // An empty UserInfo is returned instead of null, so callers must check for an empty name
        // rather than rely on a null check.
        return new UserInfo();
    }

    /**
     * 加载用户列表
     */
    private void loadUserList()
    {
        try
        {
            // The account list is a JSON array cached under AccountManager's key; if no entry
            // exists or parsing throws, userList stays null and is replaced below.
            JsonCacheInfo accountListData = JsonCacheInfo.findByInfoId(AccountManager.getInstance().getAccountListKey());
            if (accountListData != null)
            {
                JSONArray jsonArray = new JSONArray(accountListData.getInfoContent());
                userList = JsonUtils.parseJsonList(UserInfo.class, jsonArray);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (userList == null)
        {
            userList = new ArrayList<>();
        }
        // AccountManager gets the same list object that saveUser later changes and saves.
        AccountManager.getInstance().setAccountList(userList);

        // 加载是否记住密码
        updateRememberPassword(AppConfig.getRememberPassword());

        // 填充上次登录用户信息

        fillLastUser(AppConfig.getRememberPassword());
    }

    /**
     * Runs after loadUserList, so the username set by fillLastUser happens before the text watcher
     * exists and does not wipe the restored password.
     */
    private void initListeners()
    {
        // The custom transformation shows a mask character for every position while the field
        // keeps the real text.
        passwordEdit.setTransformationMethod(new PasswordMaskTransformation());

        // 设置账号输入监听
        setTextWatcherEnabled(true);
        
        // 设置点击事件
        forgetPasswordText.setOnClickListener(this);
        verificationCodeImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        rememberPasswordImage.setOnClickListener(this);
        loginSettingButton.setOnClickListener(this);
        
        // Touching empty space on the root hides the keyboard; returning false lets the touch
        // continue to the views underneath.
        findViewById(R.id.content_view_root).setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
    }
    
    /**
     * 登录
     */
    private void onLoginClick()
    {
        // Only flavor 3 with VPN enabled needs the tunnel first; while vpnStarted is false a press
        // starts the VPN login instead of logging in, and the actual login happens on a later
        // press.
        if (flavor == 3)
        {
            if (AppConfig.getUseVpn())
            {
                if (!vpnStarted)
                {
                    startVpnLogin();
                }
                else
                {
                    this.login(true);
                }
            }
            else
            {
                this.login(true);
            }
        }
        else
        {
            this.login(true);
        }
    }

    /**
     * OA登录
     */
    private void loginByOa()
    {
        // A previous OA request still in flight is cancelled, so only the newest callback drives
        // the flow.
        showLoadingRes(R.string.common_requesting);
        if (!TextUtils.isEmpty(oaRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(oaRequestId);
        }

        // The OA check is the first step of the flavor-3 login, using the userName and password
        // that login() just read.
        oaRequestId = BelvilorSdk.getInstance().LoginByOA(AppConfig.getRequestId(), userName, password, (success, resultCode, resultObj) -> {
            if (success)
            {
                if (resultObj.isPasswordExpired()) // 密码过期
                {
                    try
                    {
                        // 密码过期时用123456更新认证信息
                        BelvilorApi.getInstance().updateUserAuth(userName, "123456");
                        BelvilorSdk.getInstance().updateUserAuth(userName, "123456");
                    }
                    catch (Exception e)
                    {
                        LogUtils.logException(e);
                    }
                }
                // After OA success the regular userLogin follows; the loading dialog stays up
                // because userLogin shows it again and loginCallback closes it.
                userLogin();
            }
            else
            {
                // Only the OA failure path closes the dialog here; success leaves that to
                // loginCallback.
                dismissLoadingDialog();
                ToastUtils.showToastRes(this, R.string.error_login_common_tip);
            }
        });
    }

    /**
     * 用户登录
     */
    private void userLogin()
    {
        // The id of an earlier login request is cancelled, so repeated taps produce one active
        // request, and onDestroy can cancel the one that remains.
        showLoadingRes(R.string.common_requesting);
        if (!TextUtils.isEmpty(userLoginRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(userLoginRequestId);
        }
        // Sends the push client id, the session request id from AppConfig and the typed captcha
        // code; the result goes to loginCallback.
        userLoginRequestId = BelvilorSdk.getInstance().userLogin(GetuiManager.getInstance().getClientId(), AppConfig.getRequestId(), verifyCode, loginCallback);
    }

    /**
     * 根据类型，登录
     */
    private void doLogin()
    {
        // Flavor 3 needs the OA check before the regular login; every other flavor logs in
        // directly.
        if (flavor == 3)
        {
            loginByOa();
        }
        else
        {
            userLogin();
        }
    }

    /**
     * 保存用户列表
     */
    private void saveUser()
    {
        // Every entry's last-login flag is cleared, and the entry whose name matches the current
        // user is kept; if several match, only the last one is removed.
        UserInfo sameUser = null;
        for (int i = 0; i < CommonUtils.sizeOf(userList); i++)
        {
            UserInfo userInfo = userList.get(i);
            userInfo.setLastLogin(false);

            if (StringUtils.equals(userInfo.getName(), AppConfig.getSharedInstance().getName()))
            {
                sameUser = userInfo;
            }
        }
        // 之前存在,移除
        if (sameUser != null)
        {
            // For example, with [a(last), b] and current user b, both flags are cleared, b is
            // removed and the current user is appended flagged, giving [a, b'].
            userList.remove(sameUser);
        }
        AppConfig.getSharedInstance().setLastLogin(true);
        // userList.add relies on loadUserList having created the list; CommonUtils.sizeOf above is
        // used only for the loop bound.
        userList.add(AppConfig.getSharedInstance());

        // 通知账号变更
        AccountManager.getInstance().notifyAccountChanged(true, AppConfig.getSharedInstance());

        // The whole list is serialized again and inserted under the same key that loadUserList
        // reads on the next start.
        JsonCacheInfo jsonCacheInfo = new JsonCacheInfo(AccountManager.getInstance().getAccountListKey(), JsonUtils.getJSONArrayFrom(userList).toString());
        jsonCacheInfo.insert();
    }

    /**
     * 记录同意隐私协议
     */
    private void recordAgreement()
    {
        AppConfig.recordUsageAgreement();
    }

    /**
     * 进入主页面
     */
    private void enterMain()
    {

        Locale.setDefault(Locale.ENGLISH);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = Locale.ENGLISH;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // 跳转到MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        // 清除目标界面之上的Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    /**
     * 检查隐私
     */
    private void checkPrivacy()
    {
        // The stored flag records a confirmed privacy dialog; until it is set, the dialog blocks
        // the rest of the startup steps.
        boolean check_privacy = PreferenceStore.getInstance().getBoolean("check_privacy", false);
        if (!check_privacy)
        {
            PrivacyDialog privacyDialog = new PrivacyDialog(this, new ConfirmCallback()
            {
                @Override
                public void onCancel(Dialog dialog)
                {
                    // Declining the dialog closes the login screen.
                    finish();
                }

                @Override
                public void onConfirm(Dialog dialog)
                {
                    PreferenceStore.getInstance().putBoolean("check_privacy", true);
                    // 申请权限
                    requestAppPermissions();

                    // Exactly one of the two follows: a captcha when VPN is off, or a VPN login
                    // when it is on; with VPN on, the captcha arrives later through vpnStatus.
                    if (!AppConfig.getUseVpn())
                    {
                        // 加载验证码
                        requestCaptcha();
                    }

                    if (AppConfig.getUseVpn())
                    {
                        startVpnLogin();
                    }
                }
            });
            // Back and outside touches cannot dismiss it, so the user must confirm or cancel.
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);

            if (!privacyDialog.isShowing())
            {
                privacyDialog.show();
            }
        }
        else
        {
            // 申请权限
            requestAppPermissions();

            if (!AppConfig.getUseVpn())
            {
                // 加载验证码
                requestCaptcha();
            }

            if (AppConfig.getUseVpn())
            {
                startVpnLogin();
            }
        }
    }

    /**
     * 申请APP权限
     */
    private void requestAppPermissions()
    {
        // Push setup is started both when the request begins and again when the permissions are
        // granted; a denial takes no further action.
        requestPermissions(new PermissionCallback()
        {
            @Override
            public void onRequestStart()
            {
                GetuiManager.getInstance().initPush(LoginActivity.this);
            }

            @Override
            public void onGranted()
            {
                GetuiManager.getInstance().initPush(LoginActivity.this);
            }

            @Override
            public void onDenied()
            {
                // 不处理
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * 初始化View
     */
    private void initView()
    {
        // Views must be bound before loadUserList and initListeners touch them, which onCreate
        // ensures by calling this first.
        userNameEdit = (EditText) findViewById(R.id.et_user_name);
        passwordEdit = (EditText) findViewById(R.id.et_user_password);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        verificationCodeEdit = (EditText) findViewById(R.id.et_verification_code);
        verificationCodeImage = (ImageView) findViewById(R.id.iv_verification_code);
        rememberPasswordImage = (ImageView) findViewById(R.id.iv_login_remember_password);
        loginButton = (TextView) findViewById(R.id.tv_login);
        loginSettingButton = (TextView) findViewById(R.id.tv_login_setting);

        appNameText = (TextView) findViewById(R.id.tv_app_name);
        // flavor is read once here and drives every flavor-3 branch: the app name, the OA login,
        // VPN gating, the settings screen and the UseAgent call.
        flavor = CommonUtils.getAppFlavor();
        if (flavor == 3)
        {
            appNameText.setText(getString(R.string.moudle_login_app_xingan_name));
        }
    }

    /**
     * 如果需要进入vpn模式，则开启vpn隧道
     */
    private void startVpnTunnel()
    {
        // The tunnel is started only when the VPN client reports that the server requires one;
        // otherwise a toast reports that the service is not configured.
        if (SPVPNClient.needsVPNTunnel())
        {
            // VpnService.prepare returns an Intent while user consent is still needed and null
            // once it has been granted.
            final Intent prepare = VpnService.prepare(getApplicationContext());
            Log.e(TAG, "startTunnel: ");
            if (prepare != null)
            {
                //弹出提示框，提示用户授权nc权限
                showMessageDialog(com.belvilor.newsteel.R.string.use_vpn_tips, new ConfirmCallback()
                {
                    @Override
                    public void onConfirm(Dialog dialog)
                    {
                        Log.e(TAG, "用户未授权NC权限,启动失败");
                        // The consent result comes back in onActivityResult, which starts the
                        // tunnel on RESULT_OK.
                        startActivityForResult(prepare, REQUEST_VPN_PREPARE);
                    }

                    @Override
                    public void onCancel(Dialog dialog)
                    {
                        
                    }
                });
                
            }
            else
            {
                Log.e(TAG, "startVPNTunnel...");
                // Once the flag is set, the next login press in onLoginClick goes straight to
                // login(true).
                vpnStarted = true;
                SPVPNClient.startVPNTunnel(this, true, 0);
            }

        }
        else
        {
            Log.e(TAG, "服务器未配置NC业务!");
            Toast.makeText(this, getResources().getString(R.string.service_noNC), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置用户名输入监听
     * 
     * @param enable 是否启用监听
     */
    private void setTextWatcherEnabled(boolean enable)
    {
        // Disabling lets code fill the fields without the watcher clearing the password;
        // fillUserFields switches it off and on around its setText calls.
        if (!enable)
        {
            userNameEdit.removeTextChangedListener(textWatcher);
            return;
        }

        userNameEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 用户名输入改变时清空密码
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Any change to the username, including programmatic setText while the watcher is
            // attached, clears the password field.
            passwordEdit.setText("");
        }
    };

    /**
     * 验证码请求的requestId
     */
    private String captchaRequestId;

    /**
     * 加载验证码
     */
    private void requestCaptcha()
    {
        // Any captcha request still pending is cancelled first, so an older image cannot replace a
        // newer one.
        if (!TextUtils.isEmpty(captchaRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(captchaRequestId);
        }
        // The callback shows the image when data is present, otherwise the server's message, and
        // otherwise a toast derived from resultCode.
        captchaRequestId = BelvilorSdk.getInstance().captcha("/api/user/login", AppConfig.getRequestId(), (success, resultCode, captchaResponse) -> {
            if (success && captchaResponse != null && !StringUtils.isEmpty(captchaResponse.getData()))
            {
                showCaptcha(captchaResponse.getData());
            }
            else if (captchaResponse != null && !StringUtils.isEmpty(captchaResponse.getRetMsg()))
            {
                ToastUtils.showToast(this, captchaResponse.getRetMsg());
            }
            else
            {
                showToast(resultCode);
            }
        });
    }


    /**
     * 检查用户名密码与所填项
     *
     * @param showToast 是否提示
     * @return true 有填写, false 未填写
     */
    private boolean checkInput(boolean showToast)
    {
        // Username and password are always required; focus moves to the first empty field and the
        // keyboard opens even when no toast is shown.
        if (StringUtils.isEmpty(userName))
        {
            if (showToast)
            {
                ToastUtils.showToastRes(this, R.string.login_input_account_hint);
            }

            userNameEdit.requestFocus();
            showSoftInput(userNameEdit);
            return false;
        }

        if (StringUtils.isEmpty(password))
        {
            if (showToast)
            {
                ToastUtils.showToastRes(this, R.string.login_input_password_hint);
            }

            passwordEdit.requestFocus();
            showSoftInput(passwordEdit);
            return false;
        }

        // The captcha is required only when showToast is true, so login(false) with an empty code
        // passes this check.
        if (showToast && StringUtils.isEmpty(verifyCode))
        {
            ToastUtils.showToastRes(this, R.string.login_input_verify_hint);

            verificationCodeEdit.requestFocus();
            showSoftInput(verificationCodeEdit);
            return false;
        }

        return true;
    }

    /**
     * 将用户列表中上次登录的信息填充
     *
     * @param isRemember 是否记住密码
     */
    private void fillLastUser(boolean isRemember)
    {
        // getLastLoginUser never returns null, so the empty-name check is what clears both fields
        // on a first start.
        UserInfo lastUser = getLastLoginUser();

        if (lastUser == null || StringUtils.isEmpty(lastUser.getName()))
        {
            userNameEdit.setText("");
            passwordEdit.setText("");
        }
        else
        {
            userNameEdit.setText(lastUser.getName());

            // The saved password is restored only when remember-password is on and a password was
            // stored.
            if (StringUtils.isEmpty(lastUser.getPassword()) || !isRemember)
            {
                passwordEdit.setText("");
            }
            else
            {
                passwordEdit.setText(lastUser.getPassword());
            }
        }
    }

    /**
     * 根据选中更新记住密码图标
     */
    private void updateRememberPassword(boolean isRememberPwd)
    {
        // The choice is written to AppConfig at once, and the icon then follows the view's
        // selected state.
        rememberPasswordImage.setSelected(isRememberPwd);
        AppConfig.setRememberPassword(isRememberPwd);

        if (rememberPasswordImage.isSelected())
        {
            rememberPasswordImage.setImageResource(R.drawable.login_check);
        }
        else
        {
            rememberPasswordImage.setImageResource(R.drawable.login_uncheck);
        }
    }

    /**
     * 显示验证码
     */
    private void showCaptcha(String verifyImage)
    {
        // Images are loaded only while the screen is in the foreground, so a late captcha response
        // does not load into a hidden screen.
        if (!this.isInForeground())
        {
            return;
        }

        // A data URI such as "data:image/png;base64,AAAA" is split on the comma, and the part
        // after it is decoded into a bitmap.
        if (verifyImage.contains("base64"))
        {
            byte[] bytes = Base64.decode(verifyImage.split(",")[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            Glide.with(this).load(bitmap).into(verificationCodeImage);
        }
        else
        {
            // Any other value is handed to Glide as a path or URL to load.
            Glide.with(this).load(verifyImage).into(verificationCodeImage);
        }
    }

    /**
     * 密码输入mask转换器
     */
    public class PasswordMaskTransformation extends PasswordTransformationMethod
    {
        /**
         * The wrapper keeps the source's length and subsequences, while charAt returns one fixed
         * character for every index, so only masks are drawn.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view)
        {
            return new MaskedText(source);
        }

        private class MaskedText implements CharSequence
        {
            private CharSequence text;

            public MaskedText(CharSequence text)
            {
                this.text = text;
            }

            @Override
            public int length()
            {
                return text.length();
            }

            @Override
            public CharSequence subSequence(int start, int end)
            {
                return text.subSequence(start, end);
            }

            @Override
            public char charAt(int index)
            {
                return (char) 0x2022;
            }
        }
    }

    /**
     * UseAgent请求id
     */
    private String agentRequestId;

    /**
     * 登录后导航
     */
    public void navigateAfterLogin()
    {
        // The account list is saved before any further request, so it is stored even if the
        // UseAgent call fails.
        saveUser();

        if (flavor == 3)
        {
            if (!TextUtils.isEmpty(agentRequestId))
            {
                BelvilorSdk.getInstance().cancelRequester(agentRequestId);
            }
            // The agent setting is sent as 1 or 0 with the user id; both outcomes open the park
            // main screen, and a failure also shows a status-bar message.
            int useAgent = AppConfig.getUseAgent() ? 1 : 0;
            agentRequestId = BelvilorSdk.getInstance().UseAgent(AppConfig.getRequestId(), useAgent, AppConfig.getSharedInstance().getId(), (success, resultCode, resultObj) -> {
                if (success)
                {
                    openParkMain();
                }
                else
                {
                    setStatusBar(R.string.common_use_agent_error);
                    openParkMain();
                }
            });
        }
        else
        {
            openParkMain();
        }
    }

    /**
     * 登录准备
     *
     * @param showHint true：显示提示信息 false:不显示
     */
    public void login(boolean showHint)
    {
        // 获取输入内容
        userName = userNameEdit.getText().toString().trim();
        // The password is trimmed like the username, while the captcha code is taken as typed.
        password = passwordEdit.getText().toString().trim();

        verifyCode = verificationCodeEdit.getText().toString();

        // When a check fails, a new captcha is fetched before returning.
        if (!checkInput(showHint))
        {
            // 重新获取验证码
            requestCaptcha();
            return;
        }

        // Every attempt points the clients at the configured host again, so changes made in the
        // settings screens take effect on the next press.
        String clientNewRequestPort = AppSettings2.getInstance().getClientNewRequestPort();

        // The port falls back to 10000 when the setting is empty or not an integer; for example
        // "8080" uses 8080 and "abc" uses 10000.
        if (StringUtils.isEmpty(clientNewRequestPort) || !StringUtils.isInteger(clientNewRequestPort))
        {
            BelvilorApi.getInstance().init(this, AppSettings2.getInstance().getClientRequestIp(), Integer.valueOf("10000"));
            BelvilorSdk.getInstance().init(this, AppSettings2.getInstance().getClientRequestIp(), Integer.valueOf("10000"));
        }
        else
        {
            BelvilorApi.getInstance().init(this, AppSettings2.getInstance().getClientRequestIp(), Integer.valueOf(clientNewRequestPort));
            BelvilorSdk.getInstance().init(this, AppSettings2.getInstance().getClientRequestIp(), Integer.valueOf(clientNewRequestPort));
        }

        // 创建用户信息
        UserInfo userInfo = new UserInfo();
        // The typed name serves as both name and user id; this object becomes the shared instance
        // that loginCallback later fills with the profile.
        userInfo.setName(userName);
        userInfo.setUserId(userName);
        userInfo.setPassword(password);
        // 设置客户端当前登录用户为userName
        AppConfig.setSharedInstance(userInfo);
        try
        {
            // Both clients get the credentials; an exception is only logged, and the login request
            // is still sent.
            BelvilorApi.getInstance().updateUserAuth(userName, password);
            BelvilorSdk.getInstance().updateUserAuth(userName, password);
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }

        doLogin();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the tunnel is started and the flag set; any other result leaves vpnStarted
        // false, so the next login press restarts the VPN login.
        if (requestCode == REQUEST_VPN_PREPARE)
        {
            Log.e("result is %s", resultCode + "");
            if (resultCode == RESULT_OK)
            {
                SPVPNClient.startVPNTunnel(this, true, 0);
                vpnStarted = true;
            }
        }
        else if (requestCode == REQUEST_LOGIN_SETTINGS)
        {
            // After the OA settings screen the VPN session is brought in line with the setting: it
            // logs in when enabled with no online info, and logs out when disabled with a session.
            if (AppConfig.getUseVpn())
            {
                if (SPVPNClient.getOnlineInfo() == null)
                {
                    startVpnLogin();
                }
            }
            else
            {
                if (SPVPNClient.getOnlineInfo() != null)
                {
                    SPVPNClient.logout();
                }
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // Leaving via back logs out of the VPN session before the default back handling runs.
        SPVPNClient.logout();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 记住密码
        case R.id.iv_login_remember_password:
            updateRememberPassword(!rememberPasswordImage.isSelected());
            break;

        // 刷新验证码
        case R.id.iv_verification_code:
            requestCaptcha();
            break;

        // 登录
        case R.id.tv_login:
            onLoginClick();
            break;

        // 登录设置
        case R.id.tv_login_setting:
        {
            // OA登录设置
            if (flavor == 3)
            {
                // Only the OA settings screen is started for a result, since only it can change
                // the VPN setting that onActivityResult reconciles.
                Intent intent = new Intent(this, LoginSettingsActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN_SETTINGS);
            }
            else
            {
                // 登录设置
                Intent loginSettingsIntent = new Intent(this, AdvancedSettingsActivity.class);
                startActivity(loginSettingsIntent);
            }
        }
            break;

        case R.id.tv_forget_password:
            startActivity(new Intent(this, SmsVerifyActivity.class));
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The VPN state receiver registered here is unregistered in onDestroy.
        vpnStateReceiver = new VpnStateReceiver();
        // Arriving at login stops repeating tasks, clears the device manager and resets the stored
        // device-list group.
        RepeatingTask.cancelAll();
        SPVPNClient.registVPNTunnelStateReceiver(this, vpnStateReceiver);
        DeviceManager.getInstance().clear();
        setContentView(R.layout.activity_login);
        StatusBarUtils.setStatusBarStyle(this);
        PreferenceStore.getInstance().putString("device_list_show_group", "");

        enterMediaMode();

        setBackBtnVisible(true);
        setTitleAlpha(0.0f, true);
        ActivityTracker.register(LoginActivity.class);
        // The request id must exist before checkPrivacy, because the captcha and login calls pass
        // AppConfig.getRequestId().
        AppConfig.initRequestId();

        // Order matters: bind the views, restore the account before the watcher is attached, then
        // add listeners, and only then run the privacy, permission and network steps.
        initView();
        loadUserList();
        initListeners();
        checkPrivacy();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Pending agent and login requests are cancelled, so their callbacks do not run after the
        // activity is destroyed.
        if (!TextUtils.isEmpty(agentRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(agentRequestId);
        }

        if (!TextUtils.isEmpty(userLoginRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(userLoginRequestId);
        }

        if (vpnStateReceiver != null)
        {
            SPVPNClient.unregistBroadcastReceiver(this, vpnStateReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Runs on the main thread, so the Handler created below uses the main looper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vpnStatus(Index index)
    {
        // Only an index of 2 triggers anything: a captcha request delayed by 500 ms.
        if (index.getIndex() == 2)
        {
            new android.os.Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    requestCaptcha();
                }
            }, 500);
        }

    }

    private void loginVpn(Properties properties)
    {

        // Result 0 closes the dialog and starts the tunnel, and 256 shows a failure toast; any
        // other result code takes neither branch.
        SPVPNClient.login(this, properties, (loginResult, userName) -> {
            if (loginResult == 0)
            {
                Log.e(TAG, "loginStep:  vpn LoginSuccess");
                dismissLoadingDialog();
                startVpnTunnel();
            }
            else if (loginResult == 256)
            {
                ToastUtils.showToastRes(this, R.string.vpn_loading_error);
                dismissLoadingDialog();
                Log.e(TAG, "loginStep:  vpn LoginFail");
            }
        });
    }

    /**
     * 填充用户字段
     */
    private void fillUserFields(UserInfo user)
    {
        // A null user clears both fields; otherwise the watcher is off while the name and password
        // are set, so the filled password stays.
        if (user == null)
        {
            userNameEdit.setText("");
            passwordEdit.setText("");
            return;
        }

        // 将自动填写的账号和密码触发的输入监听关闭
        setTextWatcherEnabled(false);

        // 将用户填充到输入框上
        userNameEdit.setText(user.getName());
        passwordEdit.setText(user.getPassword());

        // 将自动填写的账号和密码触发的输入监听打开
        setTextWatcherEnabled(true);

    }

}
