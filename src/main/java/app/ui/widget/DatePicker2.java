/*
 * Builds a dialog with three scrolling lists for year, month and day, and reports the picked date
 * through OnDateSelectedListener. Each list position maps to a value: year is startYear plus the
 * position, and month and day are the position plus 1. When the year or month changes, onPicked
 * counts the days in that month and rebuilds the day list if the count differs. The base dialog's
 * confirm and cancel buttons arrive in onClick, which closes the dialog when auto-dismiss is on
 * and then calls the listener.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.basemodule.base.BaseRecyclerAdapter;
import com.belvilor.basemodule.manager.PickerLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.R;

/**
 * 日期选择器，年月日滑动
 */
public final class DatePicker2 {

    /**
     * 日期选择回调监听
     */
    public interface OnDateSelectedListener {
        /**
         * 点击确认
         * @param dialog  dialog
         * @param year yyyy  年
         * @param month  1-12  月
         * @param day 日
         */
        void onDateSet(BaseDialog dialog, int year, int month, int day);

        /**
         * 点击取消
         * @param dialog dialog
         */
        void onCancel(BaseDialog dialog);
    }

    /**
     * Acts as its own picker listener, so scrolling the year or month list ends up in onPicked.
     */
    public static final class DatePickerDialog2 extends Dialogs.DialogBuilder<DatePickerDialog2>
            implements PickerLayoutManager.OnPickerListener {

        /**
         * getPickedPosition on these three managers is the only source of the chosen date.
         */
        private final PickerLayoutManager yearLayoutManager;
        private final PickerLayoutManager monthLayoutManager;
        private final PickerLayoutManager  dayLayoutManager;
        private final PickerAdapter        yearAdapter;
        private final PickerAdapter       monthAdapter;
        private final PickerAdapter        dayAdapter;
        private final RecyclerView yearView, monthView, dayView;
        /**
         * Year at list position 0; every year conversion adds or subtracts it.
         */
        private final int startYear;

        /**
         * Null until setListener is called; with no listener, a click only dismisses.
         */
        private OnDateSelectedListener listener;


        /**
         * Default range is the last hundred years up to the current year, e.g. in 2024 the list
         * runs from 1924 to 2024, which is 101 entries.
         */
        public DatePickerDialog2(Context context) {
            this(context, Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR) - 100);
        }

