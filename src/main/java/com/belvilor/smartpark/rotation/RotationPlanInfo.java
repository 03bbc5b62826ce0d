/*
 * A camera entry in a rotation plan: a Camera2 plus the time it stays on screen. Its fields can be
 * copied from a Camera2 or back into a new one, and it is written to and read from the JSON text
 * that RotationPlanDao keeps in rotation_plan_value.
 */
package com.belvilor.smartpark.rotation;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvilor.towerlibrary.protocol.management.Camera2;

public class RotationPlanInfo extends Camera2 {

    /**
     * Carried only through the JSON methods. The Camera2 constructor leaves it 0, copyFrom keeps
     * the current value, and copy() does not transfer it.
     */
    private int rotationTime;

    public RotationPlanInfo() {
        super();
    }

    /**
     * Copies nine camera fields from the given camera.
     */
    public RotationPlanInfo(Camera2 camera) {
        setCameraId(camera.getId());
        setCameraName(camera.getName());
        setGroupId(camera.getGroupId());
        setCollectStatus(camera.getCollectStatus());
        setStatus(camera.getStatus());
        setPtzType(camera.getPtzType());
        setLongitude(camera.getLongitude());
        setLatitude(camera.getLatitude());
        setAzimuth(camera.getAzimuth());
    }

    /**
     * Overwrites the same nine camera fields as the copy constructor, but on an existing entry.
     */
    public void copyFrom(Camera2 camera) {
        setCameraId(camera.getId());
        setCameraName(camera.getName());
        setGroupId(camera.getGroupId());
        setCollectStatus(camera.getCollectStatus());
        setStatus(camera.getStatus());
        setPtzType(camera.getPtzType());
        setLongitude(camera.getLongitude());
        setLatitude(camera.getLatitude());
        setAzimuth(camera.getAzimuth());
    }

    /**
     * Reads the JSON written by toPlanJson and also accepts "cameraId". When both keys exist,
     * "cameraId" wins. collectStatus defaults to 1; the other missing ints become 0. Azimuth is
     * not read. On a parse error the fields stay as they were. str must be non-null.
     */
    public void parsePlanJson(String str) {
        try {
            JSONObject json = new JSONObject(str.trim());
            //兼容逻辑
            if (json.has("cameraId")) {
                setCameraId(json.optString("cameraId"));
            } else if (json.has("id")) {
                setCameraId(json.optString("id"));
            }
            setCameraName(json.optString("name"));
            setGroupId(json.optString("groupId"));
            setCollectStatus(json.optInt("collectStatus", 1));
            setStatus(json.optInt("status"));
            setPtzType(json.optInt("ptzType"));
            setRotationTime(json.optInt("rotationTime"));
            // optDouble yields NaN for a missing coordinate, not 0.
            setLongitude(json.optDouble("longitude"));
            setLatitude(json.optDouble("latitude"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is written under "id", which parsePlanJson accepts. Azimuth is not written, so it does
     * not survive a store and reload.
     */
    public String toPlanJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves out a null value. A null name is therefore not written, and
            // parsePlanJson then reads it back as "".
            json.putOpt("id", getId());
            json.putOpt("name", getName());
            json.putOpt("groupId", getGroupId());
            json.put("collectStatus", getCollectStatus());
            json.put("status", getStatus());
            json.put("ptzType", getPtzType());
            json.put("rotationTime", getRotationTime());
            json.putOpt("longitude", getLongitude());
            json.putOpt("latitude", getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Builds a plain Camera2 holding the nine camera fields; the rotation time is not part of it.
     */
    public Camera2 copy() {
        Camera2 camera = new Camera2();
        camera.setCameraId(getId());
        camera.setCameraName(getName());
        camera.setGroupId(getGroupId());
        camera.setCollectStatus(getCollectStatus());
        camera.setStatus(getStatus());
        camera.setPtzType(getPtzType());
        camera.setLongitude(getLongitude());
        camera.setLatitude(getLatitude());
        camera.setAzimuth(getAzimuth());

        return camera;
    }

    @Override
    public String toString() {
        return "RotationPlanInfo{id:" + getId() + ",name:" + getName() + ",groupId:" + getGroupId() + ",collectStatus:"
                + getCollectStatus() + ",status:" + getStatus() + ",ptzType:" + getPtzType() + ",longitude:" + getLongitude() + ",latitude:" + getLatitude() + ",azimuth:" + getAzimuth() + ",rotationTime:" + getRotationTime() + "}";
    }

    public int getRotationTime() {
        return rotationTime;
    }

    public void setRotationTime(int rotationTime) {
        this.rotationTime = rotationTime;
    }
}
