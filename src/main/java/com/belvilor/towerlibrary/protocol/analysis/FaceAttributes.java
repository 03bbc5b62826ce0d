/*
 * Holds five face attributes read from a JSON object under the keys age, gender, glasses, mask and
 * expression; all stay strings, and the class overrides parseFrom and toString but not toJson.
 */
package com.belvilor.towerlibrary.protocol.analysis;

import org.json.JSONObject;

import core.common.net.json.bean.JsonUtils;

/**
 * 人脸属性
 *
 */
public class FaceAttributes extends JsonUtils
{
    /**
     * 年龄
     */
    private String age;

    /**
     * 性别
     */
    private String gender;

    /**
     * 戴眼镜
     */
    private String glasses;

    /**
     * 戴口罩
     */
    private String mask;

    /**
     * 表情
     */
    private String expression;

    public void setAge(String age)
    {
        this.age = age;
    }

    public void setExpression(String expression)
    {
        this.expression = expression;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setGlasses(String glasses)
    {
        this.glasses = glasses;
    }

    public void setMask(String mask)
    {
        this.mask = mask;
    }

    public String getAge()
    {
        return age;
    }

    public String getExpression()
    {
        return expression;
    }

    public String getGender()
    {
        return gender;
    }

    public String getGlasses()
    {
        return glasses;
    }

    public String getMask()
    {
        return mask;
    }

    /**
     * Parent parsing runs first, even on null, and a null object then keeps all five fields as
     * they were. Each missing key yields an empty string, so {"age":"30"} leaves gender, glasses,
     * mask and expression as "".
     */
    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (null == json)
        {
            return;
        }
        setAge(json.optString("age"));
        setGender(json.optString("gender"));
        setGlasses(json.optString("glasses"));
        setMask(json.optString("mask"));
        setExpression(json.optString("expression"));
    }

    /**
     * Prints all five fields; unparsed ones show as null, parsed but missing ones as empty quotes.
     */
    @Override
    public String toString()
    {
        return "FaceAttributes{" + "age='" + age + '\'' + ", gender='" + gender + '\''
            + ", glasses='" + glasses + '\'' + ", mask='" + mask + '\'' + ", expression='"
            + expression + '\'' + '}';
    }
}
