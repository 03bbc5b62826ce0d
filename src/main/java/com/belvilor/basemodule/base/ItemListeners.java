package com.belvilor.basemodule.base;

/**
 * The favourites list's names for the adapter click listeners.
 */
public interface ItemListeners {

    interface OnItemClickListener extends BaseRecyclerAdapter.OnItemClickListener {
    }

    interface OnChildClickListener extends BaseRecyclerAdapter.OnChildClickListener {
    }
}
