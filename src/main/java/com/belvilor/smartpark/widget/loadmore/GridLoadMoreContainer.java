/*
 * Load-more container whose first child must be a grid that supports footers. It takes that child
 * as its list and sends footer add and remove calls to it.
 */
package com.belvilor.smartpark.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class GridLoadMoreContainer extends LoadMoreContainer2 {

    private GridViewWithHeaderAndFooter gridView;

    public GridLoadMoreContainer(Context context) {
        super(context);
    }

    public GridLoadMoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View view) {
        // gridView is assigned only in getAbsListView, so this call relies on that method having
        // run first.
        gridView.addFooterView(view);

    }

    @Override
    protected void removeFooterView(View view) {
        gridView.removeFooterView(view);
    }

    @Override
    protected AbsListView getAbsListView() {
        // Throws ClassCastException if the first child is not a GridViewWithHeaderAndFooter.
        gridView = (GridViewWithHeaderAndFooter) getChildAt(0);
        return gridView;
    }

}
