/*
 * Paged data set backed by an in-memory list that subclasses fill through onPageResult. A refresh
 * replaces the list, a load-more appends to it, and a failure shows the message as a toast and
 * keeps the items. Each page result is then reported to the callback given at construction.
 */
package com.belvilor.app.view.recycler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.env.AppEnvironment;
import app.ui.image.ToastUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import net.valnelor.content.Identifiable;

/**
 * 通用分页数据集合
 *
 */
public abstract class ListDataSet<T extends Identifiable> implements PagedDataSet<T> {

    private List<T> items = new ArrayList<>();

    private LoadCallback listener;

    /**
     * Constructor.
     */
    public ListDataSet(LoadCallback callback) {
        listener = callback;
    }

    @Override
    public int indexOfId(String id) {
        // Linear scan by id; returns the first match, or -1 when none matches.
        for (int k = 0; k < items.size(); k++) {
            if (StringUtils.isSame(items.get(k).getId(), id)) {
                return k;
            }
        }
        return -1;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int size() {
        return items.size();
    }

    public String lastId() {
        // Null when empty, otherwise the id of the last loaded item.
        if (items.isEmpty()) {
            return null;
        }
        else {
            return items.get(items.size() - 1).getId();
        }
    }

    @Override
    public T findById(String id) {
        for (T info : items) {
            if (StringUtils.isSame(info.getId(), id)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public T removeAt(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index >= 0 && index < items.size()) {
            return items.remove(index);
        }
        else {
            return null;
        }
    }

    protected void onPageResult(boolean success, String message, Collection<T> result,
            boolean isLoadMore) {
        if (success) {
            if (!isLoadMore) {
                items.clear();
            }
            items.addAll(result);
        }
        else {
            ToastUtils.showMessage(AppEnvironment.getInstance().getContext(), message);
        }
        // Runs on success and on failure, passing the page's item count and whether the page was a
        // load-more.
        listener.onLoaded(this, success, CollectionUtils.size(result), isLoadMore);
    }
}
