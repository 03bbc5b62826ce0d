/*
 * Shows attendance summary records as rows in a RecyclerView, formatting each DutySummary
 * differently according to a mode fixed at construction. Callers pass data to setItems, which
 * copies it into the adapter's own list and refreshes the view. onCreateViewHolder inflates one
 * row layout and wraps it in AttendanceViewHolder, and onBindViewHolder then fills that row's
 * date, time and tip text from the record at its position. Every row shows a day followed by its
 * localized weekday, and the mode decides whether the time and tip lines appear.
 */
package com.belvilor.smartpark.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.towerlibrary.protocol.attendance.stats.DutySummary;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AttendanceStatisticsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Checked on each bind in bindView: 2, 3 and 4 each pick their own row format, and any other
     * value falls through to the date-only row.
     */
    private int mode;

    /**
     * setItems copies entries into this list rather than keeping the caller's list, so later
     * changes to the caller's list don't reach the rows until setItems is called again.
     */
    private List<DutySummary> items = new ArrayList<>();

    public AttendanceStatisticsAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Replaces all rows, and a null argument leaves the adapter empty instead of failing.
     * notifyDataSetChanged is needed because clear and addAll tell the RecyclerView nothing, so
     * without it the old rows would stay on screen.
     */
    public void setItems(List<DutySummary> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates AttendanceViewHolder instances.
        AttendanceViewHolder attendanceViewHolder = (AttendanceViewHolder) holder;
        bindView(attendanceViewHolder, position);
        bindTail(attendanceViewHolder, position);
    }

    private void bindTail(AttendanceViewHolder holder, int position) {

    }

    private void bindView(AttendanceViewHolder holder, int position) {
        // Each mode reads a different day field for the date line: getDutyDay for mode 2 and the
        // default, getLateDay for 3 and getLeaveEarlyDay for 4.
        DutySummary record = items.get(position);

        if (mode == 2) {
            // 日平均时长
            String week = context.getString(R.string.attendance_statistics_week_number,
                    DateUtils.getWeekDayName(context, record.getDayWeek()));
            holder.dateView.setText(StringUtils.join(new String[]{record.getDutyDay(), week}));

            // Visibility is set in every branch because holders are recycled, so a time view
            // hidden for a date-only row would otherwise stay hidden when that holder is reused
            // for a mode 2 row.
            holder.timeView.setVisibility(View.VISIBLE);
            String hour = context.getString(R.string.attendance_statistics_hour_number, String.valueOf(record.getAverageWorkHour()));
            holder.timeView.setText(hour);

            holder.tipView.setVisibility(View.GONE);
        } else if (mode == 3) {
            // 迟到
            String week = context.getString(R.string.attendance_statistics_week_number,
                    DateUtils.getWeekDayName(context, record.getDayWeek()));
            holder.dateView.setText(StringUtils.join(new String[]{record.getLateDay(), week}));

            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(record.getClockInTime());

            holder.tipView.setVisibility(View.VISIBLE);

            // The tip joins the late label with the minute resource filled from
            // String.valueOf(getLateTime()), so a late time of 15 puts "15" into the minute text.
            String minute = StringUtils.join(new String[]{context.getString(R.string.attendance_statistics_late),
                    context.getString(R.string.attendance_statistics_minute_number,
                            String.valueOf(record.getLateTime()))});
            holder.tipView.setText(minute);
        } else if (mode == 4) {
            // 早退
            String week = context.getString(R.string.attendance_statistics_week_number,
                    DateUtils.getWeekDayName(context, record.getDayWeek()));
            holder.dateView.setText(StringUtils.join(new String[]{record.getLeaveEarlyDay(), week}));

            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(record.getClockOutTime());

            holder.tipView.setVisibility(View.VISIBLE);
            String minute = StringUtils.join(new String[]{context.getString(R.string.attendance_statistics_early),
                    context.getString(R.string.attendance_statistics_minute_number,
                            String.valueOf(record.getLeaveEarlyTime()))});
            holder.tipView.setText(minute);
        } else {
            // 日考勤
            String week = context.getString(R.string.attendance_statistics_week_number,
                    DateUtils.getWeekDayName(context, record.getDayWeek()));
            holder.dateView.setText(StringUtils.join(new String[]{record.getDutyDay(), week}));
            // Date-only rows hide both the time and the tip.
            holder.timeView.setVisibility(View.GONE);

            holder.tipView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false so the RecyclerView adds the row itself, while the parent is still
        // used to resolve the row's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_adapter_attendance, parent, false);
        return new AttendanceViewHolder(view);
    }

    /**
     * Looks up the three text views once per inflated row, so bindView can reuse them on every
     * rebind without calling findViewById.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView timeView;
        private TextView tipView;

        public AttendanceViewHolder(@NonNull View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.adapter_attendance_date);
            timeView = itemView.findViewById(R.id.adapter_attendance_time);
            tipView = itemView.findViewById(R.id.adapter_attendance_tip);
        }
    }
}
