/*
 * Bottom dialog for choosing a report time range with three radio buttons, month, half year and
 * year, stored as time type 0, 1 and 2. The initial type picks the checked button, each change
 * updates timeType, and confirm passes timeType to the listener before closing.
 */
package com.belvilor.smartpark.department;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.newsteel.R;

/**
 * <br/>类描述:          报表时间选择弹窗
 */
public class ReportTimeDialog extends BaseDialog.DialogController {

    private ImageView closeButton;

    private RadioGroup radioGroup;

    private TextView confirmButton;

    private RadioButton monthRadio;

    private RadioButton halfYearRadio;

    private RadioButton yearRadio;

    /**
     * 0 is month, 1 is half year and 2 is year, as mapped by getCheckedId and the change listener.
     */
    private int timeType = 0;

    private OnTimeSelectListener listener;

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param timeType  初始选择的时间类型
     * @param listener  时间选择回调
     */
    public ReportTimeDialog(
            Context context, int timeType, OnTimeSelectListener listener) {
        super(context);
        setContentView(R.layout.dialog_report_select_time_layout);
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        this.timeType = timeType;
        // Views must be looked up before initListeners, which checks a button and attaches
        // handlers to them.
        initViews();
        initListeners();
    }

    private int getTimeType() {
        return timeType;
    }

    private void initListeners() {
        // The button is checked before the change listener is attached, so setting the initial
        // state does not pass through setTimeType.
        radioGroup.check(getCheckedId(getTimeType()));
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == yearRadio.getId()) {
                setTimeType(2);
            } else if (checkedId == halfYearRadio.getId()) {
                setTimeType(1);
            } else {
                setTimeType(0);
            }
        });

        // Until the user changes the choice, the reported value is the one passed to the
        // constructor, even if it lies outside 0 to 2.
        confirmButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTimeSelected(getTimeType());
            }
            dismiss();
        });
        closeButton.setOnClickListener(view -> dismiss());
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);

        monthRadio = (RadioButton) findViewById(R.id.rl_btn_month);
        halfYearRadio = (RadioButton) findViewById(R.id.rl_btn_half_year);
        yearRadio = (RadioButton) findViewById(R.id.rl_btn_year);

        confirmButton = (TextView) findViewById(R.id.tv_confirm);
    }

    private int getCheckedId(int type) {
        // Any type other than 1 or 2 selects the month button.
        if (type == 2) {
            return yearRadio.getId();
        } else if (type == 1) {
            return halfYearRadio.getId();
        } else {
            return monthRadio.getId();
        }
    }

    private void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public interface OnTimeSelectListener {
        /**
         * 时间选择回调
         *
         * @param timeType 当前选择的时间类型
         */
        void onTimeSelected(int timeType);
    }
}
