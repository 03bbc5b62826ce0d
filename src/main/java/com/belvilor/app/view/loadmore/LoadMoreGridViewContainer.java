/*
 * Connects the load-more container to a plain GridView that is its first child. addFooter and
 * removeFooter do nothing here, so this class never attaches the footer view to the grid.
 */
package com.belvilor.app.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

// GridView实现

public class LoadMoreGridViewContainer extends LoadMoreViewContainer
{
    protected GridView gridView;

    public LoadMoreGridViewContainer(Context context)
    {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected AbsListView findContentView()
    {
        // The first child must be a GridView or the cast throws.
        gridView = (GridView) getChildAt(0);
        return gridView;
    }

    @Override
    protected void addFooter(View footer)
    {
    }

    @Override
    protected void removeFooter(View footer)
    {
    }
}
