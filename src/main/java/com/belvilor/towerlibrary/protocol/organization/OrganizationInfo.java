/*
 * Holds an organization's id and name and maps them to and from JSON under "organizationId" and
 * "organizationName". getName returns the name under a shorter accessor.
 */
package com.belvilor.towerlibrary.protocol.organization;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationInfo extends JsonUtils
{
    private String organizationId;
    private String organizationName;

    public void setOrganizationId(String organizationId)
    {
        this.organizationId = organizationId;
    }

    public void setOrganizationName(String organizationName)
    {
        this.organizationName = organizationName;
    }

    public String getOrganizationId()
    {
        return organizationId;
    }

    public String getOrganizationName()
    {
        return organizationName;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        // A null input leaves both fields unchanged after the base class has run.
        if (json == null)
        {
            return;
        }
        // Missing keys become empty strings via optString, so after a parse the fields are
        // non-null.
        this.setOrganizationId(json.optString("organizationId"));
        this.setOrganizationName(json.optString("organizationName"));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // putOpt skips null fields, which only happens on an instance that was never parsed.
            json.putOpt("organizationId", this.getOrganizationId());
            json.putOpt("organizationName", this.getOrganizationName());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Alias for getOrganizationName.
     */
    public String getName() {
        return getOrganizationName();
    }
}
