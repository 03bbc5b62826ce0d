package com.belvilor.basemodule.base;

/**
 * The device list's names for the adapter click listeners.
 */
public interface AdapterCallbacks {

    interface OnItemClick extends BaseRecyclerAdapter.OnItemClickListener {
    }

    interface OnItemChildClick extends BaseRecyclerAdapter.OnItemChildClickListener {
    }
}
