/*
 * Lists the user's groups for group voice, loaded straight from the server. It uses the same
 * getAppImGroup call as the chat list, but puts the results into the adapter without touching the
 * local database. Refresh runs once on creation through autoRefresh and again on each pull. On
 * success the shared groups list is cleared, refilled from the response and handed to the adapter.
 * Tapping a group with a room id opens SuperRoomActivity for that room; load-more does nothing.
 */
package com.belvilor.smartpark.ui.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.chat.group.GroupInfoListAdapter;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.starrtc.ui.superroom.SuperRoomActivity;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.usergroup.UserGroup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.common.util.CollectionUtils;
import app.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表
 */
public class GroupListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;

    private Context context;

    private RecyclerView recyclerView;
    private GroupInfoListAdapter listAdapter;

    /**
     * Backs the adapter; replaced only when a refresh succeeds.
     */
    private List<UserGroup> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        context = this;

        setBackBtnVisible(false);

        setTitleText(R.string.home_work_bench_group_voice);

        this.initView();
        this.setupRecycler();
        this.bindListeners();

        refreshLayout.autoRefresh();
    }

    /** 初始化界面 */
    private void initView() {
        this.refreshLayout = findViewById(R.id.srl_smart_refresh_layout);

        this.recyclerView = findViewById(R.id.rv_smart_refresh_recycler);

        this.emptyView = findViewById(R.id.ev_smart_refresh_empty);
    }

    /** 设置适配器 */
    private void setupRecycler() {

        listAdapter = new GroupInfoListAdapter(groups);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(listAdapter);
    }

    /** 绑定组件 */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        listAdapter.setOnItemClickListener(
                        (adapter, view, position) -> {
                            // Only groups with a room id can be entered; the others show a
                            // status-bar tip instead.
                            final UserGroup group = listAdapter.getData().get(position);

                            // 进入群组语音房间
                            if (!TextUtils.isEmpty(group.getRoomId())) {

                                Intent intent = new Intent(GroupListActivity.this, SuperRoomActivity.class);
                                // The room title is the user group name, falling back to the group
                                // id when the name is empty; a group with id g1 and no name opens
                                // a room titled g1.
                                intent.putExtra(SuperRoomActivity.EXTRA_ROOM_NAME,
                                        ValueUtils.isStringEmpty(group.getUserGroupName()) ? group.getGroupId()
                                                : group.getUserGroupName());
                                // Every room opened from this list gets the fixed creator id
                                // "admin".
                                intent.putExtra(SuperRoomActivity.EXTRA_CREATOR_ID, "admin");
                                intent.putExtra(SuperRoomActivity.EXTRA_ROOM_ID, group.getRoomId());

                                startActivity(intent);
                            } else {
                                setStatusBar(R.string.group_voice_error_tip);
                            }
                        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadGroups();
    }

    /** 加载全部群组 */
    private void loadGroups() {

        BelvilorSdk.getInstance().getAppImGroup((flag, code, data) -> {

            // Refresh indicators stop before the result is checked, so they also stop when the
            // call fails.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore(0, true, true);

            // A failed call keeps the previous list and only re-evaluates the empty view.
            if (flag && data != null) {
                groups.clear();
                // A null group list leaves groups empty, which then shows the empty view.
                if (data.getList() != null) {
                    groups.addAll(data.getList());
                }
                listAdapter.setList(groups);
            }
            if (CollectionUtils.isEmpty(groups)) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showNoData();
            } else {
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
    }
}
