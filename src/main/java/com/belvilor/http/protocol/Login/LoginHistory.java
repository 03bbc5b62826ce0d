/*
 * Plain holder for one login log entry: access IP, an int client type code and the operation date.
 * Each is stored and returned unchanged by its setter and getter.
 */
package com.belvilor.http.protocol.Login;

/**
 * 登录日志的具体java类
 */
public class LoginHistory {

    // 操作IP
    private String accessIP;
    private int cuType;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String operationDate;

    public String getAccessIP() {
        return accessIP;
    }

    public int getCuType() {
        return cuType;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public void setAccessIP(String accessIP) {
        this.accessIP = accessIP;
    }

    public void setCuType(int cuType) {
        this.cuType = cuType;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }
}
