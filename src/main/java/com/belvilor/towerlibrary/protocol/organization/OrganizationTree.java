/*
 * Response holding the top-level organization tree nodes parsed from "nodeList"; each node brings
 * its own subtree through OrganizationNode.parseFrom. getDepartments, getDepartmentList and
 * getChildren all return the same list instance.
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
public class OrganizationTree extends ApiResponse
{

    /**
     * Starts empty, but parseFrom replaces it with the list parser's result.
     */
    private List<OrganizationNode> nodes = new ArrayList<>();

    public void setNodes(List<OrganizationNode> nodes)
    {
        this.nodes = nodes;
    }

    public List<OrganizationNode> getNodes()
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

        // Each element is parsed with OrganizationNode.parseFrom, so this one call builds the
        // whole tree.
        setNodes(JsonUtils.parseJsonList(OrganizationNode.class, json.optJSONArray("nodeList")));
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // The nodes are written through getJSONStringFrom under "nodeList".
            json.putOpt("nodeList", JsonUtils.getJSONStringFrom(this.getNodes()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Alias for getNodes; all three accessors below return the same list object, so a change made
     * through one is visible through the others.
     */
    public List<OrganizationNode> getDepartments() {
        return getNodes();
    }

    public List<OrganizationNode> getDepartmentList() {
        return getNodes();
    }

    public List<OrganizationNode> getChildren() {
        return getNodes();
    }
}
