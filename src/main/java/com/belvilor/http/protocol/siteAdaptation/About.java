/*
 * Plain holder of three strings and an Integer drawable id, with getters and setters and no other
 * logic.
 */
package com.belvilor.http.protocol.siteAdaptation;

public class About
{
    private String meAboutContent;


    private String privateAddress;


    private String agreeAddress;

    /**
     * This is an Integer rather than an int, so getDrawableId returns null until it is set, and
     * unboxing that null into an int throws NullPointerException.
     */
    private Integer drawableId;

    public String getAgreeAddress() {
        return agreeAddress;
    }

    public Integer getDrawableId() {
        return drawableId;
    }

    public String getMeAboutContent() {
        return meAboutContent;
    }

    public String getPrivateAddress() {
        return privateAddress;
    }

    public void setAgreeAddress(String agreeAddress) {
        this.agreeAddress = agreeAddress;
    }

    public void setDrawableId(Integer drawableId) {
        this.drawableId = drawableId;
    }

    public void setMeAboutContent(String meAboutContent) {
        this.meAboutContent = meAboutContent;
    }

    public void setPrivateAddress(String privateAddress) {
        this.privateAddress = privateAddress;
    }
}
