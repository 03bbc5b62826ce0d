/*
 * Plain data holder for one chat setting row. It is built either empty, for the DAO to fill, or
 * from all six column values at once.
 */
package com.belvilor.app.db;

/** Row of table_chat_setting (see ChatSettingDao): one user's settings for one conversation. */
public class ChatSetting {
    /**
     * Every field uses a boxed type, so each one, including the id and the three flags, can be
     * null. Callers must check notify, pinned and muted before unboxing them.
     */
    private Long id;
    private String userId;
    private String remark;
    private Boolean notify;
    private Boolean pinned;
    private Boolean muted;

    public ChatSetting() {
    }

    public ChatSetting(Long id, String userId, String remark, Boolean notify, Boolean pinned, Boolean muted) {
        this.id = id;
        this.userId = userId;
        this.remark = remark;
        this.notify = notify;
        this.pinned = pinned;
        this.muted = muted;
    }

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public Boolean getNotify() { return notify; }

    public void setNotify(Boolean notify) { this.notify = notify; }

    public Boolean getPinned() { return pinned; }

    public void setPinned(Boolean pinned) { this.pinned = pinned; }

    public Boolean getMuted() { return muted; }

    public void setMuted(Boolean muted) { this.muted = muted; }
}
