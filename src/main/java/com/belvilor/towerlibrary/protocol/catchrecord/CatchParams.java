/*
 * Holds the paging and filter values for a catch-record query. CatchRequest.toJson reads all four
 * values through the getters and copies them into the outgoing JSON.
 */
package com.belvilor.towerlibrary.protocol.catchrecord;

public class CatchParams {
    /**
     * Stays 0 until setLoadSize is called, and CatchRequest sends it as a JSON number.
     */
    private int loadSize;
    private String lastId;
    private String projectId;
    private String catchId;

    public void setLoadSize(int loadSize) {
        this.loadSize = loadSize;
    }

    public String getLastId() {
        return lastId;
    }

    public int getLoadSize() {
        return loadSize;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getCatchId() {
        return catchId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setCatchId(String catchId) {
        this.catchId = catchId;
    }
}
