/*
 * Callback base with empty methods, so callers override only the results they need.
 */
package ui.widget;

import android.content.DialogInterface;

public class DismissListener {
    public void onDismissPositive(DialogInterface dialog){}
    public void onDismissNeutral(DialogInterface dialog){}
    public void onDismissNegative(DialogInterface dialog){}
}
