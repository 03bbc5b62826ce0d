/*
 * Shows the replay's secondary controls in one of two modes chosen by uiType. Normal mode has a
 * date picker, a recording-source toggle and snap, record and rotation buttons; rotation mode has
 * its own snap, record and close buttons and a time range. setUiType switches between the two
 * ConstraintLayout groups, and initUi, run at construction and by refresh, resets the normal-mode
 * date to today and relabels the source. Taps are forwarded to one OtherControlListener, while the
 * chosen date and source are kept here. The date dialog is held in a field so it can be dismissed
 * when the view detaches or release is called.
 */
package com.belvilor.smartpark.ui.module.replay.n;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.dialog.ConfirmDialog;
import com.belvilor.smartpark.utils.DateUtils2;
import app.ui.image.ScreenUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 回放的其他控制布局：日期、录像来源、抓拍、录像与轮巡控制
 */
public class OtherControlView extends FrameLayout
        implements DatePickerDialog.OnDateSetListener, ReplayConstants {

    /**
     * Values of platform, toggled by the source label; getPlatform returns one of these two.
     */
    public static final String TYPE_PLATFORM = "PLATFORM";
    public static final String TYPE_DEVICE = "DEVICE";

    private Context context;

    private TextView dateText;
    private TextView recordLocationText;

    private ImageView snapButton;
    private ImageView videoButton;
    private ImageView rotationButton;
    private Group videoGroup;// 普通模式下的分组

    private ImageView rotationSnapButton;
    private ImageView rotationVideoButton;
    private ImageView rotationCloseButton;
    private TextView rotationStartTimeText;
    private TextView rotationEndTimeText;
    private Group rotationGroup;// 轮巡模式下的分组

    /**
     * Starts as TYPE_PLATFORM and is not reset by initUi, so a chosen source survives refresh.
     */
    private String platform = TYPE_PLATFORM;

    private DatePickerDialog datePickerDialog;

    /**
     * The date last picked, with month zero-based as in Calendar. It seeds the picker and lets
     * onDateSet ignore a repeat of the same day.
     */
    private int selectedYear = Calendar.getInstance().get(Calendar.YEAR);
    private int selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
    private int selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private OtherControlListener otherControlListener;

    private Integer uiType = OPTION_FIRST;// 0 普通模式，其他为轮巡模式

    /**
     * Set only by setIsLand and read by setUiType.
     */
    private boolean isLandscape;// 是否在横屏 true 横屏 false 竖屏

    public OtherControlView(@NonNull Context context) {
        this(context, null);
    }

    public OtherControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Inflation must precede bindViews, and bindViews must precede initUi, because initUi
        // calls setUiType, which touches both groups.
        View.inflate(context, R.layout.replay_other_control_view, this);

        bindViews();

        initUi();
    }

    private void initUi() {
        setUiType(uiType);
        // Rotation mode keeps whatever date and source text are already shown; only normal mode is
        // reset to today.
        if (uiType == OPTION_FIRST) {
            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            dateText.setText(DateUtils2.formatDate(new Date(), "yyyy-MM-dd"));

            recordLocationText.setText(platform.equals(TYPE_PLATFORM) ? context.getString(
                    R.string.module_record_plat) : context.getString(
                    R.string.module_record_vcu));
        }
    }

    private void bindViews() {
        dateText = (TextView) findViewById(R.id.tv_date_picker);
        dateText.setOnClickListener(this::onDateTextClick);

        recordLocationText = (TextView) findViewById(R.id.tv_record_location);
        recordLocationText.setOnClickListener(this::onRecordLocationClick);

        snapButton = (ImageView) findViewById(R.id.iv_snap);
        snapButton.setOnClickListener(this::onSnapClick);

        videoButton = (ImageView) findViewById(R.id.iv_video);
        videoButton.setOnClickListener(this::onVideoClick);

        rotationButton = (ImageView) findViewById(R.id.iv_rotation);
        // Unlike the two record buttons, which both go to onVideoClick, this one reports
        // onRotationVideoClick.
        rotationButton.setOnClickListener(this::onRotationVideoClick);

        videoGroup = (Group) findViewById(R.id.group_video);

        rotationSnapButton = (ImageView) findViewById(R.id.iv_rotation_snap);
        // The snap and record buttons of both groups share one handler each, so the listener gets
        // the same callback in either mode and can check getUiType.
        rotationSnapButton.setOnClickListener(this::onSnapClick);

        rotationVideoButton = (ImageView) findViewById(R.id.iv_rotation_video);
        rotationVideoButton.setOnClickListener(this::onVideoClick);

        rotationCloseButton = (ImageView) findViewById(R.id.iv_rotation_close);
        rotationCloseButton.setOnClickListener(this::onRotationCloseClick);

        rotationStartTimeText = (TextView) findViewById(R.id.tv_rotation_start_time);
        rotationEndTimeText = (TextView) findViewById(R.id.tv_rotation_end_time);

        rotationGroup = (Group) findViewById(R.id.group_rotation_video);
    }

    public String getPlatform() {
        return platform;
    }

    public Integer getUiType() {
        return uiType;
    }

    private void onDateTextClick(View view) {
        showDatePicker();
    }

    private void onRecordLocationClick(View view) {
        // The value flips before the label and the listener call, so getPlatform already returns
        // the new source inside onRecordSourceClick.
        if (platform.equals(TYPE_PLATFORM)) {
            platform = TYPE_DEVICE;
        } else {
            platform = TYPE_PLATFORM;
        }

        recordLocationText.setText(platform.equals(TYPE_PLATFORM) ? context.getString(
                R.string.module_record_plat) : context.getString(
                R.string.module_record_vcu));

        if (otherControlListener != null) {
            otherControlListener.onRecordSourceClick();
        }
    }

    private void onSnapClick(View view) {
        if (otherControlListener != null) {
            otherControlListener.onSnapClick();
        }
    }

    private void onVideoClick(View view) {
        if (otherControlListener != null) {
            otherControlListener.onVideoClick();
        }
    }

    /**
     * 设置横竖屏
     * @param isLand
     */
    public void setIsLand(boolean isLand) {
        isLandscape = isLand;
        // setRoteViewIsShow has no body, so this call changes nothing on screen; only the stored
        // orientation matters, for later setUiType calls.
        if (uiType == OPTION_FIRST) {
            setRoteViewIsShow(!isLand);
        }
    }

    private void setRoteViewIsShow(boolean isShow) {
        // 目前横竖屏切换时不调整这些控件
    }

    /**
     * 控制View
     * @param otherControlListener
     */
    public void setOnOtherControlViewClick(OtherControlListener otherControlListener) {
        this.otherControlListener = otherControlListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Re-picking the day already shown returns early with no listener call, so the caller
        // reloads only on a real change.
        if (year == selectedYear && monthOfYear == selectedMonth && dayOfMonth == selectedDay) {
            return;
        }

        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;

        // DatePicker months are zero-based, hence the + 1: a monthOfYear of 0 with day 7 shows as
        // -01-07 after the year.
        dateText.setText(String.format(Locale.getDefault(), "%d-%02d-%02d", selectedYear,
                selectedMonth + 1, selectedDay));

        if (otherControlListener != null) {
            // Passes the raw zero-based month, not the one displayed.
            otherControlListener.onDateChanged(year, monthOfYear, dayOfMonth);
        }
    }

    private void showDatePicker() {
        int theme;
        // Uses the Material light alert dialog theme from Lollipop on, and Holo light before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Light_Dialog_Alert;
        } else {
            theme = AlertDialog.THEME_HOLO_LIGHT;
        }

        // A new dialog is built on each open, starting at the last picked date, with this view as
        // its OnDateSetListener.
        datePickerDialog = new DatePickerDialog(getContext(), theme, this, selectedYear,
                selectedMonth, selectedDay);
        // Caps the picker at the current moment so no future day can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dismissing here keeps a showing dialog from outliving the window it was opened in.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
    }

    public void release() {

        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        if (otherControlListener != null) {
            otherControlListener = null;
        }
    }

    public void setUiType(Integer uiType) {
        this.uiType = uiType;
        // 根据uiType 来更新Ui
        videoGroup.setVisibility(this.uiType == OPTION_FIRST ? View.VISIBLE : View.GONE);
        if (!isLandscape) {
            setRoteViewIsShow(uiType == OPTION_FIRST);
        }
        rotationGroup.setVisibility(uiType != OPTION_FIRST ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新布局控件
     */
    public void refresh() {
        initUi();
    }

    public void setVideoUI(boolean isVideo) {
        // Only the record button of the current mode gets the new icon; the other keeps its
        // previous image.
        if (uiType == OPTION_FIRST) {
            if (videoButton != null) {
                videoButton.setImageResource(isVideo ?
                                                     R.mipmap.ic_video_h_putdown
                                                     : R.mipmap.ic_video_h_normal);
            }
        } else {
            if (rotationVideoButton != null && rotationVideoButton != null) {
                rotationVideoButton.setImageResource(isVideo ?
                                                             R.mipmap.ic_video_h_putdown
                                                             : R.mipmap.ic_video_h_normal);
            }
        }
    }

    private void onRotationCloseClick(View view) {
        // Orientation is read from the top activity through ScreenUtils, not from isLandscape. In
        // portrait the close goes straight to the listener; in landscape it waits for
        // confirmation.
        if (!ScreenUtils.isLandscape(ActivityStack.getInstance().getTopActivity())) {
            if (otherControlListener != null) {
                otherControlListener.onRotationCloseClick();
            }
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, new ConfirmCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    if (otherControlListener != null) {
                        otherControlListener.onRotationCloseClick();
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
            // Back can cancel the dialog but a touch outside cannot, and cancelling sends nothing
            // to the listener.
            confirmDialog.setCancelable(true);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.show();
            confirmDialog.setMessage(context.getString(R.string.module_exit_the_rotation));
        }
    }

    private void onRotationVideoClick(View view) {
        if (otherControlListener != null) {
            otherControlListener.onRotationVideoClick();
        }
    }

    /**
     * 设置轮巡时间
     * @param startTime
     * @param endTime
     */
    public void setRotationTime(String startTime, String endTime) {
        // The strings are shown as given, with no formatting applied here.
        if (rotationStartTimeText != null) {
            rotationStartTimeText.setText(startTime);
        }
        if (rotationEndTimeText != null) {
            rotationEndTimeText.setText(endTime);
        }
    }

    /**
     * Callbacks for the taps. onDateChanged gets the month zero-based, as DatePicker reports it.
     */
    public interface OtherControlListener {

        void onRecordSourceClick();

        void onDateChanged(int year, int month, int dayOfMonth);

        void onSnapClick();

        void onVideoClick();

        void onRotationVideoClick();

        void onRotationCloseClick();
    }
}
