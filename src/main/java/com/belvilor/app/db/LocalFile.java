/*
 * Entity for a downloaded file keyed by file id, holding its path, update time and a status code,
 * plus a check against the file system.
 */
package com.belvilor.app.db;

import java.io.File;

/** Row of table_local_file (see LocalFileDao): a downloaded content file. */
public class LocalFile {
    private String fileId;
    private String filePath;
    private Long updateTime;
    private Integer status;

    public LocalFile() {
    }

    public LocalFile(String fileId, String filePath, Long updateTime, Integer status) {
        this.fileId = fileId;
        this.filePath = filePath;
        this.updateTime = updateTime;
        this.status = status;
    }

    public String getFileId() { return fileId; }

    public void setFileId(String fileId) { this.fileId = fileId; }

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    public Long getUpdateTime() { return updateTime; }

    public void setUpdateTime(Long updateTime) { this.updateTime = updateTime; }

    public Integer getStatus() { return status; }

    public void setStatus(Integer status) { this.status = status; }

    /** True when the file still exists at its path. */
    public boolean isFileAvailable() {
        // Checks the disk on every call rather than a stored flag, so a file deleted outside the
        // app reads as unavailable. A null path also gives false.
        return filePath != null && new File(filePath).exists();
    }
}
