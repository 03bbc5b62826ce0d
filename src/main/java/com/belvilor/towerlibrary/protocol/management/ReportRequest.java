/*
 * Request that wraps an ActionReport under "report" with cuType 3 and an optional client nonce.
 * The action passed to the constructor goes to the superclass.
 */
package com.belvilor.towerlibrary.protocol.management;

import app.file.LogUtils;
import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈信息
 */

public class ReportRequest extends ErrorMessage {

    private ActionReport report;
    // 客户端编号
    private String clientNonce;

    public ReportRequest(String action) {
        super(action);
    }

    public void setReport(ActionReport report) {
        this.report = report;
    }

    public String getClientNonce() {
        return clientNonce;
    }

    public ActionReport getReport() {
        // With no report set, a fresh ActionReport is returned but not stored, so setters called
        // on it are lost; toJson still writes a report with appType, time and zero ints.
        return report == null ? new ActionReport() : report;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jso = super.toJson();

        try {
            jso.putOpt("report", getReport().toJson());
            jso.put("cuType", 3);
            jso.putOpt("clientNonce", getClientNonce());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        return jso;
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }
}
