/*
 * Date and time picker helpers. showTimePicker and showDatePicker parse an optional text value,
 * fall back to the current time, and build a picker that ignores outside taps, then show it and
 * return it. The date picker is this subclass, whose onCreate recolours the title divider, the
 * NumberPicker selection lines and the title text through resource lookups and reflection on
 * platform internals. Any failure there is logged and leaves the default look.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import app.file.LogUtils;
import app.date.DateUtils;
import lib.core.common.util.CollectionUtils;
import app.lib.base.res.ColorRes;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间和日期选择器
 */
public class PickerDialog extends DatePickerDialog {

    /**
     * This passes straight through to the parent; showDatePicker calls it with the holo light
     * theme.
     */
    public PickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    public static TimePickerDialog showTimePicker(Context context, CharSequence time, TimePickerDialog.OnTimeSetListener listener) {
        String value = "";
        if (time != null) {
            value = time.toString();
        }

        // 时间格式：09:00
        int hour;
        int minute;
        // For a valid value such as 09:30, characters 0-1 give hour 9 and characters 3-4 give
        // minute 30; a part that fails to parse falls back to 0.
        if (DateUtils.isTime(value)) {
            String sHour = value.substring(0, 2);
            hour = CollectionUtils.parseIntOrDefault(sHour, 0);

            String sMin = value.substring(3, 5);
            minute = CollectionUtils.parseIntOrDefault(sMin, 0);
        }
        else {
            // 使用当前时间作为对话框显示时间
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        // The last argument requests a 24-hour clock.
        TimePickerDialog dialog = new TimePickerDialog(context, listener, hour, minute, true);
        // 如果点击外部不关闭对话框
        dialog.setCanceledOnTouchOutside(false);
        // 必须手动调用show()将对话框显示出来
        dialog.show();

        return dialog;
    }

    public static DatePickerDialog showDatePicker(Context context, CharSequence date, DatePickerDialog.OnDateSetListener listener) {
        String value = "";
        if (date != null) {
            value = date.toString();
        }

        // 使用当前时间作为对话框显示时间
        Calendar c = Calendar.getInstance();
        // A value that passes DateUtils.isDate is parsed with yyyy-MM-dd; if parsing throws, the
        // exception is logged and the calendar keeps the current date.
        if (DateUtils.isDate(value)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date currentDate = format.parse(value);
                c.setTime(currentDate);
            }
            catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog takes, so January is 0.
        int monthOfYear = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new PickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
        // 如果点击外部不关闭对话框
        dialog.setCanceledOnTouchOutside(false);
        // 必须手动调用show()将对话框显示出来
        dialog.show();

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the reflective styling is caught here, so the picker still shows with
        // default colours.
        try {
            applyThemeColors();
        }
        catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 应用主题颜色
     * 
     * @throws Exception
     */
    private void applyThemeColors() throws Exception {
        // 修改颜色
        String dividerID = "android:id/titleDivider";
        String datePickerID = "android:id/datePicker";

        // 修改顶部分割线颜色
        int dividerId = this.getContext().getResources().getIdentifier(dividerID, null, null);
        int datePickerId = this.getContext().getResources().getIdentifier(datePickerID, null, null);
        View divider = findViewById(dividerId);
        DatePicker datePicker = (DatePicker) findViewById(datePickerId);
        divider.setBackgroundColor(this.getContext().getResources().getColor(ColorRes.text_title));

        // This assumes the DatePicker's first child is a LinearLayout whose first child holds one
        // NumberPicker per column. Any other structure throws, and the exception is caught in
        // onCreate.
        LinearLayout firstLL = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout llDate = (LinearLayout) firstLL.getChildAt(0);

        // 修改NumberPicker高亮区上下线的颜色
        for (int i = 0; i < llDate.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) llDate.getChildAt(i);
            // mSelectionDivider is private, so it is found by name and made accessible, then
            // replaced with a solid colour drawable.
            Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
            for (Field field : numberPickerFields) {
                if (field.getName().equals("mSelectionDivider")) {
                    field.setAccessible(true);
                    Drawable colorDrawable = new ColorDrawable(this.getContext().getResources().getColor(ColorRes.text_title));
                    field.set(picker, colorDrawable);
                    break;
                }
            }
        }

        // 修改标题颜色
        Field topPanel = AlertDialog.class.getDeclaredField("mAlert");
        topPanel.setAccessible(true);

        Object topPanelObj = topPanel.get(this);

        Field titleName = topPanelObj.getClass().getDeclaredField("mTitleView");
        titleName.setAccessible(true);
        TextView titleView = (TextView) titleName.get(topPanelObj);
        titleView.setTextColor(this.getContext().getResources().getColor(ColorRes.text_title));
    }
}
