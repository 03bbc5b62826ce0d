/*
 * Holds the paging and filter values for a wash-record query: page size, last id, customer,
 * status, plate color and a time range. WashRecordRequest reads each of the seven values through
 * its getter and sends them in the request body.
 */
package com.belvilor.towerlibrary.protocol.washrecord;

public class WashRecordParams {
    /**
     * Defaults to 0 until set. WashRecordRequest sends it as text, so 20 goes out as "20".
     */
    private int loadSize;
    private String lastId;
    private String customerId;
    private String status;
    private String plateColor;
    /**
     * startTime and endTime are plain strings, and their format and order are not checked here.
     */
    private String startTime;
    private String endTime;

    public void setLoadSize(int loadSize) {
        this.loadSize = loadSize;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLastId() {
        return lastId;
    }

    public int getLoadSize() {
        return loadSize;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
