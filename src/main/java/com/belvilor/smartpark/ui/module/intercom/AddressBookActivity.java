/*
 * Shows the IM user list as a contact list and starts a call with the contact the user taps. The
 * TYPE extra picks video or voice mode and the title. onCreate looks up the views, builds the
 * list, registers the listeners and calls autoRefresh. That refresh goes through onRefresh to
 * loadUsers, whose async result is grouped and sorted by MapHeader before it reaches
 * UserInfoAdapter. A tap on a row opens VoipActivity or VoipAudioActivity with the tapped user's
 * login name.
 */
package com.belvilor.smartpark.ui.module.intercom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.intercom.adapter.UserInfoAdapter;
import com.belvilor.smartpark.utils.MapHeader;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.starrtc.ui.voip.VoipActivity;
import com.belvilor.starrtc.ui.voip.VoipAudioActivity;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.user3.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 通讯录界面 */
public class AddressBookActivity extends BaseActivity
        implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Read from the TYPE extra, defaulting to 0. Only 20201 selects video calls and the video
     * title; any other value selects voice calls.
     */
    private int callType;
    private Context context;
    // 下拉刷新组件
    private SmartRefreshLayout refreshLayout;
    // 视图控件
    private RecyclerView recyclerView;
    private UserInfoAdapter adapter;
    /**
     * Holds the raw list from the last successful query, not the grouped list the adapter shows.
     * It starts as an empty list, so a failed first load shows the empty view.
     */
    private List<UserInfo> users;
    private EmptyView emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_book);
        context = this;
        setBackBtnVisible(false);
        callType = getIntent().getIntExtra("TYPE",0);
        // 20201：视频对讲
        if(callType ==  20201){
            setTitleText(R.string.video_intercom);
        }else{
            setTitleText(R.string.single_voice);
        }
        // initView must run first because setupList and setupListeners use the views it looks up,
        // and setupListeners also needs the adapter that setupList creates.
        initView();

        setupList();

        setupListeners();

        // autoRefresh leads to onRefresh, so the first load happens there rather than directly in
        // onCreate.
        refreshLayout.autoRefresh();
    }

    private void loadUsers() {

        BelvilorSdk.getInstance().getAppImUsers((resultCode, errMsg, userInfos) -> {
            // Both indicators stop on success and on failure. The third argument to finishLoadMore
            // marks that there is no more data, which fits the empty onLoadMore.
            refreshLayout.finishRefresh();

            refreshLayout.finishLoadMore(0, true, true);

            // 数据查询成功，则重新设置适配器数据
            if (resultCode) {
                users = userInfos.getUserList();
                // Grouping comes before sorting, and adapter positions index this sorted list, not
                // users, so clicks must read from adapter.getData().
                List<UserInfo> letterList = MapHeader.group(users);
                List<UserInfo> sortInfos  = MapHeader.sort(letterList);
                adapter.setNewData(sortInfos);
            }

            // 没有用户，则显示空视图
            if (CollectionUtils.isEmpty(users)) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showNoData();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    private void setupList() {
        users = new ArrayList<>();

        adapter = new UserInfoAdapter(users);

        recyclerView.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        recyclerView.setAdapter(adapter);
    }

    /** 设置监听事件 */
    private void setupListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Rows with an empty user id start nothing. If the login name equals
            // recordUsageAgreement(), a toast is shown instead of a call. Otherwise the video or
            // voice call screen opens with the login name as targetId and the display name as
            // showId.
            UserInfo info = adapter.getData().get(position);
            Log.e("BelviLorUI","info.getUserId()="+info.getUserId());
            if(!TextUtils.isEmpty(info.getUserId())){
                if(callType == 20201){
                    if(!StringUtils.isEqual(AppConfig.getSharedInstance().recordUsageAgreement(),info.getUserLoginName())){
                        Intent intent = new Intent(context, VoipActivity.class);
                        intent.putExtra("targetId", info.getUserLoginName());
                        intent.putExtra("showId", info.getUserName());
                        intent.putExtra(VoipActivity.EXTRA_CALL_MODE, VoipActivity.CALL_MODE_SINGLE);
                        startActivity(intent);
                    }else {
                        Toast.makeText(this,R.string.video_intercom_video_error_tip,Toast.LENGTH_SHORT).show();
                    }

                }else {
                    if(!StringUtils.isEqual(AppConfig.getSharedInstance().recordUsageAgreement(),info.getUserLoginName())){
                        Intent intent = new Intent(context, VoipAudioActivity.class);
                        intent.putExtra("targetId", info.getUserLoginName());
                        intent.putExtra("showId", info.getUserName());
                        intent.putExtra(VoipAudioActivity.EXTRA_CALL_MODE, VoipAudioActivity.CALL_MODE_SINGLE);
                        startActivity(intent);
                    }else {
                        Toast.makeText(this,R.string.video_intercom_voice_error_tip,Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

    private void initView() {
        refreshLayout = findViewById(R.id.srl_smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_smart_refresh_recycler);
        emptyView = (EmptyView) findViewById(R.id.ev_smart_refresh_empty);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadUsers();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

}
