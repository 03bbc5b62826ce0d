package e.f.a;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo.pickerview.TimePickerView),
 * under the obfuscated names callers use (a = Builder, b = OnTimeSelectListener): show() = k()
 * asks for a date and then a time with the platform pickers and hands the result to the listener.
 */
public class d_2 {

    private final Context context;
    private final b listener;
    private final Calendar date = Calendar.getInstance();

    d_2(Context context, b listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setDate */
    public void a(Calendar calendar) {
        if (calendar != null) {
            date.setTimeInMillis(calendar.getTimeInMillis());
        }
    }

    /** show */
    public void k() {
        new DatePickerDialog(context, (view, year, month, day) -> {
            date.set(year, month, day);
            new TimePickerDialog(context, (timeView, hour, minute) -> {
                date.set(Calendar.HOUR_OF_DAY, hour);
                date.set(Calendar.MINUTE, minute);
                date.set(Calendar.SECOND, 0);
                if (listener != null) {
                    listener.a(date.getTime(), null);
                }
            }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), true).show();
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** TimePickerView.Builder */
    public static class a {

        private final Context context;
        private final b listener;

        public a(Context context, b listener) {
            this.context = context;
            this.listener = listener;
        }

        /** build */
        public d_2 a() {
            return new d_2(context, listener);
        }
    }

    /** TimePickerView.OnTimeSelectListener (onTimeSelect = a) */
    public interface b {

        void a(Date date, View view);
    }
}
