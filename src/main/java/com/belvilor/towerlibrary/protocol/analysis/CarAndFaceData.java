/*
 * Plain holder joining a vehicle capture (camera, time, plate and brand, image URLs) with face
 * attributes (age, gender, glasses, mask, expression, face image) in one object, with no JSON
 * mapping of its own. Several accessors under other names, such as setFaceUrl, setCarBrand,
 * setVehicleThumbUrl and setVehicleUrl, read and write the same fields as the plain getters, so a
 * value set through either name is seen through both. Setters store values as given, with no
 * checks.
 */
package com.belvilor.towerlibrary.protocol.analysis;

public class CarAndFaceData {
    private String cameraName;
    private String captureTime;
    private String carNumber;
    private String carPreBrand;

    private String plateUrl;
    private String captureUrl;
    private String age;
    private String gender;
    private String glasses;
    private String mask;
    private String expression;
    private String faceImgUrl;
    private String captureImgUrl;

    /**
     * Kept apart from carNumber; no method here copies one into the other.
     */
    private String plateNumber;

    public String getAge() {
        return age;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCaptureImgUrl() {
        return captureImgUrl;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public String getCaptureUrl() {
        return captureUrl;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarPreBrand() {
        return carPreBrand;
    }

    public String getExpression() {
        return expression;
    }

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getGlasses() {
        return glasses;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getMask() {
        return mask;
    }

    public String getPlateUrl() {
        return plateUrl;
    }

    /**
     * Prints thirteen fields; plateNumber and faceAttribute are left out, so two objects differing
     * only there print the same.
     */
    @Override
    public String toString() {
        return "CarAndFaceData{" +
                "cameraName='" + cameraName + '\'' +
                ", captureTime='" + captureTime + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", carPreBrand='" + carPreBrand + '\'' +
                ", plateUrl='" + plateUrl + '\'' +
                ", captureUrl='" + captureUrl + '\'' +
                ", age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", glasses='" + glasses + '\'' +
                ", mask='" + mask + '\'' +
                ", expression='" + expression + '\'' +
                ", faceImgUrl='" + faceImgUrl + '\'' +
                ", captureImgUrl='" + captureImgUrl + '\'' +
                '}';
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCaptureImgUrl(String captureImgUrl) {
        this.captureImgUrl = captureImgUrl;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarPreBrand(String carPreBrand) {
        this.carPreBrand = carPreBrand;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setFaceImgUrl(String faceImgUrl) {
        this.faceImgUrl = faceImgUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGlasses(String glasses) {
        this.glasses = glasses;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setPlateUrl(String plateUrl) {
        this.plateUrl = plateUrl;
    }

    /** The hat attribute of a face capture. */
    private String faceAttribute;

    /**
     * faceAttribute is its own field here, not an alias of another; no method besides its setter
     * writes it.
     */
    public String getFaceAttribute() {
        return faceAttribute;
    }

    public void setFaceAttribute(String faceAttribute) {
        this.faceAttribute = faceAttribute;
    }


    /**
     * Writes the expression field; there is no matching getFaceExtra, so read it back with
     * getExpression.
     */
    public void setFaceExtra(String expression) {
        setExpression(expression);
    }


    /**
     * Same storage as faceImgUrl: getFaceUrl and getFaceImgUrl always return the same value.
     */
    public String getFaceUrl() {
        return getFaceImgUrl();
    }

    public void setFaceUrl(String url) {
        setFaceImgUrl(url);
    }


    /**
     * Alias for carPreBrand, not a separate brand field.
     */
    public String getCarBrand() {
        return getCarPreBrand();
    }

    public void setCarBrand(String brand) {
        setCarPreBrand(brand);
    }


    /**
     * Thumbnail alias over captureImgUrl; setVehicleThumbUrl("a") makes getCaptureImgUrl() return
     * "a".
     */
    public String getVehicleThumbUrl() {
        return getCaptureImgUrl();
    }

    public void setVehicleThumbUrl(String url) {
        setCaptureImgUrl(url);
    }


    /**
     * Alias over captureUrl, distinct from the captureImgUrl behind the thumbnail accessors.
     */
    public String getVehicleUrl() {
        return getCaptureUrl();
    }

    public void setVehicleUrl(String url) {
        setCaptureUrl(url);
    }
}
