/*
 * Shows the paged alarm list as a grid. It supplies the grid layout to the base fragment, sets the
 * column count once the base list setup has run, and adds header views to the grid.
 */
package com.belvilor.smartpark.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.newsteel.R;
import core.common.net.json.bean.JsonUtils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public abstract class AbsGridFragment<T extends JsonUtils> extends BasePagedFragment<T,
        GridViewWithHeaderAndFooter> {

    private static final int DEFAULT_COLUMNS = 2;

    @Override
    public View inflateHeader(int res) {
        View header = View.inflate(getActivity(), res, null);
        listView.addHeaderView(header);
        return header;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_abs_gridview, parent, false);
    }

    @Override
    protected void setupListView(GridViewWithHeaderAndFooter grid) {
        super.setupListView(grid);
        // Runs after the base setup has attached the empty view and click listener. Subclasses
        // change the count by overriding getNumColumns.
        grid.setNumColumns(getNumColumns());
    }

    /**
     * 获取网格视图列数，默认2
     */
    public int getNumColumns() {
        return DEFAULT_COLUMNS;
    }
}
