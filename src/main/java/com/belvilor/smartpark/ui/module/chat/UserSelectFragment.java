/*
 * Shows the IM user list in a four-column grid and can also act as a picker. The host intent's
 * EXTRA_CLICK flag, read in onIntentReceived, decides whether taps do anything. In click mode a
 * tap hands the user back to the calling activity as a result and finishes it. Users load from
 * getAppImUsers when the view is ready and on each pull-to-refresh, replacing the shared users
 * list that backs the adapter.
 */
package com.belvilor.smartpark.ui.module.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.ui.module.chat.group.GroupMemberListAdapter;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.user3.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择用户列表
 */
public class UserSelectFragment extends BaseFragment2 implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Result key carrying the picked user's toString() text.
     */
    public static final String EXTRA_CONTENT = "content";
    /**
     * Intent flag that turns picking on; when it is missing taps are ignored.
     */
    public static final String EXTRA_CLICK = "click";

    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;

    private Context context;

    private RecyclerView recyclerView;
    private GroupMemberListAdapter userAdapter;

    private List<UserInfo> users = new ArrayList<>();

    /**
     * False unless the intent sets EXTRA_CLICK to true.
     */
    private boolean clickMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_book;
    }

    @Override
    public int getTitleResId() {
        return R.string.group_chat_number_title;
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        // The host activity becomes the context later used by setupRecycler for the grid layout
        // manager.
        this.context = getActivity();

        clickMode = intent.getBooleanExtra(EXTRA_CLICK, false);
    }

    @Override
    protected void onViewReady(View mainView) {
        super.onViewReady(mainView);
        this.bindViews(mainView);
        this.setupRecycler();
        this.bindListeners();

        refreshLayout.autoRefresh();
    }

    /** 初始化界面 */
    private void bindViews(View mainView) {
        this.refreshLayout = mainView.findViewById(R.id.srl_smart_refresh_layout);

        this.recyclerView = mainView.findViewById(R.id.rv_smart_refresh_recycler);

        this.emptyView = mainView.findViewById(R.id.ev_smart_refresh_empty);
    }

    /** 设置适配器 */
    private void setupRecycler() {

        userAdapter = new GroupMemberListAdapter(users);

        // Four columns per row, so ten users fill rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(userAdapter);
    }

    /** 绑定组件 */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        userAdapter.setOnItemClickListener(
                        (adapter, view, position) -> {

                            // Outside click mode the list is view-only.
                            if (!clickMode) {
                                // 非点击模式
                                return;
                            }

                            final UserInfo userInfo = userAdapter.getData().get(position);

                            // 返回user对象
                            Intent intent = new Intent();

                            // The result holds the string form of the UserInfo, so the receiver
                            // gets text, not the object.
                            intent.putExtra(EXTRA_CONTENT, userInfo.toString());

                            // The result is set and the host finished only while the fragment is
                            // attached; otherwise the tap does nothing.
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, intent);

                                finishActivity();
                            }
                        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadUsers();
    }

    /** 加载全部用户 */
    private void loadUsers() {

        BelvilorSdk.getInstance().getAppImUsers((flag, code, data) -> {

            // Indicators stop before the result is checked, so they also stop when the call fails.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore(0, true, true);

            if (flag && data != null) {
                users.clear();
                // A null or empty user list leaves users empty after the clear, which shows the
                // empty view.
                if (!CollectionUtils.isEmpty(data.getList())) {
                    users.addAll(data.getList());
                }

                userAdapter.setList(users);
            }
            if (CollectionUtils.isEmpty(users)) {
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
