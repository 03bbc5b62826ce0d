/*
 * Runs the login page that authenticates against the selected auth server with a username and
 * password, a certificate file, a dynamic token or a QR code. Whenever the model reports a server
 * change, onAuthModelAuthChanged reshapes the form, and submit passes the credentials to
 * mAuthModel.vpnAuth. The QR flow is a chain: qrcodeGet sends sac_qrcode_get, and its response
 * calls LibSecIDSDKLite.authorizeApp. The activity result then starts qrcodeCheck, and
 * onGatewayBrokerRsp re-polls sac_qrcode_check every second until success, failure or a 60-second
 * limit. setPageActived(false) aborts the outstanding request and zeroes qrtime, which stops the
 * polling.
 */
package com.garvira.sportal.sdk.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garvira.sportal.entry.SPAuthQRCodeInfo;
import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.gateway.GatewayBroker;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.gateway.msg.GatewayReq;
import com.garvira.sportal.gateway.msg.GatewayRsp;
import com.garvira.sportal.sdk.LibSecIDSDKLite;
import com.garvira.sportal.sdk.auth.SPAuthModel;
import com.garvira.sportal.sdk.auth.SPAuthViewKit;

import app.device.DensityUtils;
import app.device.FileUtils;
import app.device.IntentUtils;
import app.device.UserObjectRunnable;
import ui.widget.ListDialog;

import java.io.File;

public class SPLoginPageAuth extends SPLoginPageHolder implements GatewayBroker.BrokerCallback {

    // ******************************************************************************
    // interface: index()

    @Override
    public int index() {
        return 1;
    }

    // ******************************************************************************
    // subviews

    private View mAuthsvrPane;
    private TextView mAuthsvrText;
    private View mAuthsvrMoreView;
    private ViewFlipper mModeFlipper;

    private TextView mCertfileText;
    private ImageView mPasswmaskImage;
    private TextView mSecTokenBtn;
    private CheckBox mRememberCKBox;

    private View mUnameMoreView;
    private EditText mUnameText;
    private EditText mPasswText;

    private View mSecidBtn;
    private ImageView mModeImage;
    private TextView mModeText;

    private View mBackBtn;

    // ******************************************************************************
    // SecID Mode

    private SPAuthQRCodeInfo qrcode = null;
    /**
     * Time in milliseconds when the activity result arrived; 0 means no QR check is running, and
     * qrcodeCheck does nothing while it stays 0.
     */
    private long qrtime = 0;
    /**
     * The outstanding gateway request, kept so that deactivating the page can abort it; every
     * response clears it.
     */
    private GatewayBroker mQRCodeTask = null;

    /**
     * Shows flipper child 1 for the QR view and child 0 for the form, and records the choice in
     * the model so that onAuthModelAuthChanged can restore it after a server change.
     */
    private void onAuthViewFliped(boolean qrcode) {

        mAuthModel.qrcode_state = qrcode;
        mModeFlipper.setDisplayedChild(qrcode ? 1 : 0);
        mModeImage.setSelected(!qrcode);
        mModeText.setText(qrcode ? "用户名密码登录" : "360ID快速登录");
    }

    private void qrcodeCheck() {

        // Polls only while qrtime is set; qrcode must already hold the token from a successful
        // sac_qrcode_get response.
        if (qrtime > 0) {
            final GatewayReq req = new GatewayReq("sac_qrcode_check");
            req.data.put("auth_sub_id", String.valueOf(mAuthModel.currentAuthServer().sub_id));
            req.data.put("token", qrcode.token);

            mQRCodeTask = mAuthModel.vpnRequest(req, this);
        }
    }

    private void qrcodeGet() {

        // Dropping the previous code makes onGatewayBrokerRsp ignore any late sac_qrcode_check
        // answer until a new code arrives.
        qrcode = null;

        final GatewayReq req = new GatewayReq("sac_qrcode_get");
        req.data.put("auth_sub_id", String.valueOf(mAuthModel.currentAuthServer().sub_id));

        mQRCodeTask = mAuthModel.vpnRequest(req, this);
    }

    // ******************************************************************************
    // util method

    private void setPasswordMask(boolean mask) {
        // The image selection is the inverse of mask, so onClick can pass isSelected() back in to
        // toggle. Moving the selection to the end keeps the cursor after the text once the input
        // type changes.
        mPasswmaskImage.setSelected(!mask);
        final int type = mask ? 0x00000081 : 0x00000091;
        mPasswText.setInputType(type);
        mPasswText.setSelection(mPasswText.getText().length());
    }

    // ******************************************************************************
    // subclass impl to override

    @Override
    protected String layoutResName(final Context context) {

        return "sportal_page_login_auth";
    }

