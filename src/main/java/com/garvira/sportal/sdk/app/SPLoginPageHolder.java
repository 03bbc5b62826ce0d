/*
 * Base class for the login pages. inflate binds the activity and the auth model, inflates the
 * layout named by layoutResName, and lets the subclass fetch its views with findSubView inside
 * onInflatedView. It handles the token activity result with request code 36024 for every page,
 * writing into mSecIDTokenText and, when it is present, mSecIDUnameText. It also supplies empty
 * SPAuthModel callbacks and a default setBusy for subclasses to override.
 */
package com.garvira.sportal.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.sdk.auth.SPAuthModel;
import com.garvira.sportal.sdk.auth.SPAuthViewKit;

import app.resources.ResourceUtil;
import app.device.IntentUtils;
import app.device.StringUtils;

public abstract class SPLoginPageHolder implements
        android.view.View.OnClickListener, SPAuthModel.OnAuthModelCallback {

    protected Activity mActivity;
    protected SPAuthModel mAuthModel;

    protected View mRootView;
    protected Button mSubmitBtn;
    /**
     * Optional; while it is null, token results never touch a username.
     */
    protected EditText mSecIDUnameText;
    /**
     * Must be set by any subclass that receives token results, because onActivityResult writes to
     * it directly.
     */
    protected EditText mSecIDTokenText;   /* use mPasswText */

    /**
     * Looks the view up by resource name under mRootView and casts it to whatever type the caller
     * assigns, so a mismatch surfaces as a ClassCastException at the call site; it works only
     * after inflate has set mRootView.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findSubView(final String name) {

        return (T) ResourceUtil.findView(mRootView, name);
    }

    protected abstract String layoutResName(final Context context);

    protected abstract void onInflatedView();

    // ******************************************************************************
    // interface: index()

    public abstract int index();

    // ******************************************************************************
    // interface: inflate

    public View inflate(final Activity activity, final SPAuthModel authModel) {

        // Activity and model are stored before inflation because layoutResName and onInflatedView
        // use them; onInflatedView runs only once mRootView exists, so findSubView can search it.
        mActivity = activity;
        mAuthModel = authModel;

        mRootView = View.inflate(
                mActivity,
                ResourceUtil.getResourceId(mActivity, "layout",
                        layoutResName(mActivity)), null);

        onInflatedView();

        mRootView.requestFocus();

        return mRootView;
    }

    // ******************************************************************************
    // override Method

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 36024) {

            if (resultCode == Activity.RESULT_OK) {

                final int errcode = data.getIntExtra("secid_errcode", 0);

                if (0 == errcode) {

                    final String token = data.getStringExtra("totp_token");
                    // sub_token above 0 appends the token to the text already typed, such as a
                    // password or prefix followed by the dynamic code; 0 replaces the field.
                    int totp = mAuthModel.currentAuthServer().sub_token;

                    if (totp > 0) {
                        mSecIDTokenText.append(token);
                    } else {
                        mSecIDTokenText.setText(token);
                    }

                    // The username is filled from the result only if the field exists and is
                    // empty.
                    if (mSecIDUnameText != null
                            && mSecIDUnameText.getEditableText().toString().length() < 1) {

                        mSecIDUnameText.setText(StringUtils.trimToEmpty(data
                                .getStringExtra("secid_username")));
                    }

                    // With auto-login enabled, submit fires 50 ms later, after the fields have
                    // been filled.
                    if (mAuthModel.pkgconfig.auth_autologin
                            || mAuthModel.record.auto_login) {

                        IntentUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onClick(mSubmitBtn);
                            }
                        }, 50);
                    }

                } else {

                    SPAuthViewKit.showMsgBox(mActivity, "提示", "获取360ID安全口令失败: " + data.getStringExtra("secid_errmsg"));
                }

            } else {
                SPAuthViewKit.showMsgBox(mActivity, "提示", "获取360ID安全口令失败");
            }

            // Returns true for 36024 whatever the outcome, so callers know the result was
            // consumed; other codes return false.
            return true;
        }

        return false;
    }

    @Override
    public void onAuthModelAuthChanged(SPAuthModel auth, SPAuthServerInfo info) {
    }

    @Override
    public void onAuthModelBusy(SPAuthModel auth, boolean busy, String msg) {
    }

    @Override
    public void onAuthModelError(SPAuthModel auth, int errcode, String errmsg) {
    }

    @Override
    public void onAuthModelStageChanged(SPAuthModel auth, int stage) {
    }

    @Override
    public abstract void onClick(View v);

    public View rootView() {
        return mRootView;
    }

    /**
     * Disabling submit while the model is busy prevents a second request from the button; subclass
     * overrides call this first.
     */
    public void setBusy(boolean busy) {

        if (mSubmitBtn != null) {
            mSubmitBtn.setEnabled(!busy);
        }
    }

    public abstract void setPageActived(boolean active);
}
