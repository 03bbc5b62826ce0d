/*
 * Connects the load-more container to a GridViewWithHeaderAndFooter child. The load-more footer is
 * added to and removed from the grid through that class's footer support.
 */
package com.belvilor.app.view.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

// CubeRefresh实现

public class LoadMoreCubeGridContainer extends LoadMoreViewContainer
{
    private GridViewWithHeaderAndFooter gridView;

    public LoadMoreCubeGridContainer(Context context)
    {
        super(context);
    }

    public LoadMoreCubeGridContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    @Override
    protected AbsListView findContentView()
    {
        // The first child must be this grid type or the cast throws; the cached field is what
        // addFooter and removeFooter use, so this must run before them.
        gridView = (GridViewWithHeaderAndFooter) getChildAt(0);
        return gridView;
    }

    @Override
    protected void addFooter(View footer)
    {
        gridView.addFooterView(footer);
    }

    @Override
    protected void removeFooter(View footer)
    {
        gridView.removeFooterView(footer);
    }
}
