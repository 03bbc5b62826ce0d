/*
 * Turns a flat list of Group2 and Camera2 records into linked TreeNodes and flattens them depth
 * first. buildTree calls toNodes to link the nodes by id and parentId, then takes the roots, and
 * appendNode walks each root, applying the default expansion and opening around the selected id.
 * collectVisible filters that list for display and refreshes icons through assignIcon. selectedId
 * is static state that must be set before buildTree runs.
 */
package com.belvilor.smartpark.tree;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.management.Group2;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TreeUtils
{

    /**
     * Static, so it holds whatever value the last BaseTreeAdapter constructor wrote; appendNode
     * reads it.
     */
    public static String selectedId;

    /**
     * 过滤出所有需要显示的Node
     *
     * @param nodes 所有节点
     * @return 可见的节点
     */
    public static List<TreeNode> collectVisible(List<TreeNode> nodes)
    {

        // Keeps the input order. A node is kept when it is a root or its direct parent is
        // expanded; ancestors further up are not checked.
        List<TreeNode> result = new ArrayList<TreeNode>();

        for (TreeNode node : nodes)
        {

            // 如果是根节点或者父节点展开, 将该节点添加到result中
            if (node.isRoot() || node.isParentExpanded())
            {
                assignIcon(node);
                result.add(node);
            }

        }

        return result;

    }

    /**
     * 将所有传入的数据遍历找出根节点
     *
     * @param nodes 所有节点
     * @return 根节点
     */
    public static List<TreeNode> collectRoots(List<TreeNode> nodes)
    {

        List<TreeNode> result = new ArrayList<TreeNode>();

        for (TreeNode node : nodes)
        {

            if (node.isRoot())
            {

                result.add(node);

            }

        }

        return result;

    }

    /**
     * 将所有数据包装成TreeNode
     *
     * @param datas 原始数据
     * @return 节点
     */
    private static <T> List<TreeNode> toNodes(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException
    {

        // Any item that is not a Group2 is cast to Camera2, so any other type throws
        // ClassCastException. Groups get status -1 and no device type.
        List<TreeNode> nodes = new ArrayList<TreeNode>();

        // 转换为TreeNode节点
        TreeNode node;
        for (T data : datas)
        {
            if (data instanceof Group2)
            {
                Group2 group = (Group2) data;
                node = new TreeNode(group.getId(), group.getParentId(), group.getName(), true, -1);

            }
            else
            {
                Camera2 camera = (Camera2) data;
                node = new TreeNode(camera.getId(), camera.getGroupId(), camera.getName(), false, camera.getStatus());
                node.setDeviceType(camera.getPtzType());
            }
            nodes.add(node);
        }
        // 设置Node之间的关系
        for (int i = 0; i < nodes.size(); i++)
        {

            TreeNode n = nodes.get(i);

            // Each pair is compared once, in both directions, so nodes are linked whatever their
            // order in the input; the cost grows with the square of the list size. A node whose
            // parentId matches no id keeps a null parent and becomes a root.
            for (int j = i + 1; j < nodes.size(); j++)
            {

                TreeNode m = nodes.get(j);

                // 如果n是m的父节点
                if (StringUtils.isEqual(m.getParentId(), n.getId()))
                {

                    n.getChildren().add(m);
                    m.setParent(n);
                }
                // 否则m是n的父节点
                else if (StringUtils.isEqual(m.getId(), n.getParentId()))
                {

                    m.getChildren().add(n);
                    n.setParent(m);

                }

            }

        }

        // give each node a icon id
        for (TreeNode n : nodes)
        {
            // Icons are set here and set again by collectVisible for the nodes it keeps.
            assignIcon(n);
        }
        return nodes;

    }

    /**
     * 把一个节点上的所有的内容都挂上去
     */
    private static void appendNode(List<TreeNode> nodes, TreeNode node, int defaultExpandLevel, int currentLevel)
    {
        // Adds the node before its children, which gives depth-first order. With
        // defaultExpandLevel 1, roots at level 1 open so their children show, and level-2 nodes
        // stay closed. With 0, nothing opens.
        nodes.add(node);
        if (defaultExpandLevel >= currentLevel)
        {
            node.setExpanded(true);
        }

        if (node.isLeaf())
        {
            return;
        }

        for (int i = 0; i < node.getChildren().size(); i++)
        {
            TreeNode n = node.getChildren().get(i);
            // When a selected id is set, a node opens if it or one of its direct children has that
            // id. Higher ancestors open only through the level rule.
            if (!StringUtils.isEmpty(TreeUtils.selectedId))
            {
                if (StringUtils.isEqual(node.getId(), TreeUtils.selectedId) || StringUtils.isEqual(TreeUtils.selectedId, n.getId()))
                {
                    node.setExpanded(true);
                }
            }
            appendNode(nodes, n, defaultExpandLevel, currentLevel + 1);
        }
    }

    private static void assignIcon(TreeNode node)
    {
        // Groups share one icon. Cameras choose by device type 3, 2 or any other value, and status
        // 1 selects the online variant while any other status selects the offline one.
        if (node.isGroup())
        {
            node.setCount(R.mipmap.icon_group_city);
        }
        else
        {
            switch (node.getDeviceType())
            {
                case 3:
                {
                    if (node.getStatus() == 1)
                    {
                        node.setCount(R.mipmap.icon_camera_online);
                    }
                    else
                    {
                        node.setCount(R.mipmap.icon_camera_offline);
                    }
                    break;
                }
                case 2:
                {
                    if (node.getStatus() == 1)
                    {
                        node.setCount(R.mipmap.icon_camera_yun_online);
                    }
                    else
                    {
                        node.setCount(R.mipmap.icon_camera_yun_offline);
                    }
                    break;
                }
                default:
                {
                    if (node.getStatus() == 1)
                    {
                        node.setCount(R.mipmap.icon_camera_gun_online);
                    }
                    else
                    {
                        node.setCount(R.mipmap.icon_camera_gun_offline);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Roots are taken from the linked nodes and each is walked from level 1, so the result lists
     * the nodes reachable from a root in depth-first order.
     */
    public static <T> List<TreeNode> buildTree(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException
    {

        // 存储所有Node
        List<TreeNode> nodes = new ArrayList<TreeNode>();

        // 将数据包装成Node, 处理所有根节点
        for (TreeNode node : collectRoots(toNodes(datas)))
        {

            appendNode(nodes, node, defaultExpandLevel, 1);

        }

        return nodes;

    }

}
