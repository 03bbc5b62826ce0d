/*
 * Response that parses the "nodeList" array into OrganizationTreeNode objects and writes it back
 * in the same way; getList returns the same list as getNodes.
 */
package com.belvilor.towerlibrary.protocol.organization;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;
import net.valnelor.service.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织机构树
 */
public class OrganizationTreeResponse extends ApiResponse
{

    private List<OrganizationTreeNode> nodes = new ArrayList<>();

    public void setNodes(List<OrganizationTreeNode> nodes)
    {
        this.nodes = nodes;
    }

    public List<OrganizationTreeNode> getNodes()
    {
        return nodes;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);

        if (json == null)
        {
            return;
        }

        // Each entry goes through OrganizationTreeNode.parseFrom, which also builds its payload.
        setNodes(JsonUtils.parseJsonList(OrganizationTreeNode.class, json.optJSONArray("nodeList")));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // Written through getJSONStringFrom under "nodeList".
            json.putOpt("nodeList", JsonUtils.getJSONStringFrom(this.getNodes()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Alias for getNodes, returning the same list instance.
     */
    public List<OrganizationTreeNode> getList() {
        return getNodes();
    }
}
