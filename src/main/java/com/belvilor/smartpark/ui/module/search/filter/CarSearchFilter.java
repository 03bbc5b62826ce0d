/*
 * Holds the criteria for a car search: plate number, color, province and a CarInfo request object.
 * The constructor fills a province list and a color list from string-array resources, then sets
 * the color to the first color entry. After that, callers read the option lists and write each
 * criterion through the setters. No method here sends a search; the fields are only stored.
 */
package com.belvilor.smartpark.ui.module.search.filter;

import android.content.Context;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.report.callback.LoadCallback;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.towerlibrary.protocol.car.CarInfo;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <车辆检索过滤>
 */

public class CarSearchFilter
{
    private Context context;

    private LoadCallback listener;

    private List<AlarmReportItem> provinces = new ArrayList<>();

    private List<AlarmReportItem> colors = new ArrayList<>();

    /**
     * 筛选条件
     */
    private CarInfo request = new CarInfo();

    /**
     * 车牌号码
     */
    private String plateNumber = "";

    /**
     * 颜色
     */
    private String color = "";

    /**
     * 筛选地区
     */
    private String province = "";

    public CarSearchFilter(Context context, LoadCallback listener)
    {
        this.context = context;
        this.listener = listener;
        loadOptions();
    }

    /**
     * Clears both lists before refilling, so calling this again rebuilds them instead of appending
     * duplicates. An empty array leaves its list empty.
     */
    private void loadOptions()
    {
        provinces.clear();
        String[] pro = context.getResources().getStringArray(R.array.search_car_province);
        if (pro != null)
        {
            for (int i = 0; i < pro.length; i++)
            {
                // Each province's id is its array position as text: a three-entry array gives ids
                // "0", "1" and "2".
                AlarmReportItem item = new AlarmReportItem(4, String.valueOf(i), pro[i]);
                provinces.add(item);
            }
        }

        colors.clear();
        String[] co = context.getResources().getStringArray(R.array.search_car_color);
        if (co != null)
        {
            for (int i = 0; i < co.length; i++)
            {
                // The first color entry gets an empty id and later entries get their position.
                // With entries A, B and C the ids are "", "1" and "2", so the first entry carries
                // no color value.
                AlarmReportItem item = new AlarmReportItem(5, i == 0 ? "" : String.valueOf(i), co[i]);
                colors.add(item);
            }
        }

        CollectionUtils.isEmpty(provinces);
        if (!CollectionUtils.isEmpty(colors))
        {
            // The default color is the first entry's content. If the color array is empty, color
            // stays "".
            this.color = colors.get(0).getContent();
        }
    }

    public String getPlateNumber()
    {
        return plateNumber;
    }

    public List<AlarmReportItem> getColors()
    {
        return colors;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public CarInfo getRequest()
    {
        return request;
    }

    public String getProvince()
    {
        return province;
    }

    public List<AlarmReportItem> getProvinces()
    {
        return provinces;
    }

    public void setPlateNumber(String plateNumber)
    {
        this.plateNumber = plateNumber;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getColor()
    {
        return color;
    }

    public void setRequest(CarInfo request)
    {
        this.request = request;
    }
}
