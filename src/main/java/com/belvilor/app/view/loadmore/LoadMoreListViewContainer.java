/*
 * Connects the load-more container to a ListView that is its first child. The footer is attached
 * and detached with the list's own addFooterView and removeFooterView.
 */
package com.belvilor.app.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

///////////////////////////////////////////////////////////////
// ListView版实现

public class LoadMoreListViewContainer extends LoadMoreViewContainer
{
    private ListView listView;

    public LoadMoreListViewContainer(Context context)
    {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    protected AbsListView findContentView()
    {
        // The first child must be a ListView or the cast throws; the cached field is used by both
        // footer methods, so this must run before them.
        listView = (ListView) getChildAt(0);
        return listView;
    }

    @Override
    protected void addFooter(View footer)
    {
        listView.addFooterView(footer);
    }

    @Override
    protected void removeFooter(View footer)
    {
        listView.removeFooterView(footer);
    }
}
