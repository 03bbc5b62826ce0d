/*
 * Grid variant of BaseListFragment backed by GridViewWithHeaderAndFooter, which supplies the grid
 * layout and inflates header views. It hooks setupItemClick, called during initViews, to set the
 * column count and 5 dp spacing. The column count is two unless getColumnCount is overridden.
 */
package e.c.b.l.fragment;

import android.view.View;

import e.c.b.d.message.IdentifiedItem;
import app.lib.base.res.LayoutRes;
import app.ui.image.ScreenUtils;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * 基于GridViewWithHeaderAndFooter的列表页面
 */
public abstract class GridFragment<T extends IdentifiedItem> extends BaseListFragment<T, GridViewWithHeaderAndFooter> {

    private static final int DEFAULT_COLUMN_COUNT = 2;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_abs_gridview;
    }

    @Override
    public View addHeader(int layoutResID) {
        View header = View.inflate(getActivity(), layoutResID, null);
        listView.addHeaderView(header);
        return header;
    }

    @Override
    protected void setupItemClick(GridViewWithHeaderAndFooter view) {
        super.setupItemClick(view);

        view.setNumColumns(getColumnCount());

        // 无头布局时四周也留出间距
        int spacing = ScreenUtils.dpToPx(5.0f);
        view.setHorizontalSpacing(spacing);
        view.setVerticalSpacing(spacing);

        // The padding is decided once, at setup. Headers added later through addHeader leave the
        // padding in place.
        if (view.getHeaderViewCount() == 0) {
            view.setPadding(spacing, spacing, spacing, spacing);
        }
    }

    /**
     * @return 设置列数
     */
    protected int getColumnCount() {
        return DEFAULT_COLUMN_COUNT;
    }
}
