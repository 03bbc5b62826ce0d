/*
 * Shows the user's agreement signing history as a paged list. Pages of 10 AgreementInfo items come
 * from BelvilorSdk.getUsageAgreementList: a pull-down refresh restarts from page 1, and a pull-up
 * adds the page after the last one returned. Both paths add to the shared records list, hand it to
 * the adapter, toggle the empty view and end the SpringView animation. records and context are set
 * in onIntentReceived, and the first refresh clears records while the adapter and layout manager
 * use context.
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
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.agreement.history.AgreementHistoryResponse;
import com.belvilor.towerlibrary.protocol.agreement.history.AgreementInfo;
import com.liaoinstan.springview.widget.SpringView;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户协议界面(历史签署信息)
 *
 */
public class UsageAgreementRecordFragment extends BaseFragment2
{

    /**
     * 页大小
     */
    private final int pageSize = 10;
    /**
     * 上下文
     */
    private BaseActivity context;
    /**
     * SpringView
     */
    private SpringView springView;
    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * EmptyView空提示
     */
    private EmptyView emptyView;
    /**
     * 适配器
     */
    private LoginRecordAdapter adapter;
    /**
     * 下一页page
     */
    private int nextPage;

    /**
     * 协议
     */
    private List<AgreementInfo> records;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_usage_agreement_record;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.me_uasge_agreement_record;
    }

    @Override
    protected void onViewReady(View contentView)
    {
        super.onViewReady(contentView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.fragment_usage_agreement_record_recycle);
        springView = contentView.findViewById(R.id.fragment_usage_agreement_record_spring);
        emptyView = (EmptyView) contentView.findViewById(R.id.fragment_usage_agreement_record_empty);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new LoginRecordAdapter(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // The header and footer enable the pull-down refresh and pull-up load-more gestures that
        // the listener below handles.
        springView.setType(SpringView.Type.FOLLOW);
        springView.setFooter(new DefaultFooter(context));
        springView.setHeader(new DefaultHeader(context));

        // onLoadmore() loads the next page. onRefresh() reloads from page 1 without the loading dialog.
        springView.setListener(new SpringView.OnFreshListener()
        {
            @Override
            public void onLoadmore()
            {
                loadNextPage();
            }

            @Override
            public void onRefresh()
            {
                refreshList(false);
            }
        });

        refreshList(true);
    }


    /**
     * @param needLoading 是否需要loading弹框
     */
    private void refreshList(boolean needLoading)
    {
        if(needLoading){
            showMessage(R.string.view_empty_loading);
        }
        // The list is emptied before the request, so a failed refresh leaves the screen showing no
        // data.
        nextPage = 1;
        records.clear();
        BelvilorSdk.getInstance().getUsageAgreementList(nextPage, pageSize, new ResultCallback<AgreementHistoryResponse>()
        {
            @Override
            public void onResult(boolean isSuccess, int code, AgreementHistoryResponse response)
            {
                if (isSuccess && response != null)
                {
                    // nextPage follows the page number the server reports, not a local counter.
                    // For example, a response for page 1 sets nextPage to 2.
                    nextPage = response.getPageInfo().getPageNum() + 1;
                    records.addAll(response.getAgreementHistoryList());
                }
                else if (response != null)
                {
                    // On failure nextPage stays the same, so the next load-more asks for the same
                    // page again; a null response shows no toast.
                    ToastUtils.showToast(context, response.getRetMsg());
                }
                // The adapter and empty view are updated on every result, so the empty hint
                // matches whatever records now holds.
                adapter.setItems(records);
                emptyView.showNoData().setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                dismissLoading();
                // Called on every result, so the pull indicators stop whether or not the request
                // succeeded.
                springView.onFinishFreshAndLoad();
            }
        });
    }

    private void loadNextPage()
    {
        // Sends the same request as refreshList but keeps the existing records and adds to them;
        // no loading dialog is shown or dismissed here.
        BelvilorSdk.getInstance().getUsageAgreementList(nextPage, pageSize, new ResultCallback<AgreementHistoryResponse>()
        {
            @Override
            public void onResult(boolean isSuccess, int code, AgreementHistoryResponse response)
            {
                if (isSuccess && response != null)
                {
                    nextPage = response.getPageInfo().getPageNum() + 1;
                    records.addAll(response.getAgreementHistoryList());
                }
                else if (response != null)
                {
                    ToastUtils.showToast(context, response.getRetMsg());
                }
                adapter.setItems(records);
                emptyView.showNoData().setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected void onIntentReceived(Intent intent)
    {
        super.onIntentReceived(intent);
        this.context = getBaseActivity();
        // refreshList calls clear on records, so this list must exist before the first refresh.
        records = new ArrayList<>();
    }
}
