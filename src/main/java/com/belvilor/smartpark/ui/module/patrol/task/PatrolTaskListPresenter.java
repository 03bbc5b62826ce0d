/*
 * Loads the list of issued patrol tasks page by page and keeps the merged result for the list
 * screen. refresh and loadNextPage both go through loadPage, which asks the SDK for PAGE_SIZE
 * tasks with the current status filter. On success it replaces the list for page 1 or appends to
 * it for later pages, then reports through onResult; on failure it moves pageIndex back.
 * selectFilter maps the filter rows built in the constructor to statusFilter, which takes effect
 * at the next load.
 */
package com.belvilor.smartpark.ui.module.patrol.task;

import android.content.Context;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.alarms.common.AlarmCallback;
import com.belvilor.smartpark.ui.module.alarms.model.AlarmItem;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.patrol.task.PatrolTaskChildRecord;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡更任务列表展示
 */

public class PatrolTaskListPresenter {
    // page size
    private static final int PAGE_SIZE = 10;

    private Context context;

    // 展示界面
    private AlarmCallback listView;

    // 页码
    private int pageIndex = 1;

    // 任务列表
    private List<PatrolTaskChildRecord> items = new ArrayList<>();

    // 筛选项
    private List<AlarmItem> filterItems = new ArrayList<>();

    // 巡更状态
    private int statusFilter = 0;

    // 总个数
    private int total = 0;

    public PatrolTaskListPresenter(Context context, AlarmCallback listView) {
        this.context = context;
        this.listView = listView;

        loadFilters();
    }

    /**
     * Each row's key is stored as its deviceName and its label comes from string resources.
     * selectFilter matches these same keys, so a key changed here must be changed there too.
     */
    private void loadFilters() {
        filterItems.clear();
        filterItems.add(new AlarmItem("patrol_status_all", context.getString(R.string.daily_patrol_list_patrol_status_all)));
        filterItems.add(new AlarmItem("patrol_status_one", context.getString(R.string.daily_patrol_list_patrol_status_one)));
        filterItems.add(new AlarmItem("patrol_status_two", context.getString(R.string.daily_patrol_list_patrol_status_two)));
        filterItems.add(new AlarmItem("patrol_status_three", context.getString(R.string.daily_patrol_list_patrol_status_three)));
        filterItems.add(new AlarmItem("patrol_status_four", context.getString(R.string.daily_patrol_list_patrol_status_four)));
    }

    public void loadPage(int index) {
        // The field is set before the request; the callback uses the requested index to decide
        // whether items are cleared.
        pageIndex = index;

        PageInfo2 pageInfo = new PageInfo2();
        pageInfo.setPageNum(index);
        pageInfo.setPageSize(PAGE_SIZE);
        // The request and the callback both use the argument index, not the field, so a change to
        // pageIndex during the request does not affect this callback.
        BelvilorSdk.getInstance().getTaskIssuedList(null, statusFilter,pageInfo, (result, errorCode, response) -> {
            if (result) {
                // 刷新操作
                if (index == 1) {
                    items.clear();
                }
                List<PatrolTaskChildRecord> temp = response.getTaskChildRecordList();
                // onResult gets true when the page is empty or shorter than PAGE_SIZE, for example
                // 7 tasks. It gets false when a full page of 10 came back, and also on failure.
                if (CollectionUtils.isEmpty(temp)) {
                    listView.onResult(true);
                }else{
                    items.addAll(response.getTaskChildRecordList());
                    if(temp.size()<PAGE_SIZE){
                        listView.onResult(true);
                    }else{
                        listView.onResult(false);
                    }
                }
            } else {
                // A failed page is asked again by the next load-more.
                if (index > 1) {
                    // Example: loadNextPage from page 2 asks for page 3. If that fails, pageIndex
                    // returns to 2, so the next loadNextPage asks for 3 again. A failed page 1
                    // leaves pageIndex at 1.
                    pageIndex = index - 1;
                }
                listView.onResult(false);
                ResultNotifier.showResult(errorCode, response);
            }
        });
    }

    /**
     * Returns the live list, which later loads clear or extend in place.
     */
    public List<PatrolTaskChildRecord> getItems() {
        return items;
    }

    public void loadNextPage() {
        pageIndex++;
        loadPage(pageIndex);
    }

    public void refresh() {
        loadPage(1);
    }

    public List<AlarmItem> getFilterItems() {
        return filterItems;
    }

    /**
     * Only set and read through this pair; loading does not change total.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setStatusFilter(int statusFilter) {
        this.statusFilter = statusFilter;
    }

    /**
     * Replaces the list object, and later loads clear and append to the new one; lists returned
     * earlier by getItems no longer see changes.
     */
    public void setItems(List<PatrolTaskChildRecord> items) {
        this.items = items;
    }

    /**
     * A row with an empty key leaves statusFilter unchanged, and the all row and any unknown key
     * set 0. Nothing is reloaded here; the new filter applies at the next loadPage call.
     */
    public void selectFilter(AlarmItem item){
        if(StringUtils.isEmpty(item.getDeviceName())){
            return;
        }
        if(item.getDeviceName().equals("patrol_status_one")){
            statusFilter =1;
        }else if(item.getDeviceName().equals("patrol_status_two")){
            statusFilter =2;
        }else if(item.getDeviceName().equals("patrol_status_three")){
            statusFilter =3;
        }else if(item.getDeviceName().equals("patrol_status_four")){
            statusFilter =4;
        }else{
            statusFilter =0;
        }
    }

    public int getTotal() {
        return total;
    }
}
