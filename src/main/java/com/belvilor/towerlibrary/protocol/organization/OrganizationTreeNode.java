/*
 * A labelled tree node with an int id, a selected flag and an OrganizationInfo payload. parseFrom
 * reads id, label and the payload object. toJson writes them back. The selected flag is never read
 * from or written to JSON; it is changed only through setSelected.
 */
package com.belvilor.towerlibrary.protocol.organization;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织机构树节点
 *
 */
public class OrganizationTreeNode extends JsonUtils
{

    private String label;
    private int id;
    private OrganizationInfo payload;
    private boolean selected;

    public void setPayload(OrganizationInfo payload)
    {
        this.payload = payload;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public OrganizationInfo getPayload()
    {
        return payload;
    }

    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        if (json == null)
        {
            return;
        }

        // A missing id becomes 0 and a missing label becomes an empty string.
        this.setId(json.optInt("id"));
        this.setLabel(json.optString("label"));
        // An existing payload is reused and parsed over; a new one is created only on the first
        // parse.
        if (payload == null)
        {
            payload = new OrganizationInfo();
        }
        try
        {
            // getJSONObject throws when "payload" is missing or is not an object; the exception is
            // caught, so the node keeps its id and label and the payload stays as it was before
            // this call.
            payload.parseFrom(json.getJSONObject("payload"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            json.putOpt("id", this.getId());
            json.putOpt("label", this.getLabel());
            // The payload is serialized through OrganizationInfo.toJson.
            json.putOpt("payload", this.getPayload().toJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}

/* end OrganizationTreeNode.java */
