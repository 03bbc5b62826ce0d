/*
 * Holds the list of carousel banners in a reply. Each entry carries an id, an ordering number and
 * an image URL. Neither class defines its own JSON parsing, so the values arrive through the
 * setters or through the BaseBean superclass.
 */
package com.belvilor.towerlibrary.protocol.banner;

import com.belvilor.http.protocol.base.BaseBean;

import java.util.List;

/**
 * @desc : 轮播图列表的响应类
 */
public class BannerListResponse extends BaseBean {
    /**
     * Starts as null, not as an empty list, so callers must check for null before iterating.
     */
    private List<Banner> rotationChartList;

    public List<Banner> getRotationChartList() {
        return rotationChartList;
    }

    public void setRotationChartList(List<Banner> rotationChartList) {
        this.rotationChartList = rotationChartList;
    }

    public static class Banner extends BaseBean {
        private String chartId;
        /**
         * A boxed Integer, so it can be null when no number was given; unboxing it without a null
         * check throws.
         */
        private Integer chartNo;
        private String chartUrl;

        public String getChartId() {
            return chartId;
        }

        public Integer getChartNo() {
            return chartNo;
        }

        public String getChartUrl() {
            return chartUrl;
        }

        public void setChartId(String chartId) {
            this.chartId = chartId;
        }

        public void setChartNo(Integer chartNo) {
            this.chartNo = chartNo;
        }

        public void setChartUrl(String chartUrl) {
            this.chartUrl = chartUrl;
        }
    }
}
