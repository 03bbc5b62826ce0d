/*
 * Declares one static method, taking a date listener and a dialog, whose body is empty.
 */
package app.ui.widget;

import com.belvilor.basemodule.base.BaseDialog;

public final class DatePickerHelper {

    public static void attachListener(DatePicker2.OnDateSelectedListener listener, BaseDialog dialog) {
    }
}
