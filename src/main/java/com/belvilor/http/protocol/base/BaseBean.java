/*
 * Result envelope that each response class in these packages extends, holding resultCode,
 * resultDesc and ret. isSuccess and getCode both read resultCode.
 */
package com.belvilor.http.protocol.base;

import android.text.TextUtils;

public class BaseBean {

    private String resultCode;

    private String resultDesc;

    private String ret;

    /**
     * No setter exists, so this is "0" for every instance.
     */
    private String successCode = "0";

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public String getRet() {
        return ret;
    }

    /**
     * Only an exact "0" counts. Null or "" return false early, and "00" or " 0" also return false
     * even though getCode parses "00" as 0.
     */
    public boolean isSuccess() {
        if (TextUtils.isEmpty(resultCode)) {
            return false;
        }
        if (successCode.equals(resultCode)) {
            return true;
        }
        return false;
    }

    /** resultCode as a number: 0 on success, -1 when it is missing or not a number. */
    public int getCode() {
        // Integer.parseInt throws NumberFormatException on null too, so a missing resultCode maps
        // to -1. So does a value beyond int range such as "3000000000".
        try {
            return Integer.parseInt(getResultCode());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }
}
