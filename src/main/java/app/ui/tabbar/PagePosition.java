package app.ui.tabbar;

import ext.common.core.ui.tabbar.TabPosition;

/**
 * The tab and fragment that TabPageManager found for a function id; 0 and 0 when none matched.
 */
public class PagePosition extends TabPosition {

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setFragmentIndex(int fragmentIndex) {
        this.position = fragmentIndex;
    }

    public int getFragmentIndex() {
        return position;
    }
}
