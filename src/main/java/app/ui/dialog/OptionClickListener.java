/*
 * Click listener for OptionDialog entries: it passes each click and minimumDelay to
 * GuardedClickListener, then dismisses the dialog it was built with.
 */
package app.ui.dialog;

import android.view.View;
import app.ui.activity.GuardedClickListener;

/**
 * option click listener
 *
 *
 */
public class OptionClickListener extends GuardedClickListener {

    private OptionDialog dialog;

    public OptionClickListener(OptionDialog dialog, int minimumDelay, View.OnClickListener listener) {
        super(minimumDelay, listener);
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        this.dialog.dismiss();
    }
}
