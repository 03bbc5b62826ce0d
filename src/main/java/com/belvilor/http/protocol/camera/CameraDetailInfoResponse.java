/*
 * Full detail of one camera, made of seven nested parts plus creation and update times. The parts
 * are base, direction, maintenance, record, stream, platform and third-party access info. Each
 * part also extends BaseBean, and its inherited isSuccess returns false unless its own resultCode
 * is exactly "0". Any part that was never set is null, so chained reads such as
 * getCameraBaseInfo().getCameraName() need a null check first.
 */
package com.belvilor.http.protocol.camera;

import com.belvilor.http.protocol.base.BaseBean;

public class CameraDetailInfoResponse extends BaseBean {

    /**
     * The nested objects are held by reference. A setter replaces a whole part, and changes made
     * through an object returned by a getter show up in this object.
     */
    private CameraBaseInfoResponse cameraBaseInfo;

    private CameraDirectionInfoResponse cameraDirectionInfo;

    private CameraMaintainInfoResponse cameraMaintainInfo;

    private CameraRecordInfoResponse cameraRecordInfo;

    private CameraStreamInfoResponse cameraStreamInfo;

    private PlatInfoResponse platInfo;

    private ThirdAccessInfoResponse thirdAccessInfo;

    /**
     * createTime and updateTime are kept as raw strings; nothing here parses or checks their
     * format.
     */
    private String createTime;

    private String updateTime;

    public CameraBaseInfoResponse getCameraBaseInfo() {
        return cameraBaseInfo;
    }

    public CameraDirectionInfoResponse getCameraDirectionInfo() {
        return cameraDirectionInfo;
    }

    public CameraMaintainInfoResponse getCameraMaintainInfo() {
        return cameraMaintainInfo;
    }

    public CameraRecordInfoResponse getCameraRecordInfo() {
        return cameraRecordInfo;
    }

    public CameraStreamInfoResponse getCameraStreamInfo() {
        return cameraStreamInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public PlatInfoResponse getPlatInfo() {
        return platInfo;
    }

    public ThirdAccessInfoResponse getThirdAccessInfo() {
        return thirdAccessInfo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCameraBaseInfo(CameraBaseInfoResponse cameraBaseInfo) {
        this.cameraBaseInfo = cameraBaseInfo;
    }

    public void setCameraDirectionInfo(CameraDirectionInfoResponse cameraDirectionInfo) {
        this.cameraDirectionInfo = cameraDirectionInfo;
    }

    public void setCameraMaintainInfo(CameraMaintainInfoResponse cameraMaintainInfo) {
        this.cameraMaintainInfo = cameraMaintainInfo;
    }

    public void setCameraRecordInfo(CameraRecordInfoResponse cameraRecordInfo) {
        this.cameraRecordInfo = cameraRecordInfo;
    }

    public void setCameraStreamInfo(CameraStreamInfoResponse cameraStreamInfo) {
        this.cameraStreamInfo = cameraStreamInfo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPlatInfo(PlatInfoResponse platInfo) {
        this.platInfo = platInfo;
    }

    public void setThirdAccessInfo(ThirdAccessInfoResponse thirdAccessInfo) {
        this.thirdAccessInfo = thirdAccessInfo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
