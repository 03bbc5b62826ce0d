/*
 * Adapts a tree to a ListView by showing a filtered slice of a flat, depth-first node list. The
 * constructor builds allNodes with TreeUtils.buildTree and derives visibleNodes from it. Every
 * expand, collapse or search rebuilds visibleNodes from allNodes. getView renders only that list,
 * through the subclass's createNodeView, indented by depth. The selected id is kept both in
 * TreeUtils.selectedId, which is read while the tree is built, and in this adapter, which is read
 * when rows are drawn.
 */
package com.belvilor.smartpark.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.device.StringUtils;

import java.util.List;

/**
 * 树形结构Adapter, 完成基本的树形结构
 *
 */
public abstract class BaseTreeAdapter<T> extends BaseAdapter
{

    /**
     * 点击监听
     */
    private OnNodeClickListener listener;

    /**
     * 在整个树形结构中的所有节点，包括不可见的节点
     */
    public List<TreeNode> allNodes;

    /**
     * 在要显示的List中的所有节点
     */
    protected List<TreeNode> visibleNodes;

    protected LayoutInflater inflater;

    /**
     * context
     */
    protected Context context;

    private String selectedId;


    public BaseTreeAdapter(ListView tree, Context context, List<T> datas,
                           int defaultExpandLevel, String selectedId) throws IllegalArgumentException, IllegalAccessException
    {
        this.context = context;
        // Must be set before buildTree, which reads the static value to open the parent of the
        // selected node.
        TreeUtils.selectedId = selectedId;
        this.selectedId = selectedId;

        // 构建树形结构
        allNodes = TreeUtils.buildTree(datas, defaultExpandLevel);
        visibleNodes = TreeUtils.collectVisible(allNodes);

        // 初始化
        inflater = LayoutInflater.from(context);

        //设置点击事件
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // Toggling before calling the listener is fine. Expanding or collapsing only
                // changes the clicked node's descendants, which follow it in the depth-first list,
                // so position still points at the clicked node.
                toggleNode(position);
                if (listener != null)
                {
                    listener.onNodeClick(visibleNodes.get(position), position);
                }
            }

        });
    }

    /**
     * Only visible nodes are searched, so a node hidden under a collapsed parent returns false.
     */
    public boolean containsId(String selectId)
    {
        for (TreeNode t : visibleNodes)
        {
            if (StringUtils.isEqual(t.getId(), selectId))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes only the value used for row highlighting. Neither the static TreeUtils.selectedId
     * nor the list on screen is refreshed here.
     */
    public void setSelectedId(String selectId)
    {
        this.selectedId = selectId;
    }

    @Override
    public int getCount()
    {
        return visibleNodes.size();
    }

    @Override
    public TreeNode getItem(int position)
    {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Left padding is depth times 30 pixels, for example 60 for a node two levels below a root.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // 获取当前node
        TreeNode node = visibleNodes.get(position);

        // 加载子节点布局
        convertView = createNodeView(node, position, convertView, parent);

        // Node内容节点的左边缩进
        convertView.setPadding(node.getDepth() * 30, 3, 3, 3);

        return convertView;
    }

    /**
     * 设置点击监听
     */
    public void setOnNodeClickListener(OnNodeClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * 给点击的item关联展开与不展开
     */
    public void toggleNode(int position)
    {
        // 获得点击的节点
        TreeNode node = visibleNodes.get(position);

        // 叶子节点啥都不做
        if (node == null || node.isLeaf())
        {
            // Clicking a leaf changes nothing. For any other node the flag flips, a collapse also
            // collapses every descendant, and visibleNodes is rebuilt before the list is told to
            // redraw.
            return;
        }

        // 否则修改标记
        node.setExpanded(!node.isExpanded());
        // 这时候visibleNodes已经变化
        visibleNodes = TreeUtils.collectVisible(allNodes);
        // 更新数据
        notifyDataSetChanged();
    }

    /**
     * 获取节点的布局效果
     */
    public abstract View createNodeView(TreeNode node, int position,
                                        View convertView, ViewGroup parent);

    /**
     * 设置点击监听
     */
    public interface OnNodeClickListener
    {
        void onNodeClick(TreeNode node, int position);
    }


    public String getSelectedId ()
    {
        return selectedId;
    }

    /**
     * s must equal an id exactly. The new list is filtered from allNodes. This method does not
     * notify the adapter.
     */
    public void applySearch (String s)
    {
        // A match expands only the matching node's direct parent, or the node itself when its own
        // id matches and it has children. Nothing is collapsed, so earlier expansions stay open.
        List<TreeNode> roots = TreeUtils.collectRoots(visibleNodes);
        // 处理所有根节点
        for (TreeNode node : roots)
        {
            markMatches(node, s);
        }

        // 展开/折叠所有节点
        visibleNodes = TreeUtils.collectVisible(allNodes);
    }

    private void markMatches(TreeNode node, String s)
    {
        // Recurses through every child, so the whole subtree under each visible root is checked.
        for (int i = 0; i < node.getChildren().size(); i++)
        {
            TreeNode n = node.getChildren().get(i);
            // 搜索到 局部展开
            if (StringUtils.isEqual(s, node.getId())
                    || StringUtils.isEqual(s, n.getId()))
            {

                //	ok, parent can expanded
                node.setExpanded(true);
            }
            markMatches(n, s);
        }
    }
}
