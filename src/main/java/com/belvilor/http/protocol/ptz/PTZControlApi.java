/*
 * Carries one PTZ command for the camera in cameraId, and getApi returns API_PTZ_CONTROL; the
 * caller fills all four fields before sending.
 */
package com.belvilor.http.protocol.ptz;

import com.belvilor.http.protocol.AcProtocol;
import network.http.request.config.ApiEndpoint;

/**
 * PTZ command for one camera: opCode is a PTZControlType name, param1 the move mode, param2 the speed.
 */
public class PTZControlApi implements AcProtocol, ApiEndpoint {

    private String cameraId;
    /**
     * The command name is held as text, such as a PTZControlType constant's name(), so it must
     * match that name exactly.
     */
    private String opCode;
    /**
     * These are primitive ints, so a move mode or speed that is never set stays 0.
     */
    private int param1;
    private int param2;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }

    public int getParam1() {
        return param1;
    }

    public void setParam1(int param1) {
        this.param1 = param1;
    }

    public int getParam2() {
        return param2;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    @Override
    public String getApi() {
        return API_PTZ_CONTROL;
    }
}
