/*
 * An ExpandableListView that keeps a copy of the top group's header in a FrameLayout over the
 * list, so the group title stays visible while its children scroll past. setAdapter creates that
 * FrameLayout and adds it to the list's parent. onScroll, registered by the list on itself, finds
 * the group of the first visible row and rebuilds the header through the adapter when that group
 * or its expanded state changes. It also pushes the header up with a negative top margin as the
 * next group's row comes near. refreshHeader re-binds the visible group rows and the floating
 * header after a group's state changes.
 */
package com.belvilor.smartpark.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/**
* 使可折叠listview的group顶部,滚动时不动
*/
public class StickyHeaderExpandableListView extends ExpandableListView
    implements AbsListView.OnScrollListener
{
    /**
     * 浮动顶部View
     */
    private FrameLayout stickyHeader;
    /**
     * 浮动顶部View的高度
     */
    private int headerHeight;
    /**
     * 顶部View对应的组
     */
    private int headerGroup = -1;
    /**
     * 顶部展开状态
     */
    private boolean headerGroupExpanded = false;

    public StickyHeaderExpandableListView(Context context)
    {
        super(context);
        // The list listens to its own scrolling. A later setOnScrollListener call replaces this
        // listener and stops the header from updating.
        setOnScrollListener(this);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public StickyHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount)
    {
        if (stickyHeader == null)
        {
            return;
        }
        // onScroll can run before setAdapter has created the header, which is why the null check
        // above comes first.
        if (firstVisibleItem == -1)
        {
            return;
        }

        // 当前列表头部状态
        long pos = this.getExpandableListPosition(firstVisibleItem);
        int type = ExpandableListView.getPackedPositionType(pos);

        // When the first visible row is a group row, the floating copy is hidden while that row
        // sits exactly at the top and shown once it begins to scroll off. The header height is
        // only sampled here, so it stays 0 until a group row has been first.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
        {// 列表头
            View firstChild = this.getChildAt(0);
            headerHeight = firstChild.getHeight();
            stickyHeader.setVisibility(firstChild.getTop() == 0 ? View.GONE : View.VISIBLE);
        }
        else
        {
            // 不隐藏
            stickyHeader.setVisibility(View.VISIBLE);
        }

        // Without a measured height, no offset can be computed, so both the header update and the
        // positioning wait.
        if (headerHeight == 0)
        {
            return;
        }

        // 是否需要更新headerview
        int group = ExpandableListView.getPackedPositionGroup(pos);
        boolean expanded = isGroupExpanded(group);
        if (group != headerGroup || headerGroupExpanded != expanded)
        {
            headerGroup = group;
            headerGroupExpanded = expanded;
            // The existing header child is passed so the adapter can re-bind it. Only on the first
            // build, when there is no child, is the returned view added.
            View header = getExpandableListAdapter().getGroupView(headerGroup, headerGroupExpanded,
                stickyHeader.getChildAt(0), null);
            if (stickyHeader.getChildAt(0) == null)
            {
                stickyHeader.addView(header);
            }
            // 添加点击事件,滚动时点击组合折叠
            stickyHeader.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reads headerGroup at click time, so the click collapses whichever group the
                    // header shows then.
                    collapseGroup(headerGroup);
                }
            });
        }

        if (headerGroup == -1)
        {
            return;
        }

        // 第二个可见的项
        int top = headerHeight;
        // The row after the first one decides the push-up. If it belongs to another group, its top
        // marks where the header's bottom must end.
        long posSecond = getExpandableListPosition(firstVisibleItem + 1);
        int groupSecond = ExpandableListView.getPackedPositionGroup(posSecond);
        if (groupSecond != headerGroup)
        {// 下一个分组
            View second = this.getChildAt(1);
            if (second != null)
            {
                top = second.getTop();
            }
        }

        // 设置top值,修改上下距离
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) stickyHeader.getLayoutParams();
        // Example: with a header 60 px high and the next group's row at top 40, topMargin is -20
        // and the header slides 20 px up. When the next row is in the same group, top stays 60 and
        // the margin is 0. The cast needs the parent to have given the header MarginLayoutParams.
        lp.topMargin = -(headerHeight - top);
        stickyHeader.setLayoutParams(lp);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * 外面要调用setAdapter的话,调用本方法
     * 
     * @param adapter
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter)
    {
        super.setAdapter(adapter);
        // The list must already be attached to a ViewGroup parent. Each call replaces the previous
        // header with a new one, placed after the list in the parent.
        if (stickyHeader != null && stickyHeader.getParent() != null)
        {
            ((ViewGroup) stickyHeader.getParent()).removeView(stickyHeader);
        }
        // Resetting the group makes the first onScroll after a new adapter build the header from
        // scratch.
        headerGroup = -1;
        // The header is added after the list, so it is drawn later and appears above the list in a
        // FrameLayout parent.
        stickyHeader = new FrameLayout(getContext());
        ((ViewGroup) getParent()).addView(stickyHeader, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 刷新组合显示
     * 
     * @param group
     */
    public void refreshHeader(int group)
    {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null)
        {
            return;
        }
        int visiblePosition = getFirstVisiblePosition();
        if (visiblePosition == -1)
        {
            return;
        }

        boolean expanded = isGroupExpanded(group);
        for (int i = visiblePosition; i < getLastVisiblePosition(); i++)
        {
            long pos = getExpandableListPosition(i);
            int flatPos = ExpandableListView.getPackedPositionGroup(pos);
            // Only rows of the given group matter. For its group row, the row view is re-bound in
            // place, and if that row is not the first visible one, the method returns without
            // touching the floating header.
            if (flatPos == group)
            {
                int widgetPos = ExpandableListView.getPackedPositionType(pos);
                if (widgetPos == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
                {
                    View v = getChildAt(i - getFirstVisiblePosition());

                    int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                    expanded = isGroupExpanded(groupPos);
                    adapter.getGroupView(groupPos, expanded, v, null);

                    // Only refresh sticky header if its current group is the one
                    // visible
                    // at the top.
                    if (i != getFirstVisiblePosition())
                    {
                        return;
                    }
                }

                // When the first visible row belongs to the group, whether it is the group row or
                // a child, the floating header's child is re-bound. It uses the expanded state
                // read at the start, or re-read at the group row.
                if (stickyHeader != null && i == getFirstVisiblePosition())
                {
                    View v = stickyHeader.getChildAt(0);
                    if (v != null)
                    {

                        adapter.getGroupView(group, expanded, v, null);
                    }
                    return;
                }
            }
        }
    }

}
