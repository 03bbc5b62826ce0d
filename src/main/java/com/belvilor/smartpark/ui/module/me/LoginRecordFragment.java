/*
 * Lists the current user's login records page by page, with pull-down to refresh and pull-up to
 * load more. reload restarts from page 1 with an emptied list, and loadNextPage appends the page
 * stored in pageNo. Both callbacks set pageNo from the page number the server reports, push the
 * whole accumulated list to the adapter and stop the SpringView animation. onViewReady and both
 * loaders use context and records, which are only assigned in onIntentReceived.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.login.history.LoginHistoryResponse;
import com.belvilor.towerlibrary.protocol.login.history.LoginRecord;
import com.liaoinstan.springview.widget.SpringView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：最近登录记录
 */
public class LoginRecordFragment extends BaseFragment2 {

    private RecyclerView recyclerView;
    private SpringView springView;

    /**
     * Holds the records of every page loaded so far, and the adapter is handed this whole list
     * after each response.
     */
    private List<LoginRecord> records;
    private LoginRecordListAdapter adapter;
    /**
     * Every request asks for 10 records.
     */
    private final int pageSize = 10;
    /**
     * The next page to request, starting at 1 on reload. After a successful response it becomes
     * the server's page plus one, so if page 2 comes back the next load-more asks for page 3.
     */
    private int pageNo;

    private BaseActivity context;

    /**
     * 描述：加载下一页数据
     */
    private void loadNextPage() {
        // On failure pageNo is left unchanged, so the next pull-up asks for the same page again.
        BelvilorSdk.getInstance().getLoginHistoryList(pageNo, pageSize, (success, code, response) -> {
            if (success && response != null) {
                pageNo = response.getPageInfo().getPageNo() + 1;
                records.addAll(response.getLoginHistoryList());
            } else if (response != null) {
                // A failed call with no response body shows no toast at all.
                ToastUtils.showToast(context,response.getRetMsg());
            }
            // The adapter refresh and finish call run on both success and failure, so the footer
            // animation stops either way.
            adapter.setItems(records);
            springView.onFinishFreshAndLoad();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent_login_record;
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);

        recyclerView = contentView.findViewById(R.id.fragment_recent_login_record_recycle);
        springView = contentView.findViewById(R.id.fragment_recent_login_record_spring);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new LoginRecordListAdapter(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Pull-down reloads without the loading message, while pull-up appends the next page.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setFooter(new DefaultFooter(context));
        springView.setHeader(new DefaultHeader(context));
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onLoadmore() {
                loadNextPage();
            }

            @Override
            public void onRefresh() {
                reload(false);
            }
        });

        // The first load shows the loading message, and every reload callback removes it.
        reload(true);
    }

    private void reload(boolean init) {
        if (init) {
            showMessage(R.string.view_empty_loading);
        }

        pageNo = 1;
        // The list is emptied before the request, but the adapter only sees the change when the
        // callback runs.
        records.clear();
        BelvilorSdk.getInstance().getLoginHistoryList(pageNo, pageSize, new ResultCallback<LoginHistoryResponse>() {
            @Override
            public void onResult(boolean success, int code, LoginHistoryResponse response) {
                if (success && response != null) {
                    pageNo = response.getPageInfo().getPageNo() + 1;
                    records.addAll(response.getLoginHistoryList());
                } else if (response != null) {
                    ToastUtils.showToast(context, response.getRetMsg());
                }
                adapter.setItems(records);
                // dismissLoading is called even for pull-down reloads that never showed the
                // message.
                dismissLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        // These fields must be ready before onViewReady, which builds the adapter with context and
        // lets reload clear records.
        context = getBaseActivity();
        records = new ArrayList<>();
    }

    @Override
    public int getTitleResId() {
        return R.string.me_user_information;
    }
}
