package com.belvilor.smartpark.ui.module.report.model;

/**
 * description : report item model
 */
public class AlarmReportItem {

    /**
     * alarm type
     */
    private int alarmId;

    /**
     * status value
     */
    private int status;

    /**
     * display title
     */
    private String title;

    /**
     * display content
     */
    private String content;

    /**
     * Constructor
     *
     * @param alarmId alarm type
     * @param title   title
     * @param content content
     */
    public AlarmReportItem(int alarmId, String title, String content) {
        // This constructor leaves status at 0.
        this.alarmId = alarmId;
        this.title = title;
        this.content = content;
    }

    /**
     * Constructor
     *
     * @param alarmId alarm type
     * @param status  status value
     * @param title   title
     * @param content content
     */
    public AlarmReportItem(int alarmId, int status, String title, String content) {
        this.status = status;
        this.alarmId = alarmId;
        this.title = title;
        this.content = content;
    }

    /**
     * Items are mutable, so a change made after an item is handed to an adapter shows up in that
     * adapter's data.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * get content
     *
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * get alarm type
     *
     * @return alarm type
     */
    public int getAlarmId() {
        return alarmId;
    }

    /**
     * get title
     *
     * @return title
     */
    public String getTitle() {
        // For sex options the picker parses the title with Integer.valueOf, so those titles must
        // hold a decimal integer.
        return title;
    }


    /**
     * set content
     *
     * @param content content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * set title
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * set alarm type
     *
     * @param alarmId alarm type
     */
    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }
}
