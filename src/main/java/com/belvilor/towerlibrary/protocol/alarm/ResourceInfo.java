/*
 * Resource record whose fields are all strings: identity, hierarchy, platform, tenant and audit
 * fields. parseFrom reads only seven keys (id, name, groupId, type, status, parentId, parents).
 * The area, platform, sub-type, tenant and create/update fields are filled only through setters.
 * toJson writes every field whose value is not null.
 */
package com.belvilor.towerlibrary.protocol.alarm;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceInfo extends JsonUtils
{
    private String id;
    private String name;
    private String groupId;
    private String type;
    private String status;
    /**
     * parentId holds one parent id. parents is a single string that is passed through unchanged,
     * with no splitting done here.
     */
    private String parentId;
    private String parents;

    /**
     * None of the fields from here down is set by parseFrom. On a parsed instance they stay null
     * until a setter runs, and until then toJson leaves their keys out.
     */
    private String platId;
    private String subType;
    private String createBy;
    private String createTime;
    private String areaCode;
    /**
     * Filled only by setTenantId, and written only once that setter has stored a non-null value.
     */
    private String tenantId;
    private String updateTime;
    private String updateBy;

    /**
     * These setters are the only way the audit and platform fields get values.
     */
    public void setAreaCode(String areaCode)
    {
        this.areaCode = areaCode;
    }

    public void setCreateBy(String createBy)
    {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public void setParents(String parents)
    {
        this.parents = parents;
    }

    public void setPlatId(String platId)
    {
        this.platId = platId;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setSubType(String subType)
    {
        this.subType = subType;
    }

    public String getAreaCode()
    {
        return areaCode;
    }

    public void setTenantId(String tenantId)
    {
        this.tenantId = tenantId;
    }

    public String getCreateBy()
    {
        return createBy;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setUpdateBy(String updateBy)
    {
        this.updateBy = updateBy;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public String getParentId()
    {
        return parentId;
    }

    public String getParents()
    {
        return parents;
    }

    public String getPlatId()
    {
        return platId;
    }

    public String getStatus()
    {
        return status;
    }

    public String getSubType()
    {
        return subType;
    }

    public String getTenantId()
    {
        return tenantId;
    }

    public String getUpdateBy()
    {
        return updateBy;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    @Override
    public void parseFrom(JSONObject msgInfo)
    {
        // The base parse runs before the null check, so it also sees a null msgInfo.
        super.parseFrom(msgInfo);
        if (null == msgInfo)
        {
            return;
        }
        // Each setter overwrites its field. A key missing from msgInfo yields "" rather than
        // keeping the old value.
        setId(msgInfo.optString("id"));
        setName(msgInfo.optString("name"));
        setGroupId(msgInfo.optString("groupId"));
        setType(msgInfo.optString("type"));
        setStatus(msgInfo.optString("status"));
        setParentId(msgInfo.optString("parentId"));
        setParents(msgInfo.optString("parents"));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject jsObj = super.toJson();
        try
        {
            // putOpt omits null values, so the keys present in the output depend on which fields
            // have been set.
            jsObj.putOpt("id", getId());
            jsObj.putOpt("name", getName());
            jsObj.putOpt("groupId", getGroupId());
            jsObj.putOpt("type", getType());
            jsObj.putOpt("status", getStatus());
            jsObj.putOpt("parentId", getParentId());
            jsObj.putOpt("parents", getParents());

            // These keys are written only when the matching setter has stored a non-null value.
            jsObj.putOpt("areaCode", getAreaCode());
            jsObj.putOpt("tenantId", getTenantId());
            jsObj.putOpt("subType", getSubType());
            jsObj.putOpt("createBy", getCreateBy());
            jsObj.putOpt("createTime", getCreateTime());

            jsObj.putOpt("updateBy", getUpdateBy());
            jsObj.putOpt("updateTime", getUpdateTime());
            jsObj.putOpt("platId", getPlatId());

            // Writing an existing key again replaces its value with the same value. The resulting
            // object still has one entry per key, and its content is unchanged by these lines.
            jsObj.putOpt("parents", getParents());
            jsObj.putOpt("areaCode", getAreaCode());
            jsObj.putOpt("tenantId", getTenantId());
            jsObj.putOpt("subType", getSubType());
            jsObj.putOpt("createBy", getCreateBy());
            jsObj.putOpt("updateTime", getUpdateTime());
            jsObj.putOpt("platId", getPlatId());

        }
        catch (JSONException e)
        {
            // A failed put is printed, and the object built so far is still returned.
            e.printStackTrace();
        }

        return jsObj;
    }
}
