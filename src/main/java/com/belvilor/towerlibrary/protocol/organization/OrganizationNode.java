/*
 * Represents one node of an organization tree, with its id, name, parent id, a "parents" string, a
 * selected flag and child nodes. parseFrom reads children recursively from the nested "nodeList"
 * arrays, building every child with this same method. toJson writes the same keys back, again
 * recursing into children. Unlike the other types here, toJson starts from an empty object rather
 * than the base class output.
 */
package com.belvilor.towerlibrary.protocol.organization;

import java.util.ArrayList;
import java.util.List;

import core.common.net.json.bean.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织机构树节点
 *
 */
public class OrganizationNode extends JsonUtils
{

    /**
     * Starts as an empty list, but parseFrom replaces it with whatever the list parser returns for
     * "nodeList".
     */
    private List<OrganizationNode> children = new ArrayList<>();

    private String organizationId;

    private String organizationName;

    private String parentId;

    /**
     * Kept as a single string exactly as received; no splitting is done here.
     */
    private String parents;

    private boolean selected;

    public void setOrganizationId(String organizationId)
    {
        this.organizationId = organizationId;
    }

    public void setOrganizationName(String organizationName)
    {
        this.organizationName = organizationName;
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public void setParents(String parents)
    {
        this.parents = parents;
    }

    public List<OrganizationNode> getChildren()
    {
        return children;
    }

    public String getOrganizationId()
    {
        return organizationId;
    }

    public String getOrganizationName()
    {
        return organizationName;
    }

    public String getParentId()
    {
        return parentId;
    }

    public String getParents()
    {
        return parents;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        if (json == null)
        {
            return;
        }

        // Missing string keys become empty strings, so a root node without a parent has parentId
        // "" rather than null.
        this.setOrganizationId(json.optString("organizationId"));
        this.setOrganizationName(json.optString("organizationName"));
        this.setParentId(json.optString("parentId"));
        this.setParents(json.optString("parents"));
        // Each child node is parsed by this same method, so a tree of any depth is built in a
        // single call on the root.
        this.setChildren(parseJsonList(OrganizationNode.class, json.optJSONArray("nodeList")));
        // The JSON key is "isSelect"; a missing key yields false.
        this.setSelected(json.optBoolean("isSelect"));
    }

    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public JSONObject toJson()
    {
        // A new object is used instead of super.toJson(), so fields written by the base class are
        // not included in the node's output.
        JSONObject json = new JSONObject();
        try
        {
            json.putOpt("organizationId", this.getOrganizationId());
            json.putOpt("organizationName", this.getOrganizationName());
            json.putOpt("parentId", this.getParentId());
            json.putOpt("parents", this.getParents());
            // Children go under "nodeList", the key parseFrom reads, so a parsed tree serializes
            // with the same nesting.
            json.putOpt("nodeList", getJSONArrayFrom(this.getChildren()));
            json.putOpt("isSelect", this.isSelected());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    public void setChildren(List<OrganizationNode> children)
    {
        this.children = children;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Alias for getOrganizationId.
     */
    public String getId() {
        return getOrganizationId();
    }
}
