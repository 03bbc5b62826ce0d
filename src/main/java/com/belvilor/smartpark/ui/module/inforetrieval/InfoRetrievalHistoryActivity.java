/*
 * Pages through vehicle records that match the search conditions passed from
 * InfoRetrievalActivity. loadData sends the four condition values by index, plus pageParam, to
 * BelvilorSdk. Its callback replaces the list on page 1 and appends to it on later pages. Pull to
 * refresh resets the page to 1, and load more increments it, before each calls loadData. initView
 * must run before loadData because the callback uses refreshLayout, recyclerView and emptyView.
 * Tapping a row opens InfoRetrievalDetailActivity with that record.
 */
package com.belvilor.smartpark.ui.module.inforetrieval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.vehicle.SearchCondition;
import com.belvilor.towerlibrary.protocol.vehicle.VehicleInfo;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 检索历史
 */
public class InfoRetrievalHistoryActivity extends BaseActivity {
    /**
     * Intent key for the SearchCondition list built by InfoRetrievalActivity.
     */
    public final static String EXTRA_SEARCH_DATA = "searchData";
    /**
     * Intent key under which the tapped VehicleInfo is passed to InfoRetrievalDetailActivity.
     */
    public final static String EXTRA_INFO_DETAIL = "infoDetail";
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private List<VehicleInfo> infoList = new ArrayList<>();
    private ArrayList<SearchCondition> searchParams;
    /**
     * pageNum starts at 1 and is the shared cursor that refresh, load more and the failure path
     * all adjust.
     */
    private PageInfo2 pageParam = new PageInfo2(1, 20);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_refresh_recycler_view);
        setTitleText(R.string.info_retrieval_history);
        searchParams = getIntent().getParcelableArrayListExtra(EXTRA_SEARCH_DATA);
        initView();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The indexes follow the order in InfoRetrievalActivity: 0 is user name, 1 phone number, 2
        // plate number and 3 unit.
        BelvilorSdk.getInstance().getInfoRetrievalList(searchParams.get(0).getValue(), searchParams.get(1).getValue(),
                searchParams.get(2).getValue(), searchParams.get(3).getValue(),
                pageParam, (result, resCode, resMsg) -> {
                    // Both indicators are stopped whichever gesture started the request, so the
                    // active spinner always ends.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (result) {
                        // Page 1 replaces the list. For example, refreshing after pages 1 to 3
                        // were loaded clears all rows and shows only the new first page.
                        if (pageParam.getPageNum() == 1) {
                            infoList.clear();
                        }
                        infoList.addAll(resMsg.getDataList());
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        // A failed load more undoes its increment, so the next attempt asks for
                        // the same page again. If page 3 fails, pageNum returns to 2 and the next
                        // load more requests 3. A failure on page 1 leaves pageNum at 1.
                        if (pageParam.getPageNum() > 1) {
                            pageParam.setPageNum(pageParam.getPageNum() - 1);
                        }
                        showMessage(resMsg.getRetMsg());
                    }
                    // The empty view is decided after either outcome. A failed first load
                    // therefore shows the no-data view, while a failed later page keeps the rows
                    // already loaded.
                    if (CollectionUtils.isEmpty(infoList)) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.showNoData();
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                });
    }


    private void initView() {
        refreshLayout = findViewById(R.id.srl_smart_refresh_layout);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
        refreshLayout.setOnRefreshListener(layout -> {
            pageParam.setPageNum(1);
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            pageParam.setPageNum(pageParam.getPageNum() + 1);
            loadData();
        });

        emptyView = findViewById(R.id.ev_smart_refresh_empty);
        recyclerView = findViewById(R.id.rv_smart_refresh_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<HistoryHolder>() {
            @NonNull
            @Override
            public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new HistoryHolder(LayoutInflater.from(InfoRetrievalHistoryActivity.this)
                        .inflate(R.layout.item_info_histroy, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
                // The placeholder is set first because holders are recycled. Without it, a row
                // with no photo would show the previous row's image.
                holder.coverView.setImageResource(R.mipmap.ic_info_history_placeholder);
                if (!TextUtils.isEmpty(infoList.get(position).getVehiclePhotoShow())) {
                    String picture = infoList.get(position).getVehiclePhotoShow();
                    String photoUrl;
                    // As on the detail screen, only the first comma-separated path is loaded.
                    if (picture.contains(",")) {
                        String[] split = picture.split(",");
                        photoUrl = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":10000" + split[0];
                    } else {
                        photoUrl = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":10000" + picture;
                    }
                    Glide.with(InfoRetrievalHistoryActivity.this)
                            .load(photoUrl)
                            .placeholder(R.mipmap.default_image)
                            .error(R.mipmap.default_image)
                            .into(holder.coverView);
                }
                holder.ownerTypeView.setText(infoList.get(position).getTypeStr());
                holder.userNameView.setText(infoList.get(position).getPersonName());
                holder.carNumberView.setText(infoList.get(position).getPlateNo());
                // The record at the position captured during binding is passed under
                // EXTRA_INFO_DETAIL.
                holder.itemView.setOnClickListener(v ->
                        startActivity(new Intent(InfoRetrievalHistoryActivity.this, InfoRetrievalDetailActivity.class)
                                .putExtra(EXTRA_INFO_DETAIL, infoList.get(position))));
            }

            @Override
            public int getItemCount() {
                return infoList.size();
            }


        });
    }

    /**
     * holder
     */
    class HistoryHolder extends RecyclerView.ViewHolder {
        /**
         * Cover image and three text fields for one history row.
         */
        ImageView coverView;
        TextView ownerTypeView, userNameView, carNumberView;

        public HistoryHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_picture);
            ownerTypeView = itemView.findViewById(R.id.tv_car_owner_type);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            carNumberView = itemView.findViewById(R.id.tv_car_number);
        }
    }
}
