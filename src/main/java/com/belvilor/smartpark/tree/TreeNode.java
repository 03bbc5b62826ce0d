/*
 * Holds one tree entry: the id and parentId from the source data, the parent and children
 * references that TreeUtils links from those ids, an expansion flag, and display data for the row.
 * Depth and root status come from the parent reference, not from the stored level.
 */
package com.belvilor.smartpark.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode
{

    /**
     * Set from Camera2.getPtzType; TreeUtils.assignIcon picks the camera icon from it.
     */
    private int deviceType;

    /**
     * 当前节点ID
     */
    private String id;

    /**
     * 父id
     */
    private String parentId = "root";

    /**
     * 当前显示的名称
     */
    private String name;

    /**
     * 状态
     */
    private int status;

    /**
     * 是否已经展开
     */
    private boolean expanded = false;

    /**
     * 当前所在的层级
     */
    private int level;

    /**
     * 父节点
     */
    private TreeNode parent;

    /**
     * 所有子节点
     */
    private List<TreeNode> children = new ArrayList<TreeNode>();

    /**
     * 是否是组
     */
    private boolean group;

    /**
     * 图标资源id
     */
    private int count;

    public TreeNode()
    {

        super();

    }

    public void setCount (int count)
    {
        this.count = count;
    }

    /**
     * count holds the icon's drawable resource id, written by TreeUtils.assignIcon.
     */
    public int getCount ()
    {
        return count;
    }

    public String getId ()
    {
        return id;
    }

    public int getDepth ()
    {
        // Counts parent links up to a root: 0 for a root, 2 for a grandchild.
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    /**
     * 获取当前名称
     *
     * @return String name
     */
    public String getName ()
    {

        return name;

    }

    public TreeNode getParent ()
    {
        return parent;
    }

    public int getStatus ()
    {
        return status;
    }

    public int getDeviceType ()
    {
        return this.deviceType;
    }

    public String getParentId ()
    {
        return this.parentId;
    }

    public boolean isExpanded ()
    {
        return expanded;
    }

    public boolean isGroup ()
    {
        return group;
    }

    /**
     * 判断是不是叶子节点
     *
     * @return boolean
     */
    public boolean isLeaf ()
    {

        // Decided by the children list alone, so a group with no children counts as a leaf.
        return children.size() == 0;

    }

    public boolean isParentExpanded ()
    {

        if (parent == null)
        {

            // A root has no parent that could be expanded, so callers check isRoot separately.
            return false;

        }
        else
        {

            return parent.isExpanded();

        }

    }

    /**
     * 判断是不是根节点
     *
     * @return boolean
     */
    public boolean isRoot ()
    {

        return parent == null;

    }

    public void setId (String id)
    {
        this.id = id;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public void setParentId (String parentId)
    {
        this.parentId = parentId;
    }

    public void setDeviceType (int deviceType)
    {
        this.deviceType = deviceType;
    }

    public List<TreeNode> getChildren ()
    {
        // The live list is returned; TreeUtils adds children to it directly.
        return children;
    }

    public void setLevel (int level)
    {
        this.level = level;
    }

    public void setStatus (int status)
    {
        this.status = status;
    }

    public void setChildren (List<TreeNode> children)
    {
        this.children = children;
    }

    /**
     * parentId here replaces the "root" default. count is not set and is filled in later by
     * assignIcon.
     */
    public TreeNode(String id, String parentId, String name, boolean isGroup, int status)
    {

        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.group = isGroup;
        this.status = status;

    }

    public void setParent (TreeNode parent)
    {
        this.parent = parent;
    }

    public void setExpanded (boolean expanded)
    {
        this.expanded = expanded;
        // Collapsing cascades to all descendants, so reopening a node shows only its direct
        // children. Expanding does not cascade.
        if (!expanded)
        {
            for (TreeNode child : children)
            {
                child.setExpanded(expanded);
            }
        }

    }

}
