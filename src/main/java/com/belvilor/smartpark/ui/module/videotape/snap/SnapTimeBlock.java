/*
 * A SnapFile subclass used as a date header in grouped snapshot lists. It stores a date text and a
 * count, and getDateText returns a three-line label built from year and month-day segments: year
 * plus 年, month-day with the dash turned into 月 plus 日, then the count plus 张. The label is cached
 * until either setter clears it.
 */
package com.belvilor.smartpark.ui.module.videotape.snap;

import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.utils.DateUtils2;

import app.file.LogUtils;
import app.device.StringUtils;

public class SnapTimeBlock extends SnapFile {

    private String snapTimeText;
    private int snapCount;
    private String cachedDesc;

    private String buildDesc(String year, String mMdd) {
        return StringUtils.concat(year, "年\n", StringUtils.concat(mMdd.replace("-", "月"), "日\n"), snapCount + "张");
    }

    /**
     * delete and insert are overridden to do nothing for this header.
     */
    @Override
    public void delete() {

    }

    @Override
    public void insert() {

    }

    /**
     * Both setters clear the cache so the next getDateText rebuilds the label with current values.
     */
    public void setCount(int count) {
        cachedDesc = null;
        snapCount = count;
    }

    public void setSnapTime(String time) {
        cachedDesc = null;
        snapTimeText = time;
    }

    @Override
    public String getDateText() {
        // An empty cache means the label has not been built since the last change.
        if (StringUtils.isEmpty(cachedDesc)) {
            cachedDesc = buildDesc(DateUtils2.getDateSegment(this.snapTimeText, 1),
                                   DateUtils2.getDateSegment(this.snapTimeText, 5));
        }
        LogUtils.debug("getSnapTimeStr blockDesc: ", cachedDesc);
        return cachedDesc;
    }
}
