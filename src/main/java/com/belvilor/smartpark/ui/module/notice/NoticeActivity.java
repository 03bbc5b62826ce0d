/*
 * Shows the paged notice list with pull-to-refresh and load-more, lets the user pick notices to
 * delete, filters the list through a search popup, and opens a notice's detail on tap. Gestures
 * are passed to NoticeListPresenter, which calls the SDK and answers through the NoticeCallback
 * methods setExpanded and setEnabledState; these copy the presenter's list into NoticeAdapter or
 * remove the picked rows from it. The picked state lives in the adapter and is cleared on each
 * refresh and each time the search popup opens, while the active filter lives in the presenter, so
 * later refreshes reuse it.
 */
package com.belvilor.smartpark.ui.module.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.ui.module.notice.adapter.NoticeAdapter;
import com.belvilor.smartpark.ui.module.notice.callback.NoticeCallback;
import com.belvilor.smartpark.ui.module.notice.popup.NoticeSearchPopup;
import com.belvilor.smartpark.ui.module.notice.presenter.NoticeListPresenter;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.protocol.notice.NoticeInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import lib.core.common.util.CollectionUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Description：通知列表
 */
public class NoticeActivity extends BaseActivity
        implements OnRefreshListener, OnLoadMoreListener, NoticeCallback, View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private Context context;
    private RecyclerView recyclerView;
    private NoticeListPresenter presenter;
    private NoticeAdapter adapter;
    private ImageView ivEdit;
    private ImageView ivSearch;
    private NoticeSearchPopup searchPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayouts(R.layout.activity_address_book, R.layout.activity_notice_title_layout);
        context = this;
        setTitleText(R.string.home_work_bench_notice);
        presenter = new NoticeListPresenter(this, this);
        // initView has to run first, since setupRecyclerView and bindListeners use the views it
        // looks up, and bindListeners also needs the adapter that setupRecyclerView creates.
        initView();
        setupRecyclerView();
        bindListeners();
    }

    /**
     * RecyclerView列表展示
     *
     * */
    private void setupRecyclerView() {
        adapter = new NoticeAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        ivEdit.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        adapter.setOnItemClickListener((selectionMode, item) -> onItemClicked(selectionMode, item));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh fires onRefresh, so each return to this screen reloads page one, for example
        // after coming back from the detail page.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Turning selection mode off clears every picked flag before page one is reloaded.
        adapter.setSelectionMode(false);
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void setExpanded(boolean expanded) {
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        // expanded is passed as the no-more-data flag: true when the last page came back short or
        // empty, which stops load-more; false keeps load-more on, including after a failed
        // request.
        refreshLayout.finishLoadMore(0, true, expanded);
        // The presenter's whole merged list is pushed each time, so after load-more the adapter
        // receives pages one and two together.
        List<NoticeInfo> notices = presenter.getNotices();
        adapter.setItems(notices);
        if (CollectionUtils.isEmpty(notices)) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showNoData();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabledState(boolean enabled) {
        dismissLoadingDialog();
        if (enabled) {
            adapter.removeSelected();
        }
    }

    /**
     * 删除点击
     * */
    private void onEditClicked() {
        // This list is taken before the dialog opens, and it is the one sent for deletion on
        // confirm.
        List<NoticeInfo> selected = adapter.getSelectedItems();
        if (CollectionUtils.isEmpty(selected)) {
            ToastUtils.showToastRes(this, R.string.notice_list_is_empty_can_deal);
            // With nothing picked, a tap toggles selection mode: the first tap turns it on, and a
            // second tap with still nothing picked turns it off and clears the flags.
            adapter.setSelectionMode(!adapter.isSelectionMode());
        } else {
            showMessageDialog(getString(R.string.common_delete_tip),
                    new ConfirmCallback() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            showLoading(getString(R.string.common_requesting));
                            presenter.deleteNotices(selected);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {}
                    });
        }
    }

    /**
     * 查询
     * */
    private void showSearchPopup() {
        // 取消选中状态
        adapter.setSelectionMode(false);
        if (searchPopup == null) {
            searchPopup = new NoticeSearchPopup(this);
        }
        // The popup is built once and reused, but its filters and listeners are set again on every
        // show.
        searchPopup.setFilters(presenter.getFilterItems());
        searchPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                searchPopup.reset();
            }
        });
        searchPopup.setOnSearchListener((type, filter, filterTime) -> {
            searchPopup.dismiss();
            // The popup is closed before the filter is applied, and a refresh follows only when
            // applyFilter accepts the type, so a null type leaves the list unchanged.
            if (presenter.applyFilter(type, filter, filterTime)) {
                refreshLayout.autoRefresh();
            }
        });
        searchPopup.showPopupWindow(ivSearch);
    }

    private void initView() {
        refreshLayout = findViewById(R.id.srl_smart_refresh_layout);
        recyclerView = findViewById(R.id.rv_smart_refresh_recycler);
        emptyView = findViewById(R.id.ev_smart_refresh_empty);
        ivEdit = findViewById(R.id.iv_edit);
        ivSearch = findViewById(R.id.iv_search);
    }

    /**
     * 点击
     * */
    private void onItemClicked(boolean selectionMode, NoticeInfo item) {
        if (selectionMode) {
            // The adapter flips the tapped item's flag before calling here, so the icon shows the
            // state after the tap: the edit icon when nothing is picked, the delete icon once any
            // item is.
            if(CollectionUtils.isEmpty(adapter.getSelectedItems())){
                ivEdit.setImageDrawable(getResources().getDrawable(R.drawable.icon_notice_edit));
            }else{
                ivEdit.setImageDrawable(getResources().getDrawable(R.drawable.icon_notice_delete));
            }
        } else {
            // 进入详情页
            Intent intent = new Intent(this, NoticeDetailActivity.class);
            // The item is passed as its string form, which NoticeDetailActivity turns back into a
            // NoticeInfo with parseFrom.
            intent.putExtra(NoticeDetailActivity.EXTRA_CONTENT, item.toString());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_edit) {
            onEditClicked();
        }else if (v.getId() == R.id.iv_search) {
            showSearchPopup();
        }
    }
}
