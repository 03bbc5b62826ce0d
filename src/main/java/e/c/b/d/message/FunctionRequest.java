/*
 * Extends the paged request with a numeric function id and an optional content id. toJson chains
 * through PagedRequest and BaseMessage, so the output holds the client info, the paging fields and
 * these two.
 */
package e.c.b.d.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

/**
 * Description: 功能请求基础对象
 */
public class FunctionRequest extends PagedRequest
{
    private int functionId;

    private String contentId;

    public void setFunctionId(int functionId)
    {
        this.functionId = functionId;
    }

    public String getContentId()
    {
        return contentId;
    }

    public int getFunctionId()
    {
        return functionId;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // put is used here because the id is a primitive: it is written every time, as 0 when
            // never set, while contentId is dropped when null.
            json.put("functionId", getFunctionId());
            json.putOpt("contentId", getContentId());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        return json;
    }

    public void setContentId(String detailId)
    {
        this.contentId = detailId;
    }
}
