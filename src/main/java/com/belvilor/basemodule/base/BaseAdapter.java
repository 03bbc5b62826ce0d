package com.belvilor.basemodule.base;

import android.content.Context;

/**
 * The adapter base the list screens extend; see {@link BaseRecyclerAdapter}.
 */
public abstract class BaseAdapter<VH extends BaseRecyclerAdapter<?>.ViewHolder> extends BaseRecyclerAdapter<VH> {

    public BaseAdapter(Context context) {
        super(context);
    }
}
