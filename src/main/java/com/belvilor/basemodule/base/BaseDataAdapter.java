package com.belvilor.basemodule.base;

import android.content.Context;

/**
 * The list adapter the department trees extend; see {@link BaseListAdapter}.
 */
public abstract class BaseDataAdapter<T> extends BaseListAdapter<T> {

    public BaseDataAdapter(Context context) {
        super(context);
    }
}
