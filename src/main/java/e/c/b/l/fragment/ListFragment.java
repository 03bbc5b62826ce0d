/*
 * Binds BaseListFragment to a plain ListView. It supplies the list-view layout, adds header views
 * inflated from a layout id, and lets subclasses set the row divider from a Drawable or a drawable
 * resource. The divider and header methods use listView, so they work only after initViews.
 */
package e.c.b.l.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import e.c.b.d.message.IdentifiedItem;
import app.lib.base.res.LayoutRes;

/**
 * 基于ListView的列表页面
 *
 * @param <T> 实体类
 */
public abstract class ListFragment<T extends IdentifiedItem> extends BaseListFragment<T, ListView> {

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_abs_listview;
    }

    public void setDivider(Drawable divider) {
        listView.setDivider(divider);
    }

    @Override
    public View addHeader(int layout) {
        View header = View.inflate(getActivity(), layout, null);
        listView.addHeaderView(header);
        return header;
    }

    public void setDividerRes(int dividerRes) {
        setDivider(getResources().getDrawable(dividerRes));
    }
}
