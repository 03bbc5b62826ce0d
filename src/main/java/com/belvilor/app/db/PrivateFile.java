/*
 * Entity for a file saved per user and per function, keyed by fileId. Every field is a reference
 * type, so each can be null until it is set.
 */
package com.belvilor.app.db;

/** Row of table_private_file (see PrivateFileDao): a file saved for one user and one function. */
public class PrivateFile {
    private String fileId;
    private String userId;
    private String filePath;
    /**
     * Nullable, matching FUNCTION_ID, the only column of table_private_file that allows NULL.
     */
    private Integer functionId;

    public PrivateFile() {
    }

    public PrivateFile(String fileId, String userId, String filePath, Integer functionId) {
        this.fileId = fileId;
        this.userId = userId;
        this.filePath = filePath;
        this.functionId = functionId;
    }

    public String getFileId() { return fileId; }

    public void setFileId(String fileId) { this.fileId = fileId; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    public Integer getFunctionId() { return functionId; }

    public void setFunctionId(Integer functionId) { this.functionId = functionId; }
}