        /**
         * The end year defaults to the current year.
         */
        public DatePickerDialog2(Context context, int startYear) {
            this(context, startYear, Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR));
        }

        public DatePickerDialog2(Context context, int startYear, int endYear) {
            super(context);
            this.startYear = startYear;//开始年份

            addContentLayout(R.layout.date_dialog);
            setTitleRes(R.string.time_title);

            yearView = (RecyclerView) findViewById(R.id.rv_date_year);
            monthView = (RecyclerView) findViewById(R.id.rv_date_month);
            dayView = (RecyclerView) findViewById(R.id.rv_date_day);

            yearAdapter = new PickerAdapter(context);
            monthAdapter = new PickerAdapter(context);
            dayAdapter = new PickerAdapter(context);

            //年list
            ArrayList<String> yearData = new ArrayList<>(10);
            // endYear is inclusive; if it is below startYear the year list is empty.
            for (int i = startYear; i <= endYear; i++) {
                yearData.add(i + " " + getString(R.string.common_year));
            }

            //月list
            ArrayList<String> monthData = new ArrayList<>(12);
            // Always twelve entries, with position 0 meaning month 1.
            for (int i = 1; i <= 12; i++) {
                monthData.add(i + " " + getString(R.string.common_month));
            }

            // Calendar set to now; its month's length sizes the first day list and its date
            // becomes the initial selection.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);

           //日期
            int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // The first day count comes from the current month, e.g. 30 in April; onPicked resizes
            // the list later.
            ArrayList<String> dayData = new ArrayList<>(dayCount);
            for (int i = 1; i <= dayCount; i++) {
                dayData.add(i + " " + getString(R.string.common_day));
            }

            yearAdapter.setData(yearData);
            monthAdapter.setData(monthData);
            dayAdapter.setData(dayData);

            yearLayoutManager = new PickerLayoutManager.Builder(context).build();
            monthLayoutManager = new PickerLayoutManager.Builder(context).build();
            dayLayoutManager = new PickerLayoutManager.Builder(context).build();

            yearView.setLayoutManager(yearLayoutManager);
            monthView.setLayoutManager(monthLayoutManager);
            dayView.setLayoutManager(dayLayoutManager);
            yearView.setAdapter(yearAdapter);
            monthView.setAdapter(monthAdapter);
            dayView.setAdapter(dayAdapter);

            // Today is selected first; the setters call onPicked directly, so the day count is
            // checked before the listeners below are attached.
            setYear(calendar.get(Calendar.YEAR));
            setMonth(calendar.get(Calendar.MONTH) + 1);
            setDay(calendar.get(Calendar.DAY_OF_MONTH));

            yearLayoutManager.setOnPickerListener(this);
            // The day list gets no listener, because picking a day never changes the other lists.
            monthLayoutManager.setOnPickerListener(this);

        }

        /**
         * Accepts yyyyMMdd or yyyy-MM-dd; any other text leaves the selection unchanged, and null
         * throws NullPointerException.
         */
        public DatePickerDialog2 setDate(String date) {
            if (date.matches("\\d{8}")) {
                // 20180808
                return setYear(date.substring(0, 4)).setMonth(date.substring(4, 6))
                               .setDay(date.substring(6, 8));
            }

            // E.g. "2018-08-08" gives year "2018", month "08" and day "08", which parseInt reads
            // as 8.
            if (date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                // 2018-08-08
                return setYear(date.substring(0, 4)).setMonth(date.substring(5, 7))
                               .setDay(date.substring(8, 10));
            }

            return this;
        }


        /**
         * Values of 0 or below are ignored; others are formatted as yyyyMMdd in the default time
         * zone and pass through the eight-digit branch of setDate(String).
         */
        public DatePickerDialog2 setDate(long date){
            if(date > 0) {
                setDate(new SimpleDateFormat("yyyyMMdd",Locale.getDefault())
                                .format(new Date(date)));
            }
            return this;
        }
        /**
         * Digits are guaranteed only when called from setDate; any other non-numeric text throws
         * NumberFormatException.
         */
        public DatePickerDialog2 setDay(String day) {
            return setDay(Integer.parseInt(day));
        }

        public DatePickerDialog2 setMonth(String month) {
            return setMonth(Integer.parseInt(month));
        }

        public DatePickerDialog2 setYear(String year) {
            return setYear(Integer.parseInt(year));
        }

        /**
         * Turns the 1-based day into a list position and clamps it to the day list's size at call
         * time, e.g. 31 with a 30-day list picks position 29, and 0 picks position 0.
         */
        public DatePickerDialog2 setDay(int day) {
            day -= 1;

            if (day < 0) {
                day = 0;
            }
            else if (day > dayAdapter.getItemCount() - 1) {
                day = dayAdapter.getItemCount() - 1;
            }

            dayView.scrollToPosition(day);
            onPicked(dayView, day);
            return this;
        }

        /**
         * Same 1-based to position conversion as setDay, clamped to positions 0 through 11.
         */
        public DatePickerDialog2 setMonth(int month) {
            month -= 1;

            if (month < 0) {
                month = 0;
            }
            else if (month > monthAdapter.getItemCount() - 1) {
                month = monthAdapter.getItemCount() - 1;
            }

            monthView.scrollToPosition(month);
            onPicked(monthView, month);
            return this;
        }

        /**
         * The position is the offset from startYear, clamped to the list, e.g. startYear 1924 and
         * year 1900 give -24, which becomes 0.
         */
        public DatePickerDialog2 setYear(int year) {
            int position = year - startYear;
            if (position < 0) {
                position = 0;
            }
            else if (position > yearAdapter.getItemCount() - 1) {
                position = yearAdapter.getItemCount() - 1;
            }

            yearView.scrollToPosition(position);
            onPicked(yearView, position);
            return this;
        }

        public DatePickerDialog2 setListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        // 隐藏日选择器
        public DatePickerDialog2 hideDayPicker() {
            // Only hides the view; its layout manager keeps a position, so onDateSet still reports
            // a day.
            dayView.setVisibility(View.GONE);
            return this;
        }

        /**
         * Its arguments are ignored; the day count is recomputed from the picked year and month.
         * The month position is 0-based like Calendar.MONTH, so it is passed unchanged: year 2023
         * at position 1 is February with 28 days, while 2024 gives 29.
         */
        @Override
        public void onPicked(RecyclerView recyclerView, int position) {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(startYear + yearLayoutManager.getPickedPosition(),
                         monthLayoutManager.getPickedPosition(), 1);
            int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // The day list is rebuilt only when the count changes, so switching between months of
            // equal length leaves it as it is.
            if (dayAdapter.getItemCount() != dayCount) {
                ArrayList<String> list = new ArrayList<>(dayCount);
                for (int i = 1; i <= dayCount; i++) {
                    list.add(i + " " + getString(R.string.common_day));
                }
                dayAdapter.setData(list);
            }
        }

        /**
         * Handles clicks on the confirm and cancel buttons that DialogBuilder registers.
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // Dismissal comes before the callback, so with auto-dismiss on, the listener
                // receives a dialog that is already dismissed.
                dismissIfAutoDismiss();

                if (listener != null) {
                    // Turns positions back into values: year is startYear plus the position, and
                    // month and day are the position plus 1, so month runs 1 to 12 as the
                    // interface states.
                    listener.onDateSet(getDialog(),
                            startYear + yearLayoutManager.getPickedPosition(),
                                              monthLayoutManager.getPickedPosition() + 1,
                                             dayLayoutManager.getPickedPosition() + 1);
                }
            }
            else if (viewId == R.id.tv_ui_cancel) {
                dismissIfAutoDismiss();
                if (listener != null) {
                    listener.onCancel(getDialog());
                }
            }
        }

        /**
         * Plain string list adapter used by all three lists; each row shows one label.
         */
        private static final class PickerAdapter extends BaseListAdapter<String> {

            private PickerAdapter(Context context) {
                super(context);
            }

            @NonNull
            @Override
            public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PickerViewHolder();
            }

            private final class PickerViewHolder extends BaseRecyclerAdapter<BaseRecyclerAdapter<?>.ViewHolder>.ViewHolder {

                private final TextView nameView;

                /**
                 * Each holder inflates its own picker_item row and keeps its text view.
                 */
                PickerViewHolder() {
                    super(R.layout.picker_item);
                    nameView = (TextView) findViewById(R.id.tv_picker_name);
                }

                /**
                 * Fills the row with the label stored at the bound position.
                 */
                @Override
                public void onBindView(int position) {
                    nameView.setText(PickerAdapter.this.getItem(position));
                }
            }
        }

    }
}
