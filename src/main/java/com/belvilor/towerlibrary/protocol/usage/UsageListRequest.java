/*
 * Builds an upload body that holds a list of UsageDetail entries. Each entry is serialized with
 * its own toJson into the "usageReportInfoList" array, and cuType 3 is added after the list.
 */
package com.belvilor.towerlibrary.protocol.usage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.valnelor.service.ErrorMessage;
import app.file.LogUtils;

/**
 * Usage列表上传请求
 */
public class UsageListRequest extends ErrorMessage {

    // Usage列表
    private List<UsageDetail> reportInfoList;

    public UsageListRequest(String cmd) {
        super(cmd);
    }

    /**
     * 设置 usage 列表
     *
     * @param reportInfoList usage列表
     */
    public void setReportInfoList(List<UsageDetail> reportInfoList) {
        this.reportInfoList = reportInfoList;
    }

    /**
     * usage 列表
     *
     * @return usage 列表
     */
    public List<UsageDetail> getReportInfoList() {
        return reportInfoList;
    }

    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();

        try {
            JSONArray infoList = new JSONArray();
            // The list must be set before toJson is called, because this loop reads it directly.
            // Entries keep their order, and an empty list sends an empty array.
            for (UsageDetail detail : getReportInfoList()) {
                infoList.put(detail.toJson());
            }
            // usage列表
            root.putOpt("usageReportInfoList", infoList);
            // cu 类型
            root.put("cuType", 3);

        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return root;
    }
}
