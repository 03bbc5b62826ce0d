/*
 * Collects face-search criteria, sends the search through BelvilorSdk and opens the result list.
 * The constructor loads the sex options from a string-array resource and selects index 1. The UI
 * then sets the selected index and calls fillRequest before searchPersons, because searchPersons
 * sends whatever the shared FaceFilter holds. The LoadCallback is told about every search result,
 * whether it succeeds or fails.
 */
package com.belvilor.smartpark.ui.module.search.filter;

import android.content.Context;
import android.content.Intent;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.report.callback.LoadCallback;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.ui.module.search.InquiryListFragment;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.face.FaceFilter;

import sdk.core.app.module.media.Attachment;
import lib.core.common.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <人员复核筛选>
 */

public class PersonSearchPresenter
{
    private Context context;

    private LoadCallback listener;

    /**
     * 性别列表
     */
    private List<AlarmReportItem> sexOptions = new ArrayList<>();

    /**
     * 选中性别索引
     */
    private int selectedIndex = 0;

    /**
     * 对比列表
     */
    private List<Attachment> personList = new ArrayList<>();

    /**
     * 筛选条件
     */
    private FaceFilter request = new FaceFilter();

    public PersonSearchPresenter(Context context, LoadCallback listener)
    {
        this.context = context;
        this.listener = listener;

        loadSexOptions();
    }

    /**
     * 加载人员搜索性别选项
     */
    private void loadSexOptions()
    {
        // Clears first, so reloading does not duplicate entries. A missing or empty array leaves
        // the list empty.
        sexOptions.clear();
        String[] sex = context.getResources().getStringArray(R.array.search_sex);
        if (sex != null)
        {
            for (int i = 0; i < sex.length; i++)
            {
                // Ids start at 1, not 0: a two-entry array gives ids "1" and "2".
                AlarmReportItem item = new AlarmReportItem(6, String.valueOf(i + 1), sex[i]);
                sexOptions.add(item);
            }
        }

        if (!CollectionUtils.isEmpty(sexOptions))
        {
            // Once any option loads, the default selection becomes 1; with no options it stays 0.
            // The index is sent later as the sex value in fillRequest.
            selectedIndex = 1;
        }
    }

    /**
     * 刷新数据
     *
     * @param sexOptions
     */
    public void setSexOptions(List<AlarmReportItem> sexOptions)
    {
        // Replaces the list reference outright. The caller's list is stored as given, and later
        // edits to it show through getSexOptions.
        this.sexOptions = sexOptions;
    }

    /**
     * 请求人员搜索
     */
    public void searchPersons(List<String> images)
    {
        // The search always asks for the first page of 50 results. Anything past 50 is not
        // fetched.
        PageInfo2 pageInfo = new PageInfo2();
        pageInfo.setPageNo(1);
        pageInfo.setPageSize(50);

        // Only the first image is used as the face file id. A null or empty list leaves the
        // previous id in the request.
        if (!CollectionUtils.isEmpty(images))
        {
            request.setFaceRecFileId(images.get(0));
        }
        BelvilorSdk.getInstance().getPersonInfoFromAppList(pageInfo, request, (success, code, response) ->
        {
            // The listener hears the outcome first, whether it passed or failed, so it can stop
            // any loading state before navigation or an error message.
            listener.onCompleted(success);
            if (success)
            {
                Intent intent = new Intent();
                intent.putExtra("data_type", "type_personnel");
                // The person list is passed as an Intent extra, so it has to be Serializable at
                // runtime for this cast to succeed.
                intent.putExtra("data_list", (Serializable) response.getPersonList());
                PlaceHolderActivity.startFragment(InquiryListFragment.class, intent);
            }
            else
            {
                ResultNotifier.showResult(code, response);
            }

        });
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void fillRequest(String name, String identify, String threshold)
    {
        if (request != null)
        {
            request.setName(name);
            // The sex sent is the selected index itself, so setSelectedIndex has to be called
            // before this for a changed choice to take effect.
            request.setSex(getSelectedIndex());
            request.setCardNumber(identify);
            // Integer.valueOf throws NumberFormatException on a null, empty or non-numeric
            // threshold. For example, "80" parses, while "" throws before the request is complete.
            request.setThreshold(Integer.valueOf(threshold));
        }
    }

    public List<AlarmReportItem> getSexOptions()
    {
        return sexOptions;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public List<Attachment> getPersonList()
    {
        return personList;
    }

    public void setPersonList(List<Attachment> personList)
    {
        this.personList = personList;
    }

}
