/*
 * Shows the view built by SPGestureHolder as the whole screen and leaves through the normal
 * back-press path once the holder reports that it has closed.
 */
package com.garvira.sportal.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import com.garvira.sportal.sdk.gesture.SPGestureHolder;

public class SPGestureActivity extends Activity implements SPGestureHolder.OnSPGestureCallback {
	private SPGestureHolder mHolder;

	@Override
	public void OnGestureClose(int errcode) {
		// The error code is not looked at, so every close ends the same way.
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHolder = SPGestureHolder.build(this, false, this);
		setContentView(mHolder.rootView());
	}
}
