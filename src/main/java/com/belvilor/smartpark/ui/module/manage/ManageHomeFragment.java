/*
 * Shows the management home web page and turns its navigation requests into native screens.
 * onViewReady binds the shared layout's web view to the management URL, with no inline content. It
 * also registers this fragment as the jump listener, so jump requests from the page arrive in
 * onJump, which opens the matching screen. onDestroy releases the helper before the fragment
 * itself is destroyed.
 */
package com.belvilor.smartpark.ui.module.manage;

import android.content.Intent;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.app.web.WebViewHelper;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.alarm.AlarmListFragment;
import com.belvilor.smartpark.ui.module.realtime.RealtimeBrowseFragment;
import com.belvilor.smartpark.ui.module.replay.ReplayFragment;
import com.belvilor.smartpark.utils.ManageUrls;

import app.file.LogUtils;
import app.device.StringUtils;

public class ManageHomeFragment extends BaseFragment2 implements WebViewHelper.EmptyListener, WebViewHelper.JumpListener {

    /**
     * Built with this fragment when the fragment is constructed, but only attached to a view and a
     * URL once onViewReady runs.
     */
    private WebViewHelper webPresenter = new WebViewHelper(this);

    /**
     * A blank jumpType cancels the jump whatever the index. Indexes 0, 1, 2, 3 and 5 each open one
     * screen; 4 or any other value does nothing. For example ("x", 2) opens the ticket page,
     * titled with the ticket-manage string.
     */
    @Override
    public void onJump(String jumpType, int jumpMenu) {
        LogUtils.error("robin"," jumpToApp doWebRequest = name :  "+ jumpType+" , index : "+ jumpMenu);
        if (StringUtils.isEmpty(jumpType)){
            return;
        }
        if(jumpMenu == 0){
            PlaceHolderActivity.startFragment(RealtimeBrowseFragment.class);
        }else if (jumpMenu==1){
            PlaceHolderActivity.startFragment(ReplayFragment.class);
        }else if (jumpMenu==2){
            TickManageActivity.openPage(getString(R.string.module_manage_ticket_manage), ManageUrls.getTicketManageUrl());
        } else if (jumpMenu==3){
            PlaceHolderActivity.startFragment(AlarmListFragment.class);
        }else if (jumpMenu==5){
            startActivity(new Intent(getActivity(), SnapShotActivity.class));
        }

    }

    @Override
    public int getTitleResId() {
        return R.string.main_bottom_tab_manage;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        getBaseActivity().setBackBtnVisible(true);
        LogUtils.error("robin"," h5 manage : " + ManageUrls.getManageUrl());
        webPresenter.bind(view, ManageUrls.getManageUrl(), null);
        webPresenter.setJumpListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_home;
    }


    @Override
    public void onDestroy() {
        webPresenter.release();
        super.onDestroy();
    }


    @Override
    public void onEmpty() {

    }

}
