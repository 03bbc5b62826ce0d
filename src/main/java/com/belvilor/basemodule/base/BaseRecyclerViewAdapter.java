package com.belvilor.basemodule.base;

import android.content.Context;

/**
 * The adapter base of the department trees; see {@link BaseRecyclerAdapter}.
 */
public abstract class BaseRecyclerViewAdapter<VH extends BaseRecyclerAdapter<?>.ViewHolder> extends BaseAdapter<VH> {

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }
}
