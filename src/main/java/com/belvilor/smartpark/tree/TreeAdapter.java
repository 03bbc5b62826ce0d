/*
 * Draws each tree row from the item_tree layout through a view holder: an icon taken from the
 * node's count, the node's name, and a highlight when the node's id equals the selected id.
 */
package com.belvilor.smartpark.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.newsteel.R;

import app.device.StringUtils;

import java.util.List;

public class TreeAdapter<T> extends BaseTreeAdapter<T>
{

    private Context viewContext;

    public TreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel, String selectedId)
            throws IllegalArgumentException, IllegalAccessException
    {

        super(tree, context, datas, defaultExpandLevel, selectedId);
        viewContext = context;

    }

    @Override
    public View createNodeView (TreeNode node, int position, View convertView, ViewGroup parent)
    {

        ViewHolder viewHolder = null;

        // A view is inflated only when none is passed in; a reused view gets its holder back from
        // the tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_tree, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The default background is set on every bind, so a reused row does not keep the highlight
        // of a previously selected node.
        convertView.setBackgroundResource(R.drawable.sel_bg_common_btn);
        if (StringUtils.isEqual(getSelectedId(), node.getId()))
        {
            convertView.setBackgroundColor(viewContext.getResources().getColor(R.color.text_title_transparent));
        }
        // A count of -1 hides the icon but keeps its space. Any other value is used directly as a
        // drawable resource id, as set by TreeUtils.assignIcon.
        if (node.getCount() == -1)
        {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getCount());
        }
        viewHolder.label.setText(node.getName());

        return convertView;

    }

    private final class ViewHolder
    {
        ImageView icon;
        TextView label;
    }
}
