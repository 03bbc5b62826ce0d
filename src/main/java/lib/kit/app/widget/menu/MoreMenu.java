/*
 * Shows a popup menu from the clicked view, with one item for each listener that is not null.
 * Choosing an item runs that listener with the same clicked view.
 */
package lib.kit.app.widget.menu;

import android.view.View;
import android.widget.PopupMenu;

import lib.kit.app.R;

/**
 * The "more" button's popup: one item per listener set, in the order alternate, default, other.
 */
public class MoreMenu implements View.OnClickListener {

    private static final int[] TITLES = {R.string.more_menu_alternate, R.string.more_menu_default,
            R.string.more_menu_other};

    /**
     * The index in this array is both the menu item id and the index into TITLES. This keeps a
     * listener, its title and its item together.
     */
    private View.OnClickListener[] listeners = new View.OnClickListener[3];

    public void setListeners(View.OnClickListener alternate, View.OnClickListener click,
            View.OnClickListener other) {
        listeners = new View.OnClickListener[] {alternate, click, other};
    }

    @Override
    public void onClick(final View v) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] != null) {
                // The id and the order are both i, so the items appear as alternate, default,
                // other, and any missing listener is left out.
                popup.getMenu().add(0, i, i, TITLES[i]);
            }
        }
        popup.setOnMenuItemClickListener(item -> {
            // The item id gives back the listener's index. Only items whose listener is not null
            // were added, so this listener is set.
            listeners[item.getItemId()].onClick(v);
            return true;
        });
        popup.show();
    }
}
