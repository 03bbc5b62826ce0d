/*
 * Indexed list of identifiable items with lookup by id and removal by position.
 */
package com.belvilor.app.view.recycler;

import net.valnelor.content.Identifiable;

/**
 * 数据列表接口
 *
 */
public interface DataSet<T extends Identifiable> {

    T getItem(int position);

    int size();

    T findById(String id);

    int indexOfId(String id);

    T removeAt(int index);
}
