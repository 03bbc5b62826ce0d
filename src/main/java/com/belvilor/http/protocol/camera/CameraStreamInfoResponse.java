/*
 * Stream settings of a camera as three nullable Integer codes: data format, stream type and dpi.
 * ChangeCameraInfoApi holds dataFormat as a String, so copying the value across needs a
 * conversion.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

public class CameraStreamInfoResponse extends BaseBean {

    //数据格式
    private Integer dataFormat;

    private Integer streamType;

    private Integer dpi;

    public Integer getDataFormat() {
        return dataFormat;
    }

    public Integer getDpi() {
        return dpi;
    }

    public Integer getStreamType() {
        return streamType;
    }

    public void setDataFormat(Integer dataFormat) {
        this.dataFormat = dataFormat;
    }

    public void setDpi(Integer dpi) {
        this.dpi = dpi;
    }

    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
    }
}
