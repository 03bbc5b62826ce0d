/*
 * Builds the organization query request on top of a client-nonce query: an optional parent id, a
 * type and a with-tenant value. Both type and withTenant start at 1, and toJson leaves out any
 * value that is null.
 */
package com.belvilor.towerlibrary.protocol.organization;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织机构查询请求
 *
 */
public class OrganizationQuery extends ClientQueryRequest
{



    private Integer parentId;

    /**
     * Defaults to 1, so a query sent without setType carries type 1.
     */
    private Integer type = 1;

    /**
     * Copied from type when the object is created (type is initialized first, so this is 1); a
     * later setType does not change it.
     */
    private Integer withTenant = type;

    public OrganizationQuery(String clientNonce)
    {
        super(clientNonce);
    }

    public void setParentId(Integer parentId)
    {
        this.parentId = parentId;
    }

    /**
     * 设置类型
     *
     * @param type 类型
     */
    public void setType(Integer type)
    {
        this.type = type;
    }

    /**
     * 设置是否包含租户
     *
     * @param withTenant 是否包含租户
     */
    public void setWithTenant(Integer withTenant)
    {
        this.withTenant = withTenant;
    }

    public Integer getType()
    {
        return type;
    }

    public Integer getParentId()
    {
        return parentId;
    }

    public Integer getWithTenant()
    {
        return withTenant;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // The explicit null check matches what putOpt already does; a null parentId sends no
            // key, which leaves the server's default in effect.
            if (getParentId() != null)
            {
                json.putOpt("parentId", getParentId());
            }
            // Passing null to setType or setWithTenant removes that key from the body, because
            // putOpt skips nulls.
            json.putOpt("type", getType());
            json.putOpt("withTenant", getWithTenant());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

}
