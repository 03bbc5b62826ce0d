/*
 * Builds on the shared dialog builder, putting a date picker and a 24-hour time picker in one
 * vertical layout as the dialog's content. Both pickers take their spinner look from the style
 * passed as their default style. On a click, onClick first lets the builder close the dialog, then
 * reads both pickers and reports to the listener.
 */
package app.view.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.newsteel.R;

import app.ui.widget.Dialogs;

import java.util.Calendar;

/**
 * Picks a date and a time of day on spinners, one above the other; the month is given 1-based and the
 * seconds as 0.
 */
public final class DateDialog {

    private DateDialog() {
    }

    public interface DatePickerListener {
        void onSelected(BaseDialog dialog, int year, int month, int day, int hour, int minute, int second);

        void onCancel(BaseDialog dialog);
    }

    public static class DatePickerBuilder extends Dialogs.DialogBuilder<DatePickerBuilder> {

        private final DatePicker datePicker;
        private final TimePicker timePicker;
        private DatePickerListener listener;

        public DatePickerBuilder(Context context) {
            super(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            datePicker = new DatePicker(context, null, 0, R.style.VideoSpinnerDatePicker);
            timePicker = new TimePicker(context, null, 0, R.style.VideoSpinnerTimePicker);
            // The time spinner shows hours 0 to 23, the same range that getHour returns.
            timePicker.setIs24HourView(true);
            // today, as the clock opens at now (the date picker's own default reads the host's clock)
            Calendar today = Calendar.getInstance();
            datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            content.addView(datePicker);
            content.addView(timePicker);
            addContent(content);
        }

        public DatePickerBuilder setConfirm(CharSequence text) {
            return setConfirmText(text);
        }

        public DatePickerBuilder setCancel(CharSequence text) {
            return setCancelText(text);
        }

        public DatePickerBuilder setListener(DatePickerListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // Dismissal runs before the listener, so when auto-dismiss is on the listener receives
            // a dialog that is already closed.
            dismissIfAutoDismiss();
            if (listener == null) {
                return;
            }
            // Only the confirm id reports a selection, and any other clicked view, not just
            // cancel, counts as a cancel.
            if (v.getId() == R.id.tv_ui_confirm) {
                // DatePicker months are 0-based, hence the +1: March reads as 2 and is reported as
                // 3. getHour and getMinute need API level 23 or later.
                listener.onSelected(getDialog(), datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute(), 0);
            } else {
                listener.onCancel(getDialog());
            }
        }
    }
}