    @Override
    protected void onInflatedView() {

        mModeFlipper = (ViewFlipper) findSubView("sportal_login_flipper_mode");

        mAuthsvrPane = findSubView("sportal_login_pane_authsvr");
        mAuthsvrText = (TextView) findSubView("sportal_login_txt_authsvr");
        mAuthsvrMoreView = findSubView("sportal_login_ic_authsvr_more");

        mCertfileText = (TextView) findSubView("sportal_login_txt_certfile");

        mUnameMoreView = findSubView("sportal_login_ic_uname_more");
        mUnameText = (EditText) findSubView("sportal_login_edit_username");
        mPasswText = (EditText) findSubView("sportal_login_edit_password");
        mPasswmaskImage = (ImageView) findSubView("sportal_login_img_passmask");
        mSecTokenBtn = (TextView) findSubView("sportal_login_btn_secid");

        mRememberCKBox = (CheckBox) findSubView("sportal_login_chk_autologin");
        mSubmitBtn = (Button) findSubView("sportal_login_btn_login");

        mSecidBtn = findSubView("sportal_login_img_mode_qrcode");
        mModeText = (TextView) findSubView("sportal_login_txt_mode");
        mModeImage = (ImageView) findSubView("sportal_login_img_mode_ic");

        mBackBtn = findSubView("sportal_login_img_back");

        // The base class writes fetched tokens into mSecIDTokenText, so here they land in the
        // password field; mSecIDUnameText stays null, so the base never fills a username on this
        // page.
        mSecIDTokenText = mPasswText;
        DensityUtils.adjustEditText(mActivity, mUnameText);

        mBackBtn.setVisibility(View.INVISIBLE);

        mAuthsvrText.setOnClickListener(this);
        mCertfileText.setOnClickListener(this);
        mPasswmaskImage.setOnClickListener(this);

        mSubmitBtn.setOnClickListener(this);
        mSecidBtn.setOnClickListener(this);
        mModeText.setOnClickListener(this);
        mModeImage.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mSecTokenBtn.setOnClickListener(this);

        // Hide By Default
        mModeImage.setVisibility(View.INVISIBLE);
        mModeText.setVisibility(View.INVISIBLE);
    }

    // ******************************************************************************
    // override Method

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 36023 is consumed here whatever the result code is; every other code goes
        // to the base class.
        if (requestCode == 36023) {

            int errcode = 0;
            // Deactivating first aborts any pending QR request and zeroes qrtime; qrtime is set
            // only afterwards, because the reverse order would leave it at 0 and qrcodeCheck would
            // skip.
            setPageActived(false);
            qrtime = System.currentTimeMillis();

            try {

                errcode = data.getIntExtra("secid_errcode", 0);

            } catch (Exception e) {

                // A null data intent throws here and is treated as errcode 0, so polling still
                // starts.
                errcode = 0;
            }

            if (0 == errcode) {
                qrcodeCheck();
            }

            return true;
        }

