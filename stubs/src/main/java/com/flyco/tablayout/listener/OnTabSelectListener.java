package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.listener.OnTabSelectListener).
 */
public interface OnTabSelectListener {

    void onTabReselect(int position);

    void onTabSelect(int position);
}
