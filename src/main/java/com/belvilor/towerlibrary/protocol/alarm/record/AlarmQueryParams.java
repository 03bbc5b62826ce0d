/*
 * Holds the paging and filter values for one alarm record query; AlarmQueryRequest reads them
 * through the getters when it builds its JSON body.
 */
package com.belvilor.towerlibrary.protocol.alarm.record;

/**
 * 功能描述：告警记录查询 参数
 *
 */
public class AlarmQueryParams {
    
    /**
     * Both int fields default to 0 until set, and that 0 is still sent, because the request writes
     * these two fields unconditionally.
     */
    private int loadSize;
    private String lastId;
    private int isRead;
    private String projectId;
    
    public void setLastId(String lastId) {
        this.lastId = lastId;
    }
    
    public void setLoadSize(int loadSize) {
        this.loadSize = loadSize;
    }
    
    public int getLoadSize() {
        return loadSize;
    }

    public String getProjectId() {
        return projectId;
    }
    
    public int getIsRead() {
        return isRead;
    }
    
    public String getLastId() {
        return lastId;
    }
    
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
    
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

}
