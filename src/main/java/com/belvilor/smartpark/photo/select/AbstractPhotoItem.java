/*
 * Base class for photo items that keep a path and an optional title. It converts both to and from
 * JSON under the keys "p" and "ds", and adds the subclass's type on output.
 */
package com.belvilor.smartpark.photo.select;

import org.json.JSONException;
import org.json.JSONObject;

import app.file.FileUtils;
import app.file.LogUtils;
import app.file.UrlSchemes;
import net.valnelor.content.Content;

public abstract class AbstractPhotoItem implements Content
{

    private String title;

    protected String path;

    public AbstractPhotoItem()
    {
        super();
    }

    public AbstractPhotoItem(String path)
    {
        super();
        this.path = path;
    }

    public boolean isLocalFile()
    {
        return FileUtils.isLocalFile(path);
    }

    @Override
    public String getSummary()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getPath()
    {
        return path;
    }

    public boolean isNetUrl()
    {
        return FileUtils.isNetUrl(path);
    }

    @Override
    public String getUrl()
    {
        return UrlSchemes.withFilePrefix(path);
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        if (null != json)
        {
            // A missing "p" yields an empty string rather than null, while a missing "ds" leaves
            // title null.
            path = json.optString("p");
            title = json.optString("ds", null);
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            // putOpt skips a null title, and put with a null path removes "p". An item with a null
            // path therefore comes back from parseFrom with an empty path.
            json.putOpt("ds", title);
            json.put("p", path);
            json.put("type", getType());
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }

        return json;
    }

    @Override
    public String toString()
    {
        // The text is the JSON form, so it includes whatever getType returns.
        return toJson().toString();
    }
}
