/*
 * Holds a list of items for a RecyclerView adapter and keeps the view in step with it. Each add or
 * remove calls the matching notify method with the positions it touched, while replacing or
 * clearing the list redraws everything. Several getters and methods are aliases of one another
 * over the same list.
 */
package com.belvilor.basemodule.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items.
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerViewAdapter<BaseRecyclerAdapter<?>.ViewHolder> {

    /**
     * Never null, because setData swaps in a new empty list when given null.
     */
    private List<T> data = new ArrayList<>();

    public BaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getCount() {
        return getItemCount();
    }

    public int getDataSize() {
        return data.size();
    }

    public int getDataCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /** Shows the given items; null shows none. */
    public void setData(List<T> items) {
        // The given list is kept as it is, not copied, so later addData, addItem and removeItem
        // calls change the caller's list too.
        data = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public void addData(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Start is the old size, so appending 3 items to 5 reports inserts at positions 5 to 7.
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addItem(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(T item) {
        int position = data.indexOf(item);
        if (position >= 0) {
            removeItem(position);
        }
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /** The path bar's names for addItem, removeItem and clearData. */
    public void addTitle(T item) {
        addItem(item);
    }

    public void removeTitleAt(int position) {
        removeItem(position);
    }

    public void clear() {
        clearData();
    }
}
