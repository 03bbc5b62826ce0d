package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x
 * (com.chad.library.adapter.base.entity.MultiItemEntity): an item that names its row type.
 */
public interface MultiItemEntity {

    int getItemType();
}
