/*
 * Reads each item's getItemType by reflection instead of through the library's MultiItemEntity
 * type, so a missing method or failed call gives type 0.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseMultiItemQuickAdapter
 * (com.chad.library.adapter.base.BaseMultiItemQuickAdapter): a row layout per item type
 * (addItemType); the type is the item's getItemType().
 */
public abstract class BaseMultiItemQuickAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int layoutOf(int viewType) {
        return layouts.get(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getData().get(position);
        try {
            Method m = item.getClass().getMethod("getItemType");
            return ((Number) m.invoke(item)).intValue();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }
}
