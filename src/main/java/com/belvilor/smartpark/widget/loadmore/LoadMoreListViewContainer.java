/*
 * Load-more container whose first child must be a ListView. It treats that child as its list and
 * passes footer add and remove calls straight to it.
 */
package com.belvilor.smartpark.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListViewContainer extends LoadMoreContainer2 {

    private ListView listView;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View view) {
        // listView is set only by getAbsListView, so that method must run before the footer is
        // added.
        listView.addFooterView(view);
    }

    @Override
    protected void removeFooterView(View view) {
        listView.removeFooterView(view);
    }

    @Override
    protected AbsListView getAbsListView() {
        // Casting fails with ClassCastException when the first child is not a ListView.
        listView = (ListView) getChildAt(0);
        return listView;
    }

}
