/*
 * Loads notices page by page through the SDK, holds the merged list, the current page and the
 * search filter, and deletes notices by id. Results go back only through the NoticeCallback:
 * setExpanded after each list load, whether it succeeded or failed, and setEnabledState after each
 * delete. Page 1 replaces the held list and later pages are appended to it, and every request uses
 * the single keyword that applyFilter last set.
 */
package com.belvilor.smartpark.ui.module.notice.presenter;

import android.content.Context;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.notice.callback.NoticeCallback;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.notice.NoticeInfo;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：Notice list presenter
 */
public class NoticeListPresenter {
    private static final int PAGE_SIZE = 10;
    private NoticeCallback view;
    private Context context;
    private List<NoticeInfo> notices = new ArrayList<>();
    private int pageIndex;
    private String titleKeyword = null;
    private String senderKeyword = null;
    private String timeKeyword = null;
    private List<AlarmReportItem> filterItems = new ArrayList<>();
    public NoticeListPresenter(Context context, NoticeCallback view) {
        this.context = context;
        this.view = view;
        initFilters();
    }

    private void initFilters() {
        filterItems.clear();
        // The ids 1, 2 and 3 are the type strings that applyFilter checks, so a popup choice maps
        // back to title, sender or send time.
        AlarmReportItem titleFilter = new AlarmReportItem(7,
                "1", context.getString(R.string.notice_list_dialog_title));
        AlarmReportItem senderFilter = new AlarmReportItem(7,
                "2", context.getString(R.string.notice_list_dialog_sender));
        AlarmReportItem sendTimeFilter = new AlarmReportItem(7,
                "3", context.getString(R.string.notice_list_dialog_send_time));
        filterItems.add(titleFilter);
        filterItems.add(senderFilter);
        filterItems.add(sendTimeFilter);
    }

    public void loadNotices(int pageIndex) {
        // Stored before the request, so loadNextPage continues from the page asked for. A failed
        // page steps it back, so the next load-more asks for that page again.
        this.pageIndex = pageIndex;
        PageInfo2 pageInfo = new PageInfo2();
        pageInfo.setPage(pageIndex);
        pageInfo.setPageSize(PAGE_SIZE);
        BelvilorSdk.getInstance().getNoticeList(titleKeyword, senderKeyword, timeKeyword, pageInfo,
                (success, code, resp) -> {
                    if (success) {
                        // The list is cleared only when page 1 succeeds, so a failed refresh keeps
                        // the old list on screen.
                        if (this.pageIndex == 1) {
                            notices.clear();
                        }
                        List<NoticeInfo> newNotices = resp.getAppNoticeInfoList();
                        if (CollectionUtils.isEmpty(newNotices)) {
                            view.setExpanded(true);
                        } else {
                            notices.addAll(newNotices);
                            // With PAGE_SIZE 10, a page of 7 marks the end and stops load-more,
                            // while a full page of 10 leaves load-more on; an empty page also
                            // marks the end.
                            if (newNotices.size() < PAGE_SIZE) {
                                view.setExpanded(true);
                            } else {
                                view.setExpanded(false);
                            }
                        }
                    } else {
                        // The equality check leaves pageIndex alone if another load has changed it
                        // since, for example a refresh back to page 1 before a failed page 3
                        // replies.
                        if (pageIndex > 1 && this.pageIndex == pageIndex) {
                            this.pageIndex = pageIndex - 1;
                        }
                        // Passing false keeps load-more on, so the failed page can be requested
                        // again.
                        view.setExpanded(false);
                        ResultNotifier.showResult(code, resp);
                    }
                });
    }

    public void loadNextPage() {
        pageIndex++;
        loadNotices(pageIndex);
    }

    public void refresh() {
        loadNotices(1);
    }

    public List<NoticeInfo> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeInfo> notices) {
        this.notices = notices;
    }

    public void deleteNotices(List<NoticeInfo> items) {
        List<String> ids = new ArrayList<>();
        // A null or empty list still sends a delete request, with no ids.
        if (!CollectionUtils.isEmpty(items)) {
            for (NoticeInfo item : items) {
                ids.add(item.getId());
            }
        }
        BelvilorSdk.getInstance().deleteNotice(ids, (success, code, resp) -> {
            if (success) {
                // True makes the activity remove the picked rows from its adapter.
                view.setEnabledState(true);
            } else {
                view.setEnabledState(false);
                ResultNotifier.showResult(code, resp);
            }
        });
    }

    public String getTitleKeyword() {
        return titleKeyword;
    }

    public void setTitleKeyword(String titleKeyword) {
        this.titleKeyword = titleKeyword;
    }

    public List<AlarmReportItem> getFilterItems() {
        return filterItems;
    }

    public boolean applyFilter(String type, String filterTxt, String filterTime) {
        if (type == null) {
            return false;
        }
        // All three keywords are cleared first, so only one filter is active at a time.
        titleKeyword = null;
        senderKeyword = null;
        timeKeyword = null;
        if (type.equals("1")) {
            titleKeyword = filterTxt;
        } else if (type.equals("2")) {
            senderKeyword = filterTxt;
        } else if (type.equals("3")) {
            // The send-time filter takes filterTime, not filterTxt.
            timeKeyword = filterTime;
        }
        // An unknown type also returns true with every keyword cleared, so the next refresh loads
        // the unfiltered list.
        return true;
    }
}
