package com.belvilor.smartpark.widgets.tabs;

/**
 * Where a fragment sits in the tab bar: its tab and its page inside the tab.
 */
public class TabPosition {

    private int tabIndex;

    private int fragmentIndex;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setFragmentIndex(int fragmentIndex) {
        this.fragmentIndex = fragmentIndex;
    }

    public int getIndex() {
        return tabIndex;
    }

    public int getPageIndex() {
        return fragmentIndex;
    }

    public int getPosition() {
        return fragmentIndex;
    }
}
