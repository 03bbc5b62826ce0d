/*
 * Runs a login screen with three pages (connect, auth, verify) driven by the stage of an
 * SPAuthModel. Setup is posted to run later: if the tunnel is stopped or the session is not logged
 * in, the session is cleared, the model and pages are built and the page for the current stage is
 * shown; otherwise login is committed at once from the stored session. Model callbacks go to the
 * active page, show or hide a cancellable waiting dialog, and at stage 10 hand the username and
 * password to either the app update or the login commit.
 */
package com.garvira.sportal.sdk.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvira.sportal.entry.SPAuthServerInfo;
import com.garvira.sportal.entry.SPUserDataInfo;
import com.garvira.sportal.sdk.SPVPNClient;
import com.garvira.sportal.sdk.auth.SPAuthModel;
import com.garvira.sportal.sdk.auth.SPAuthViewKit;
import com.garvira.sportal.service.PortalSession;

import app.Logger;
import app.resources.ResourceUtil;
import ui.widget.DismissListener;
import ui.widget.WaitingDialog;

public class SPLoginActivity extends SPLoginBaseActivity implements SPAuthModel.OnAuthModelCallback, View.OnClickListener {
	private int						mStage, mPageIndex;
	private View					mRootView;
	private ImageView				mTopBanner;
	private FrameLayout				mPageBox;
	private AlertDialog				mWaiting;
	private SPAuthModel				mAuthModel;
	private SPLoginPageHolder		mConnPage;
	private SPLoginPageAuth			mAuthPage;
	private SPLoginPageVerify		mVerifyPage;
	private SPLoginPageHolder[]		mPageHolders;

	/**
	 * Stage 1 shows page 1, stage 2 shows page 2, and any other stage (for example 0 or 5) shows
	 * page 0. Only the chosen page is visible and active; the rest are GONE and inactive. With
	 * auto-login on, the whole page box stays invisible except at stage 2. mStage keeps the shown
	 * stage for the comparison in onAuthModelStageChanged.
	 */
	private SPLoginPageHolder changePage() {
		mStage = mAuthModel.stage;
		if (mAuthModel.pkgconfig.auth_autologin && (mStage != 2)) { mPageBox.setVisibility(View.INVISIBLE); } else { mPageBox.setVisibility(View.VISIBLE); }
		mPageIndex = 0;
		switch (mStage) {
			case 2:
				mPageIndex = 2;
				break;
			case 1:
				mPageIndex = 1;
				break;
			default:
				mPageIndex = 0;
				break;
		}
		for (int i = 0; i < mPageHolders.length; i++) {
			mPageHolders[i].rootView().setVisibility((i == mPageIndex) ? View.VISIBLE : View.GONE);
			mPageHolders[i].setPageActived(i == mPageIndex);
		}
		return mPageHolders[mPageIndex];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The active page gets the result first; the base class sees it only when the page returns
		// false.
		if (!mPageHolders[mPageIndex].onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAuthModelAuthChanged(SPAuthModel host, SPAuthServerInfo auth) {
		mPageHolders[mPageIndex].onAuthModelAuthChanged(host, auth);
	}

	@Override
	public void onAuthModelBusy(SPAuthModel host, boolean busy, String prompt) {
		if (busy) {
			// The dialog is built once and reused. Its cancel button aborts the VPN attempt
			// through the model.
			if (null == mWaiting) {
				mWaiting = WaitingDialog.createWaiting(this, "", new DismissListener() {
					@Override
					public void onDismissNegative(DialogInterface dialog) {
						super.onDismissNegative(dialog);
						mAuthModel.vpnAbort();
					}
				}, null, "取消", null).getDialog();
			}
			mWaiting.setMessage(prompt);
			mWaiting.show();
		} else if (null != mWaiting) {
			mWaiting.dismiss();
		}
		// The active page is told the busy state whether the dialog is shown or dismissed.
		mPageHolders[mPageIndex].setBusy(busy);
	}

	@Override
	public void onAuthModelError(SPAuthModel host, int code, String error) {
		SPAuthViewKit.showMsgBox(this, "错误", error);
	}

	@Override
	public void onAuthModelStageChanged(SPAuthModel host, int stage) {
		// Stage 10 does not call changePage, so mStage keeps its old value and the current page
		// stays on screen.
		if (stage == 10) {
			host.saveTracks();
			PortalSession session = PortalSession.instance(this);
			Bundle result = new Bundle();
			result.putString("vpn_username", session.username);
			result.putString("vpn_password", session.password);
			Runnable run = new Runnable() {
				@Override
				public void run() {
					mPageHolders[mPageIndex].setPageActived(false);
				}
			};
			SPUserDataInfo user = host.userdata;
			// updateAppSelf is chosen only when the user data carries update package info;
			// otherwise commitLogin runs.
			if (null != user.pkg_appinfo) { // 说明包含更新包信息
				updateAppSelf(user, result, run);
			} else {
				commitLogin(user, result, run);
			}
		} else if (mStage != stage) {
			// Any other stage rebuilds the page layout only when it differs from the stage last
			// shown.
			changePage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class finishes an instance that is not the task root; such an instance goes no
		// further.
		if (isFinishing()) {
			return;
		}

		mRootView = View.inflate(this, ResourceUtil.getResourceId(this, "layout", "sportal_activity_login"), null);
		setContentView(mRootView);
		mTopBanner = (ImageView)ResourceUtil.findView(mRootView, "sportal_login_banner");
		mPageBox = (FrameLayout)ResourceUtil.findViewGeneric(mRootView, "sportal_login_frag_container");
		mConnPage = new SPLoginPageConnect();
		mAuthPage = new SPLoginPageAuth();
		mVerifyPage = new SPLoginPageVerify();
		mPageHolders = new SPLoginPageHolder[] { mConnPage, mAuthPage, mVerifyPage };

		// The setup runs later on the UI thread, from the banner's message queue, not inside
		// onCreate itself.
		mTopBanner.post(new Runnable() {
			@Override
			public void run() {
				PortalSession session = PortalSession.instance(SPLoginActivity.this);
				if (SPVPNClient.getTunnelStatus().isStoped() || !session.isLogin()) {
					session.cleanup();
					mAuthModel = new SPAuthModel(SPLoginActivity.this, SPLoginActivity.this, true);
					// Pages are added in reverse, so the connect page (index 0) is added last and
					// lies on top in the FrameLayout.
					for (int i = mPageHolders.length - 1; i >= 0; i--) {
						mPageBox.addView(mPageHolders[i].inflate(SPLoginActivity.this, mAuthModel), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					}
					optimizeBannerView(mRootView, mTopBanner);
					changePage();
					SPNotifyManager.showNotification(SPLoginActivity.this, false);
				} else {
					Logger.trace("SPLoginActivity.onCreate() %s", SPVPNClient.getTunnelStatus().toString());
					// The tunnel is running and the session is logged in, so no pages are built
					// and the stored credentials are committed without a runnable.
					Bundle result = new Bundle();
					result.putString("vpn_username", session.username);
					result.putString("vpn_password", session.password);
					commitLogin(session.userdata(), result, null);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
