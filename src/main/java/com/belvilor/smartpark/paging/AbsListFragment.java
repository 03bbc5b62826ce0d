/*
 * Shows the paged alarm list in a plain ListView. It supplies the list layout, lets callers set
 * the row divider, and adds header views, whose rows the base click handler subtracts from clicked
 * positions.
 */
package com.belvilor.smartpark.paging;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvilor.newsteel.R;
import core.common.net.json.bean.JsonUtils;

public abstract class AbsListFragment<T extends JsonUtils> extends
        BasePagedFragment<T, ListView> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_abs_listview;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated without attaching to parent, because the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(getLayoutId(), parent, false);
    }

    public void setDivider(Drawable divider) {
        listView.setDivider(divider);
    }

    public void setDividerResource(int res) {
        setDivider(getResources().getDrawable(res));
    }

    @Override
    public View inflateHeader(int res) {
        View header = View.inflate(getActivity(), res, null);
        listView.addHeaderView(header);
        return header;
    }

}
