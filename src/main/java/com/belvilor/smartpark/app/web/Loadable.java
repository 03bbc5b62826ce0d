/*
 * Declares a single no-argument hook for loading data.
 */
package com.belvilor.smartpark.app.web;

public interface Loadable {

    /**
     * 加载数据
     */
    void load();
}