        return super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthModelAuthChanged(SPAuthModel sender, SPAuthServerInfo auth) {

        // Every optional control is reset to its default first, then the sub_type branch below
        // reveals what the server needs. Type 5 shows the certificate picker, 16 shows the token
        // button with a hint chosen by sub_token, and any other type shows the username, plus the
        // mode toggle when sub_qrcode > 0.
        mAuthsvrText.setText(auth.name);

        mUnameText.setVisibility(View.VISIBLE);
        mUnameMoreView.setVisibility(View.INVISIBLE);
        mCertfileText.setVisibility(View.INVISIBLE);
        mModeImage.setVisibility(View.INVISIBLE);
        mModeText.setVisibility(View.INVISIBLE);
        mSecTokenBtn.setVisibility(View.GONE);

        mPasswmaskImage.setSelected(true);
        mPasswmaskImage.setVisibility(View.VISIBLE);

        // sub_qrcode 0 always shows the form and 2 or more always shows the QR view; 1 keeps
        // whichever view was last chosen, through the model's qrcode_state.
        onAuthViewFliped(auth.sub_qrcode > 0 && (auth.sub_qrcode > 1 || mAuthModel.qrcode_state));

        // certfile ends true for sub_type 5 and for the default branch, so the password is masked
        // there; it stays false for sub_type 16, which leaves the token input unmasked.
        boolean certfile = false;
        if (auth.sub_type == 5) {

            mUnameText.setVisibility(View.INVISIBLE);

            mUnameMoreView.setVisibility(View.VISIBLE);
            mCertfileText.setVisibility(View.VISIBLE);

            mCertfileText.setText(mAuthModel.getUsername());
            mCertfileText.setHint("请单击选择证书文件");
            mPasswText.setHint("请输入证书密码");
            certfile = true;

        } else if (auth.sub_type == 16) {

            if (auth.sub_token == 1) {

                mPasswText.setHint("请输入密码+360ID动态口令");

            } else if (auth.sub_token == 2) {

                mPasswText.setHint("请输入前缀+360ID动态口令");

            } else {

                mPasswText.setHint("请输入360ID动态口令");
            }

            mSecTokenBtn.setVisibility(View.VISIBLE);
            mPasswmaskImage.setVisibility(View.INVISIBLE);

            // auto-fill totp if needed
            IntentUtils.postToMainThread(new Runnable() {

                @Override
                public void run() {

                    // Runs 50 ms later through the same path as tapping the token button, so a
                    // token is requested as soon as this server is shown.
                    onClick(mSecTokenBtn);
                }
            }, 50);

        } else {

            mUnameText.setText(mAuthModel.getUsername());
            mModeImage.setVisibility(auth.sub_qrcode > 0 ? View.VISIBLE : View.INVISIBLE);
            mModeText.setVisibility(auth.sub_qrcode > 0 ? View.VISIBLE : View.INVISIBLE);
            mPasswText.setHint("请输入登录密码");
            certfile = true;
        }
        setPasswordMask(certfile);

        mPasswText.setText(mAuthModel.getPassword());
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmitBtn) {

            // The remember flag is copied to the model before validation, so it is stored even
            // when the checks below reject the submit.
            mAuthModel.remember = mRememberCKBox.isChecked();

            final String username;

            if (mAuthModel.currentAuthServer().sub_type == 5) {

                final File cert = new File(mCertfileText.getText().toString());
                // A missing file, or one of 10240 bytes or more, is not taken as a certificate. If
                // an external SD card exists and smxCertEnable is set, the card path runs instead:
                // it verifies a PIN and then authenticates with empty credentials.
                if (!cert.exists() || cert.length() >= 10240) {

                    if (FileUtils.findExternalSdCardPath((Context) mActivity) != null
                            && mAuthModel.portalInfo.smxCertEnable) {

                        SPAuthViewKit.verifySdcardPin(mActivity, "", mAuthModel.portalInfo.smxAlgCipher
                                , mAuthModel.portalInfo.smxContainer, mAuthModel.portalInfo.smxApp,
                                new UserObjectRunnable<String>() {

                                    @Override
                                    public void run() {
                                        mAuthModel.vpnAuth("", "", null, null);
                                    }
                                });

                        return;
                    }

                    SPAuthViewKit.showMsgBox(mActivity, "提示", "请选择正确的证书文件");
                    return;
                }
                username = cert.getAbsolutePath();

            } else {
                if (TextUtils.isEmpty(mUnameText.getText().toString())) {
                    SPAuthViewKit.showMsgBox(mActivity, "提示", "请输入正确的用户名");
                    return;
                }
                username = mUnameText.getText().toString();
            }

            // The password field carries the certificate password for sub_type 5 and the token
            // text for sub_type 16.
            mAuthModel.vpnAuth(username, mPasswText.getText().toString(), null, null);

        } else if (v == mAuthsvrText) {

            // The chooser opens only when there is more than one server. The item whose name
            // equals the current label is preselected, defaulting to index 0, and the picked index
            // goes to setAuthServer.
            if (mAuthModel.portalInfo.authList.size() > 1) {

                final String[] items = new String[mAuthModel.portalInfo.authList.size()];
                int checkedItem = 0;
                for (int i = 0; i < mAuthModel.portalInfo.authList.size(); i++) {
                    items[i] = mAuthModel.portalInfo.authList.get(i).name;
                    if (items[i].equals(mAuthsvrText.getText())) {
                        checkedItem = i;
                    }
                }
                ListDialog.showChoiceDialog(mActivity, "指定认证服务器", items, checkedItem, new ListDialog.ChoiceListener() {

                    @Override
                    public void OnPopupChoicedIndex(int which, CharSequence o) {

                        mAuthModel.setAuthServer(which);
                    }
                });
            }

        } else if (v == mSecidBtn) {

            qrcodeGet();

        } else if (v == mModeText || v == mModeImage) {

            // Child 0 means the form is showing, so the tap switches to the QR view, and the other
            // way round.
            final boolean qrcodeState = mModeFlipper.getDisplayedChild() == 0;

            onAuthViewFliped(qrcodeState);

        } else if (v == mBackBtn) {

            mAuthModel.goBack();

        } else if (v == mPasswmaskImage) {

            // isSelected() is true while the text is shown unmasked, so passing it masks the text,
            // and passing false unmasks it.
            setPasswordMask(mPasswmaskImage.isSelected());

        } else if (v == mCertfileText) {

            // Offers .pfx, .p12 and .pem files; the chosen entry's text becomes the path that
            // submit reads back.
            ListDialog.showFileBrowser(mActivity, new String[]{".pfx", ".p12", ".pem"}, new ListDialog.ChoiceListener() {
                @Override
                public void OnPopupChoicedIndex(int which, CharSequence o) {
                    mCertfileText.setText(o);
                }
            });

        } else if (v == mSecTokenBtn) {

            LibSecIDSDKLite.generateToken(mActivity, "", 443, "", true);
        }
    }

    @Override
    public void onGatewayBrokerRsp(GatewayRsp rsp) {
        // Cleared first, so that setPageActived(false) never aborts a request that has already
        // answered.
        mQRCodeTask = null;

        // A gateway error ends either QR step; errmsg is shown when present, otherwise the text
        // looked up for errcode.
        if (rsp.errcode != 0) {
            SPAuthViewKit.showMsgBox(mActivity, "提示", "360ID快速认证失败: " + (TextUtils.isEmpty(rsp.errmsg) ? GatewayErrorText.getErrMsg(rsp.errcode) : rsp.errmsg));

        } else if ("sac_qrcode_get".equals(rsp.msgid)) {

            qrcode = new SPAuthQRCodeInfo();
            qrcode.parse(rsp.json);
            // Status 200 hands qrcode_data to authorizeApp; polling is started later from
            // onActivityResult, not here.
            if (qrcode.status == 200) {

                LibSecIDSDKLite.authorizeApp(mActivity, "", 443, "", qrcode.qrcode_data, "", "");

            } else {
                SPAuthViewKit.showMsgBox(mActivity, "提示", "360ID快速认证失败: " + qrcode.message);
            }

        } else if ("sac_qrcode_check".equals(rsp.msgid)) {

            // A null qrcode means a new get was issued or none was made, so the check answer is
            // dropped.
            if (qrcode != null) {

                SPAuthQRCodeInfo check = new SPAuthQRCodeInfo();
                check.parse(rsp.json);

                qrcode.uid = check.uid;

                if (check.status == 200) {

                    // Success authenticates with the uid from this check and the token from the
                    // original get, with no password.
                    mAuthModel.vpnAuth(qrcode.uid, "", qrcode.token, null);

                } else if (check.status == 405) {

                    // Status 405 re-polls after 1000 ms until 60000 ms have passed since qrtime.
                    // For example, a 405 arriving 61 s after qrtime shows the timeout message and
                    // stops.
                    if (System.currentTimeMillis() - qrtime > 60 * 1000) {

                        SPAuthViewKit.showMsgBox(mActivity, "提示", "SecID快速认证超时，请重试");

                    } else {
                        IntentUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                qrcodeCheck();
                            }
                        }, 1000);
                    }

                } else {
                    SPAuthViewKit.showMsgBox(mActivity, "提示", "360ID快速认证失败: " + check.message);
                }
            }
        }
    }

    @Override
    public void setBusy(boolean busy) {

        super.setBusy(busy);

        mSubmitBtn.setEnabled(!busy);
    }

    @Override
    public void setPageActived(boolean active) {

        if (active) {

            // Activation refreshes the server label, shows the more-icon only when there are
            // several servers, and rebuilds the form by calling onAuthModelAuthChanged directly
            // with a null sender.
            final SPAuthServerInfo authInfo = mAuthModel.currentAuthServer();

            mAuthsvrText.setText(authInfo.name);
            mAuthsvrMoreView.setVisibility(mAuthModel.portalInfo.authList.size() > 1 ? View.VISIBLE : View.GONE);

            // The server pane is hidden when showAuthen is 2, or when it is 0 and only one server
            // exists.
            if (mAuthModel.portalInfo.showAuthen == 2
                    || ((mAuthModel.portalInfo.showAuthen == 0)
                    && (mAuthModel.portalInfo.authList.size() == 1))) {

                mAuthsvrPane.setVisibility(View.INVISIBLE);
            }
            onAuthModelAuthChanged(null, authInfo);

            // With auto-login set in the package config or the saved record, submit fires 100 ms
            // later, after the form has been filled.
            if (mAuthModel.pkgconfig.auth_autologin
                    || mAuthModel.record.auto_login) {

                IntentUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onClick(mSubmitBtn);
                    }
                }, 100);
            }
        } else {

            // Deactivation clears the busy state, aborts any outstanding QR request and resets
            // qrtime, so that pending one-second poll callbacks find qrtime at 0 and stop.
            mAuthModel.fireBusy(false, "");

            if (mQRCodeTask != null) {
                mQRCodeTask.abort();
            }
            mQRCodeTask = null;

            qrtime = 0;
        }
    }
}
