/*
 * Callback that returns a result object tagged with its request code.
 */
package com.belvilor.smartpark.base;

public interface ResultCallback {

    /**
     * 结果回调接口
     */
    void onResult(int requestCode, Object result);
}
