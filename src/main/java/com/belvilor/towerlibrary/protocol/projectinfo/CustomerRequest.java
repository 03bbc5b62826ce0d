/*
 * Builds a request body holding the superclass JSON made from the constructor's code plus a single
 * customerId key.
 */
package com.belvilor.towerlibrary.protocol.projectinfo;

import app.file.LogUtils;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerRequest extends ErrorMessage {
    private String customerId;

    public CustomerRequest(String sCode) {
        super(sCode);
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject pkg = super.toJson();
        try {
            // Written without a null check; if customerId is null, put removes the key instead of
            // sending a JSON null.
            pkg.put("customerId", getCustomerId());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return pkg;
    }
}
