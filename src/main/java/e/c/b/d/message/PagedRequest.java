/*
 * Adds cursor-style paging to BaseMessage: the id of the last loaded item and how many items to
 * load next. Both are written to JSON after the base fields.
 */
package e.c.b.d.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.LogUtils;

/**
 * Description: 可分页的请求类，定义可分页请求的基础参数
 */
public class PagedRequest extends BaseMessage
{
    private String lastId;

    private int loadSize;

    public void setLastId(String lastId)
    {
        this.lastId = lastId;
    }

    public String getLastId()
    {
        return this.lastId;
    }

    /**
     * A zero or negative size is replaced by 20 and stored, so this getter also normalises the
     * field. For example, setLoadSize(-5) followed by getLoadSize() returns 20, and toJson then
     * sends 20.
     */
    public int getLoadSize()
    {
        if (loadSize <= 0)
        {
            loadSize = 20;
        }
        return loadSize;
    }

    public void setLoadSize(int loadSize)
    {
        this.loadSize = loadSize;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();

        try
        {
            // lastId is left out while it is null, as for a first page; loadSize is sent every
            // time.
            json.putOpt("lastId", getLastId());
            json.put("loadSize", getLoadSize());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }

}
