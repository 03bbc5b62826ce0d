package ext.common.core.ui.tabbar;

/**
 * Where a page sits in a tab bar: the tab and the page's index within it. Both start at 0.
 */
public class TabPosition {

    protected int tabIndex;
    protected int position;

    public int getTabIndex() {
        return tabIndex;
    }

    public int getPosition() {
        return position;
    }
}
