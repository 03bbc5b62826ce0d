/*
 * Search popup in which the user picks a filter type from a drop-down, then enters either a text
 * value or a date, and the choice is handed to a SearchListener on confirm. setFilters supplies
 * the types. Tapping the key view opens a NoticeDownPopup over them, and the picked item sets
 * selectedType and decides whether the date field or the text field is shown. The date field is
 * filled through a DatePickerDialog. reset returns the fields to the default state: no type, empty
 * text and the text input visible.
 */
package com.belvilor.smartpark.ui.module.notice.popup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.utils.DateUtils;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class NoticeSearchPopup extends BasePopupWindow {

    public static final float DIALOG_WIDTH_RATIO = 0.60f;

    private Context context;

    private SearchListener searchListener;

    /**
     * Own copy of the filter items, refilled by setFilters and handed to every drop-down opened
     * from the key view.
     */
    private List<AlarmReportItem> filterList = new ArrayList<>();
    /**
     * 显示筛选的名称
     */
    private TextView searchKeyView;
    /**
     * 查看筛选的时间
     */
    private TextView timeView;
    /**
     * 查看筛选框
     */
    private EditText valueEdit;
    /**
     * 确定按钮
     */
    private TextView confirmButton;

    /**
     * Title of the last picked filter item; it is null until one is picked and again after reset,
     * and it is passed as-is to onSearch.
     */
    private String selectedType = null;

    public NoticeSearchPopup(Context context) {
        super(context);
        this.context = context;
        findViews();
        bindClickListeners();
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.NO_GRAVITY);
    }

    private void findViews() {
        searchKeyView = (TextView) findViewById(R.id.tv_notice_dialog_search_key);
        valueEdit = (EditText) findViewById(R.id.et_notice_dialog_search_value);
        confirmButton = (TextView) findViewById(R.id.tv_dialog_alarm_sure);
        timeView = (TextView) findViewById(R.id.tv_notice_dialog_search_time);
    }

    private void bindClickListeners() {
        // Confirm sends the trimmed text of both the input and the date field, whichever one is
        // visible, along with selectedType, and does nothing if no listener is set.
        confirmButton.setOnClickListener(v -> {
            if (null != searchListener) {
                String value = valueEdit.getText().toString().trim();
                String time = timeView.getText().toString().trim();
                searchListener.onSearch(selectedType, value, time);
            }
        });

        // 显示筛选内容的列表
        searchKeyView.setOnClickListener(v -> showFilterPopup(searchKeyView));
        // 通知时间，选择时间
        timeView.setOnClickListener(v -> showDatePicker(timeView));
    }

    /**
     * A new drop-down is built on each tap, sized from v and shown just below it, at v's screen x
     * and at its screen y plus its height.
     */
    private void showFilterPopup(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        NoticeDownPopup popup = new NoticeDownPopup(context, v);
        popup.setNotices(filterList);
        // The drop-down is dismissed before the choice is applied to this popup's fields.
        popup.setOnItemClickListener(item -> {
            popup.dismiss();
            applyFilter(item, v);
        });
        popup.showPopupWindow(location[0], location[1] + v.getHeight());
    }

    private void adjustContentWidth() {
        View contentView = findViewById(R.id.dialog_content_layout);
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = (int) (ScreenUtils.getScreenWidth() * DIALOG_WIDTH_RATIO);
            contentView.setLayoutParams(params);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_notice_search);
    }

    /**
     * 设置筛选列表
     */
    public void setFilters(List<AlarmReportItem> notices) {
        // The list is cleared first, so a null or empty argument leaves no filters rather than the
        // old ones.
        filterList.clear();
        if (!CollectionUtils.isEmpty(notices)) {
            filterList.addAll(notices);
        }
    }

    /**
     * 类型为 "3" 时显示时间选择，否则显示输入框
     *
     * @param item 点击的item对象
     * @param v    显示所选名称的视图
     */
    private void applyFilter(AlarmReportItem item, View v) {
        if (item == null) {
            return;
        }
        // The item's title is both the type passed to onSearch and the value tested against "3";
        // its content is only shown as the label.
        selectedType = item.getTitle();
        if (item.getTitle().equals("3")) {
            timeView.setVisibility(View.VISIBLE);
            valueEdit.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.GONE);
            valueEdit.setVisibility(View.VISIBLE);
        }

        if (v instanceof TextView) {
            ((TextView) v).setText(item.getContent());
        }

    }

    /**
     * 搜索条件重置
     */
    public void reset() {
        selectedType = null;
        if (null != searchKeyView) {
            searchKeyView.setText("");
        }
        if (null != valueEdit) {
            valueEdit.setText("");
            valueEdit.setVisibility(View.VISIBLE);
        }
        if (null != timeView) {
            timeView.setText("");
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示日历
     */
    private void showDatePicker(TextView v) {
        Calendar c = Calendar.getInstance();
        // The dialog opens on today's date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                (view, year, month, dayOfMonth) -> {
                    String time;
                    // DatePickerDialog months count from 0, hence month + 1; single-digit months
                    // and days get a leading zero, so month 0 with day 5 becomes year-01-05, the
                    // yyyy-MM-dd form parsed below.
                    if ((month + 1) < 10) {
                        if (dayOfMonth < 10) {
                            time = year + "-0" + (month + 1) + "-0" + dayOfMonth;
                        } else {
                            time = year + "-0" + (month + 1) + "-" + dayOfMonth;
                        }
                    } else {
                        if (dayOfMonth < 10) {
                            time = year + "-" + (month + 1) + "-0" + dayOfMonth;
                        } else {
                            time = year + "-" + (month + 1) + "-" + dayOfMonth;
                        }
                    }
                    // When compareDate of today against the picked date returns -1, the date-limit
                    // toast is shown and the field keeps its old text; any other result writes the
                    // date into v.
                    int newTime = DateUtils.compareDate(
                            DateUtils.parseDate("yyyy-MM-dd", DateUtils.getCurrentTime()),
                            DateUtils.parseDate("yyyy-MM-dd", time));
                    if (newTime == -1) {
                        ToastUtils.show(context, R.string.my_attendance_date_limit_prompt);
                    } else {
                        v.setText(time);
                    }
                },
                c.get(Calendar.YEAR), // 传入年份
                c.get(Calendar.MONTH), // 传入月份
                c.get(Calendar.DAY_OF_MONTH) // 传入天数
        );
        datePickerDialog.show();
    }

    public void setOnSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public interface SearchListener {
        /**
         * 搜索提交
         *
         * @param type  搜索类型
         * @param value 搜索内容
         * @param time  如果搜索类型为 3 带有的时间
         */
        void onSearch(String type, String value, String time);
    }
}
