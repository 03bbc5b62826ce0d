/*
 * Carries the result code and description of a response, read from the resultCode and resultDesc
 * keys of the Result object.
 */
package e.c.b.d.message;

import org.json.JSONObject;

import app.sdk.base.data.json.JsonEntity;

/**
 * Description: 结果信息类
 */
public class ResultInfo extends JsonEntity
{
    private int resultCode;

    private String resultDesc;

    /**
     * -1 and a placeholder text mark a result that has not been filled from a response.
     */
    public ResultInfo()
    {
        resultCode = -1;
        resultDesc = "just init";
    }

    public void setResultDesc(String desc)
    {
        this.resultDesc = desc;
    }

    public void setResultCode(int code)
    {
        this.resultCode = code;
    }

    public int getResultCode()
    {
        return this.resultCode;
    }

    public String getResultDesc()
    {
        return this.resultDesc;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        if (json != null)
        {
            // A missing or non-numeric resultCode falls back to -1, the same as the unparsed
            // state, and a missing description becomes an empty string.
            setResultCode(json.optInt("resultCode", -1));
            setResultDesc(json.optString("resultDesc"));
        }
    }
}
