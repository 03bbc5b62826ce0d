/*
 * Handles the result of the camera and microphone request made from the live list. Only a grant
 * has an effect: it opens the publishing screen. The stored fragment is not used by the shown
 * methods.
 */
package com.belvilor.smartpark.live;

import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.permission.PermissionCallback;

class LivePermissionCallback implements PermissionCallback {

    final PhoneLiveListFragment fragment;

    LivePermissionCallback(PhoneLiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onGranted() {
        PlaceHolderActivity.launchFragment(LivePushFragment.class);
    }

    @Override
    public void onDenied() {
    }
}
