/*
 * Shows a blank full-screen activity that runs one protection check for
 * SPUniqueIDProtection.start. It reads the request id and allowed flags from the intent and, on
 * its first resume, opens the gesture prompt or face ID, or fails at once. Every outcome goes
 * through back(), which records the method and result; onBackPressed then reports them to
 * SPUniqueIDProtection.onProtectResult with the request id.
 */
package com.garvira.sportal.secid.uniq;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvira.sportal.sdk.gesture.SPBiometrics;
import com.garvira.sportal.sdk.gesture.SPGestureHolder;

import java.util.ArrayList;
import java.util.List;

public class SPUniqueIDPassActvity extends Activity implements SPGestureHolder.OnSPGestureCallback {

	public static final String KEY_AUTHREQ_ID = "uniqueid.authreq.id";
	public static final String KEY_AUTHREQ_FLAGS = "uniqueid.authreq.falgs";

	private List<String> protections = new ArrayList<String>();

	private long             mReqID = 0;
	private int              mAuthFlags = 0;
	/**
	 * These start as FLAG_NONE and RESULT_CANCEL, so a system back press before any result reports
	 * a cancel.
	 */
	private int              mResultFlag = 0;
	private int              mResultCode = SPUniqueIDProtection.RESULT_CANCEL;
	private View             mRootView;
	/**
	 * onResume runs again when the permission dialog or the prompt returns; this flag keeps the
	 * prompt from opening twice.
	 */
	private boolean          mPromptStarted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mRootView = new View(SPUniqueIDPassActvity.this);
		setContentView(mRootView);

		mReqID = getIntent().getLongExtra(KEY_AUTHREQ_ID, 0L);
		mAuthFlags = getIntent().getIntExtra(KEY_AUTHREQ_FLAGS, 0);
		SPUniqueID.requestPermissions(SPUniqueIDPassActvity.this, 1);
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (mPromptStarted) {
			return;
		}
		mPromptStarted = true;

		// Gesture wins when both flags are set: flags 3 open the gesture prompt. Flags 2 open face
		// ID only if SPBiometrics reports it as validated; otherwise, as with flags 0, the check
		// fails at once and the requested flags are reported.
		boolean gesture_enabled = ((mAuthFlags & SPUniqueIDProtection.FLAG_GESTURE) == SPUniqueIDProtection.FLAG_GESTURE);
		boolean faceid_enabled = (SPBiometrics.isFaceIDValidated() && ((mAuthFlags & SPUniqueIDProtection.FLAG_FACE_ID) == SPUniqueIDProtection.FLAG_FACE_ID));

		if (gesture_enabled) {
			SPGestureHolder gestureHolder = SPGestureHolder.build(this, true, true, mReqID, this);
			gestureHolder.popup(this);
		} else if (faceid_enabled) {
			SPBiometrics.startFaceID(this, mReqID);
		} else {
			back(mAuthFlags, SPUniqueIDProtection.RESULT_FAIL);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 36031 is handled as the face ID result: RESULT_OK counts as success, and
		// when hasFaceID is false the result becomes a cancel whatever the code.
		if (requestCode == 36031) {
			if (SPBiometrics.hasFaceID) {
				back(SPUniqueIDProtection.FLAG_FACE_ID, (resultCode == Activity.RESULT_OK ? SPUniqueIDProtection.RESULT_SUCC : SPUniqueIDProtection.RESULT_FAIL));
			} else {
				back(SPUniqueIDProtection.FLAG_FACE_ID, SPUniqueIDProtection.RESULT_CANCEL);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Records the outcome before onBackPressed, since that method reports the two fields to
	 * SPUniqueIDProtection; finish() then closes the activity.
	 */
	private void back(int flag, int retCode) {

		mResultFlag = flag;
		mResultCode = retCode;
		SPUniqueIDPassActvity.this.onBackPressed();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SPUniqueIDProtection.onProtectResult(mReqID, mResultFlag, mResultCode);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyThemeL() {

		Window window = getWindow();
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Override
	public void OnGestureClose(int type) {

		// Gesture close types map as 1 to success, 2 to failure and 3 to a switch of method; any
		// other value counts as a cancel.
		if (type == 1) {
			back(SPUniqueIDProtection.FLAG_GESTURE, SPUniqueIDProtection.RESULT_SUCC);
		} else if (type == 2) {
			back(SPUniqueIDProtection.FLAG_GESTURE, SPUniqueIDProtection.RESULT_FAIL);
		} else if (type == 3) {
			back(SPUniqueIDProtection.FLAG_GESTURE, SPUniqueIDProtection.RESULT_SWITCH);
		} else {
			back(SPUniqueIDProtection.FLAG_GESTURE, SPUniqueIDProtection.RESULT_CANCEL);
		}
	}
}
