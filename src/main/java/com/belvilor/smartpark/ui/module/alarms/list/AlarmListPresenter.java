/*
 * Holds the alarm list screen's paging and filter state and loads pages of alarms through
 * BelvilorSdk. loadFilterItems builds the status and level choices from string resources.
 * selectStatus and selectLevel turn a chosen item's key into the numeric statusIndex and
 * levelIndex sent with each request. reload, loadNextPage and loadPage share pageNo: page 1
 * replaces alarmList and later pages append, and each reply ends in one view.onResult call whose
 * flag is true once no further page is expected.
 */
package com.belvilor.smartpark.ui.module.alarms.list;

import android.content.Context;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.alarms.common.AlarmCallback;
import com.belvilor.smartpark.ui.module.alarms.model.AlarmItem;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmInfo;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmListPresenter {

    /**
     * Rows asked for per request; a reply shorter than this marks the last page.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 分页页码
     */
    private int pageNo = 1;

    /**
     * 告警列表
     */
    private List<AlarmInfo> alarmList = new ArrayList<>();

    /**
     * 状态过滤条目
     */
    private List<AlarmItem> statusItems = new ArrayList<>();

    /**
     * 级别过滤条目
     */
    private List<AlarmItem> levelItems = new ArrayList<>();

    /**
     * 状态选中项
     */
    private int statusIndex = 1;

    /**
     * 级别选中项
     */
    private int levelIndex = 0;

    /**
     * 排序选中
     */
    private int sortOrder = 1;

    private int tabIndex = 0;

    private Context context;

    private AlarmCallback view;

    /**
     * Filter items are built here, so getStatusItems and getLevelItems are filled as soon as the
     * presenter exists, and context must already resolve string resources.
     */
    public AlarmListPresenter(Context context, AlarmCallback view) {
        this.context = context;
        this.view = view;

        // 初始化过滤项
        loadFilterItems();
    }

    /**
     * The key strings given here are the same literals that selectStatus and selectLevel compare
     * with getDeviceName(), so changing one side alone makes that choice do nothing.
     */
    private void loadFilterItems() {
        // 初始化状态项
        statusItems.clear();
        statusItems.add(new AlarmItem("alarm_status_one",
            context.getString(R.string.module_alarm_confirmed)));
        statusItems.add(new AlarmItem("alarm_status_two",
            context.getString(R.string.module_alarm_unconfirm)));


        levelItems.clear();
        levelItems.add(new AlarmItem("alarm_level_zero",
                context.getString(R.string.common_text_all)));
        levelItems
                .add(
                        new AlarmItem("alarm_level_one",
                                context.getString(R.string.home_mine_center_level_one)));

        levelItems
                .add(
                        new AlarmItem("alarm_level_two",
                                context.getString(R.string.home_mine_center_level_two)));
        levelItems
                .add(
                        new AlarmItem("alarm_level_three",
                                context.getString(R.string.home_mine_center_level_three)));
        levelItems
                .add(
                        new AlarmItem("alarm_level_four",
                                context.getString(R.string.home_mine_center_level_four)));
    }

    /**
     * pageNo is set before the request so loadNextPage builds on it; the callback uses the
     * captured number, not the field, to decide on clearing and rollback.
     */
    public void loadPage(int number) {

        this.pageNo = number;

        LogUtils.debug("getChildList", " number : " + pageNo);

        PageInfo2 pageInfo = new PageInfo2();
        pageInfo.setPageNo(number);
        pageInfo.setPageSize(PAGE_SIZE);

        // Sends statusIndex and levelIndex as they are now, so a filter change takes effect only
        // with a following load such as reload.
        BelvilorSdk.getInstance().getParkAlarmList(statusIndex, levelIndex,
                                                 pageInfo,
                                                 (isSuccess, errorCode, result) -> {
                                                     if (isSuccess) {
                                                         // Uses the requested page number, so only a
                                                         // first-page result replaces the list. Other pages
                                                         // append.
                                                         if (number == 1) {
                                                             // 清空原有的列表数据
                                                             alarmList.clear();
                                                         }

                                                         List<AlarmInfo> list = result.getList();
                                                         // With PAGE_SIZE 10, a reply of 10 rows appends and
                                                         // reports false, 7 rows append and report true, and
                                                         // 0 rows report true without adding anything.
                                                         if (CollectionUtils.isEmpty(list)) {
                                                             // 当前无数据，没有更多了
                                                             view.onResult(true);
                                                         } else {
                                                             alarmList.addAll(result.getList());
                                                             if (list.size() < PAGE_SIZE) {
                                                                 // 列表数据没有更多了
                                                                 view.onResult(true);
                                                             } else {
                                                                 // 反之，表示还有更多
                                                                 view.onResult(false);
                                                             }
                                                         }
                                                     } else {
                                                         // Rolls back a failed later page so the next
                                                         // loadNextPage asks for it again: from pageNo 2,
                                                         // loadNextPage sets 3, and a failure restores 2. If
                                                         // a newer call already changed pageNo, or the failed
                                                         // page was 1, pageNo is left alone.
                                                         if (pageNo == number && number > 1) {
                                                             pageNo = number - 1;
                                                         }
                                                         view.onResult(false);
                                                         ResultNotifier.showResult(errorCode,
                                                                                   result);
                                                     }
                                                 });
    }

    public void setLevelIndex(int index) {
        this.levelIndex = index;
    }

    /**
     * Returns the live list that later loads clear and append to, so whoever holds it sees those
     * changes without fetching it again.
     */
    public List<AlarmInfo> getAlarmList() {
        return alarmList;
    }

    public List<AlarmItem> getLevelItems() {
        return levelItems;
    }

    /**
     * Pre-increments, so from pageNo 1 it requests page 2.
     */
    public void loadNextPage() {
        loadPage(++pageNo);
    }

    /**
     * Starts over at page 1; the old rows are cleared only when that reply succeeds.
     */
    public void reload() {
        loadPage(1);
    }

    public List<AlarmItem> getStatusItems() {
        return statusItems;
    }

    /**
     * 'alarm_status_one' maps to 4 and 'alarm_status_two' to 1, the same value statusIndex starts
     * with; unknown or empty keys keep the current value.
     */
    public void selectStatus(AlarmItem item) {
        if (StringUtils.isEmpty(item.getDeviceName())) {
            return;
        }

        if (item.getDeviceName().equals("alarm_status_one")) {
            statusIndex = 4;
        } else if (item.getDeviceName().equals("alarm_status_two")) {
            statusIndex = 1;
        }
    }

    public void setTabIndex(int index) {
        this.tabIndex = index;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Sets the raw value directly, bypassing the key mapping in selectStatus.
     */
    public void setStatusIndex(int index) {
        statusIndex = index;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Swaps the list that later loads clear and append to; a null list makes the next successful
     * load throw NullPointerException.
     */
    public void setAlarmList(List<AlarmInfo> alarmList) {
        this.alarmList = alarmList;
    }

    /**
     * Keys 'alarm_level_zero' to 'alarm_level_four' map to 0 to 4, zero being the all-levels item;
     * unrecognized or empty keys leave levelIndex unchanged.
     */
    public void selectLevel(AlarmItem item) {
        if (StringUtils.isEmpty(item.getDeviceName())) {
            return;
        }

        if (item.getDeviceName().equals("alarm_level_zero")) {
            levelIndex = 0;
        } else if (item.getDeviceName().equals("alarm_level_one")) {
            levelIndex = 1;
        } else if (item.getDeviceName().equals("alarm_level_two")) {
            levelIndex = 2;
        } else if (item.getDeviceName().equals("alarm_level_three")) {
            levelIndex = 3;
        } else if (item.getDeviceName().equals("alarm_level_four")) {
            levelIndex = 4;
        }
    }

    public int getTabIndex() {
        return this.tabIndex;
    }
}
