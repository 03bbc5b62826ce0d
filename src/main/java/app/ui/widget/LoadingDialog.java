package app.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a job runs.
 */
@SuppressWarnings("deprecation")
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
