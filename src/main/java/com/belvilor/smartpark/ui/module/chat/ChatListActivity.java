/*
 * Lists group chat conversations from the local history table after syncing the group list from
 * the server. Each pull-to-refresh calls getAppImGroup; on success GroupManager.syncGroups writes
 * the server's groups into the local database. The list is then rebuilt from history records of
 * conversation type 2 for the current AppConfig id. The shared groups list is the adapter's data,
 * and tapping an item opens ChatActivity for that record; load-more is registered but does
 * nothing.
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
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.im.GroupManager;
import com.belvilor.smartpark.ui.module.chat.group.GroupListAdapter;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.common.util.CollectionUtils;
import app.chat.message.HistoryMessage;
import app.chat.message.MessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 群消息列表
 */
public class ChatListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;

    private Context context;

    private RecyclerView recyclerView;
    private GroupListAdapter listAdapter;

    /**
     * Backs the adapter; cleared and refilled on each successful refresh and kept as it is after a
     * failed one.
     */
    private List<HistoryMessage> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        context = this;

        setBackBtnVisible(false);

        setTitleText(R.string.home_work_bench_group_chat);

        this.initView();
        this.setupRecycler();
        this.bindListeners();

        // autoRefresh triggers onRefresh, so the first load runs without the user pulling the
        // list.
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

        listAdapter = new GroupListAdapter(groups);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(listAdapter);
    }

    /** 绑定组件 */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        listAdapter.setOnItemClickListener(
                        (adapter, view, position) -> {
                            // The record's own id, not the group id, is passed; ChatActivity looks
                            // the record up by it and reads the group id from it.
                            final HistoryMessage bean = listAdapter.getData().get(position);

                            if (!TextUtils.isEmpty(bean.getConversationName())) {

                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra(ChatActivity.EXTRA_CHAT_NAME, bean.getConversationName());
                                intent.putExtra(ChatActivity.EXTRA_CHAT_ID, bean.getId());

                                startActivity(intent);
                            } else {
                                // Rows without a conversation name show a status-bar tip instead
                                // of opening a chat.
                                setStatusBar(R.string.group_chat_error_tip);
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
            // When the call fails or returns no data the list is left unchanged, so the empty view
            // reflects whatever was shown before.
            if (flag && data != null) {
                groups.clear();

                // 同步本地数据库
                GroupManager.getInstance().syncGroups(data.getList());

                // 加载本地数据库
                loadLocalGroups();
            }
            // The empty view follows the list's final state after the sync and local reload.
            if (CollectionUtils.isEmpty(groups)) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showNoData();
            } else {
                emptyView.setVisibility(View.GONE);
            }

            refreshLayout.finishRefresh();
            // finishLoadMore with noMoreData set to true leaves the footer in its no-more state,
            // matching the empty onLoadMore.
            refreshLayout.finishLoadMore(0, true, true);
        });
    }

    /** 加载本地数据库 */
    private void loadLocalGroups() {

        final List<HistoryMessage> histories = MessageDao.getInstance()
                .queryHistoryMessages(AppConfig.getSharedInstance().getId(), 2);

        // A null or empty query adds nothing, but setList still runs so the adapter shows the
        // cleared list.
        if (!CollectionUtils.isEmpty(histories)) {
            groups.addAll(histories);
        }

        listAdapter.setList(groups);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
    }
}
