/*
 * Shows the replay screen's extra controls (date picker, recording-location toggle, snapshot,
 * video and rotation buttons), inflated from one layout, and forwards each tap to a single
 * OtherControlListener. The constructor inflates the layout and binds views and click handlers in
 * initView. It then calls initData, which applies the current uiType and, in the primary layout,
 * resets the date to today. uiType picks one of two button sets: the primary set (videoGroup plus
 * the rotation button) or the rotation set (rotationVideoGroup with its own snap, video and close
 * buttons). The host reads the chosen source through getPlatform and the chosen date through
 * onDateChanged.
 */
package com.belvilor.smartpark.ui.module.replay.baseReplayView.otherControl;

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
import com.belvilor.smartpark.ui.module.replay.n.ReplayConstants;
import com.belvilor.smartpark.utils.DateUtils2;
import app.ui.image.ScreenUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReplayOtherControlView extends FrameLayout implements DatePickerDialog.OnDateSetListener, ReplayConstants {

    /**
     * getPlatform returns one of these two values, and each tap on the location label switches
     * between them.
     */
    public static final String PLATFORM_TYPE = "PLATFORM";
    public static final String DEVICE_TYPE = "DEVICE";

    private TextView dateText;
    private TextView locationText;
    private ImageView snapButton;
    private ImageView videoButton;
    private ImageView rotationButton;
    //  旋转视图
    private ImageView rotationSnapButton;
    private ImageView rotationVideoButton;
    private ImageView rotationCloseButton;
    private TextView rotationStartTimeText;
    private TextView rotationEndTimeText;
    private String platform = PLATFORM_TYPE;
    /**
     * Replaced each time the picker opens and kept so that onDetachedFromWindow and release can
     * dismiss a dialog that is still showing.
     */
    private DatePickerDialog datePickerDialog;
    private int selectedYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * The constructor's initData overwrites all three fields because uiType starts as primary, so
     * after construction selectedMonth holds the 0-based month that DatePicker uses.
     */
    private int selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    private Group videoGroup;
    private Group rotationVideoGroup;
    private OtherControlListener listener;
    /**
     * Stays false until setIsLand is called, so setUiType treats the view as portrait until then.
     */
    private boolean isLand;
    /**
     * Must not be null, because every comparison with the int constants unboxes it.
     */
    private Integer uiType = UiTypes.UI_TYPE_PRIMARY;
    private Context context;

    public interface OtherControlListener {
        void onDateChanged(int year, int monthOfYear, int dayOfMonth);

        void onLocationChanged();

        void onSnapClick();

        void onVideoClick();

        void onRotationCloseClick();

        void onRotationClick();
    }

    public ReplayOtherControlView(@NonNull Context context) {
        this(context, null);
    }

    private void onDatePickerClick(View view) {
        showDatePickerDialog();
    }

    private void onLocationClick(View view) {
        // Two-state toggle: the label is rebuilt from the new value before the listener is told,
        // so the listener can read the new value through getPlatform.
        if (platform.equals(PLATFORM_TYPE)) {
            platform = DEVICE_TYPE;
        } else {
            platform = PLATFORM_TYPE;
        }

        locationText.setText(platform.equals(PLATFORM_TYPE) ? context.getString(R.string.module_record_plat) : context.getString(R.string.module_record_vcu));

        if (null != listener) {
            listener.onLocationChanged();
        }
    }

    private void onRotationCloseViewClick(View view) {
        //  横屏时先弹窗确认再退出
        boolean isLand = ScreenUtils.isLandscape(ActivityStack.getInstance().getTopActivity());
        if (isLand) {
            // In landscape the listener is called only after the user confirms, and cancelling
            // leaves everything as it was.
            ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    if (null != listener) {
                        listener.onRotationCloseClick();
                    }
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
            dialog.setCancelable(true);
            // The back key closes the dialog, but a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setMessage(context.getString(R.string.module_exit_the_rotation));
        } else {
            if (null != listener) {
                listener.onRotationCloseClick();
            }
        }
    }

    private void onRotationViewClick(View view) {
        if (null != listener) {
            listener.onRotationClick();
        }
    }

    private void onSnapViewClick(View view) {
        if (null != listener) {
            listener.onSnapClick();
        }
    }

    private void onVideoViewClick(View view) {
        if (null != listener) {
            listener.onVideoClick();
        }
    }

    public ReplayOtherControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayOtherControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // The layout must be inflated before initView can find its children, and initView must run
        // before initData because initData writes to those views.
        View.inflate(context, R.layout.replay_other_control_view, this);

        initView();

        initData();
    }

    private void initView() {

        dateText = findViewById(R.id.tv_date_picker);
        dateText.setOnClickListener(this::onDatePickerClick);

        locationText = findViewById(R.id.tv_record_location);
        locationText.setOnClickListener(this::onLocationClick);

        snapButton = findViewById(R.id.iv_snap);
        snapButton.setOnClickListener(this::onSnapViewClick);

        videoButton = findViewById(R.id.iv_video);
        videoButton.setOnClickListener(this::onVideoViewClick);

        rotationButton = findViewById(R.id.iv_rotation);
        rotationButton.setOnClickListener(this::onRotationViewClick);

        videoGroup = findViewById(R.id.group_video);

        // These buttons share the primary handlers, so the listener cannot tell which layout was
        // tapped; setVideoUI uses uiType to decide which button to update.
        rotationSnapButton = findViewById(R.id.iv_rotation_snap);
        rotationSnapButton.setOnClickListener(this::onSnapViewClick);
        rotationVideoButton = findViewById(R.id.iv_rotation_video);
        rotationVideoButton.setOnClickListener(this::onVideoViewClick);
        rotationCloseButton = findViewById(R.id.iv_rotation_close);
        rotationCloseButton.setOnClickListener(this::onRotationCloseViewClick);

        rotationStartTimeText = findViewById(R.id.tv_rotation_start_time);
        rotationEndTimeText = findViewById(R.id.tv_rotation_end_time);

        rotationVideoGroup = findViewById(R.id.group_rotation_video);
    }

    private void showDatePickerDialog() {

        int picker;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            picker = android.R.style.Theme_Material_Light_Dialog_Alert;
        } else {
            picker = AlertDialog.THEME_HOLO_LIGHT;
        }

        // selectedMonth is passed unchanged because it is already 0-based, which is the form the
        // dialog expects.
        datePickerDialog = new DatePickerDialog(getContext(), picker, this, selectedYear, (selectedMonth), selectedDay);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Limits the picker to today and earlier, so no future date can reach onDateSet.
        datePicker.setMaxDate(System.currentTimeMillis());

        datePickerDialog.show();
    }

    public void setRotationTime(String start, String end) {
        if (null != rotationStartTimeText) {
            rotationStartTimeText.setText(start);
        }

        if (null != rotationEndTimeText) {
            rotationEndTimeText.setText(end);
        }
    }

    public String getPlatform() {
        return platform;
    }

    public Integer getUiType() {
        return uiType;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Re-picking the shown date returns early, without rewriting the text or calling the
        // listener.
        if (year == selectedYear && monthOfYear == selectedMonth && dayOfMonth == selectedDay) return;

        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;

        // For example, picking month index 2 and day 5 shows "-03-05" after the year, because the
        // 0-based month gets 1 added and both fields are zero-padded.
        dateText.setText(String.format(Locale.getDefault(), "%d-%02d-%02d", selectedYear, (selectedMonth + 1), selectedDay));

        if (null != listener) {
            // Passes the DatePicker's raw values on, so the month is 0-based.
            listener.onDateChanged(year, monthOfYear, dayOfMonth);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dismisses an open picker so that it does not stay on screen after the view is gone.
        if (null != datePickerDialog && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
    }

    public void release() {
        if (null != datePickerDialog && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }

        // Once the listener is cleared every callback becomes a no-op, but the view can still open
        // a new date picker.
        if (null != listener) {
            listener = null;
        }
    }

    /**
     * Re-runs initData, so in the primary layout any picked date is replaced by today, and the
     * location label is rewritten without changing platform.
     */
    public void refresh() {
        initData();
    }

    private void initData() {
        //  按当前uiType设置布局
        setUiType(uiType);

        // The secondary layout keeps its current date text, fields and location label.
        if (uiType == UiTypes.UI_TYPE_PRIMARY) {

            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
            selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // The date text is formatted from a separate new Date(), while the selected fields
            // come from Calendar.
            dateText.setText(DateUtils2.formatDate(new Date(), "yyyy-MM-dd"));
            locationText.setText(platform.equals(PLATFORM_TYPE) ? context.getString(R.string.module_record_plat) : context.getString(R.string.module_record_vcu));
        }
    }

    public void setOnOtherControlViewClick(OtherControlListener listener) {
        this.listener = listener;
    }

    /**
     * 设置UI布局
     *
     * @param uiType UI_TYPE_PRIMARY 或 UI_TYPE_SECONDARY
     */
    public void setUiType(Integer uiType) {
        this.uiType = uiType;
        // Exactly one of the two groups is visible: videoGroup for primary, rotationVideoGroup for
        // any other value.
        videoGroup.setVisibility(uiType == UiTypes.UI_TYPE_PRIMARY ? VISIBLE : GONE);

        // In landscape, the rotation button's visibility is left alone here; setIsLand owns that
        // case for the primary layout.
        if (!isLand) {
            //  旋转按钮显示逻辑为: 竖屏 && 正常UI==>true rotationButton VISIBLE else GONE
            setRoteViewIsShow(uiType == UiTypes.UI_TYPE_PRIMARY);
        }

        rotationVideoGroup.setVisibility(uiType == UiTypes.UI_TYPE_PRIMARY ? GONE : VISIBLE);
    }

    public void setIsLand(boolean isLand) {
        this.isLand = isLand;
        // In the secondary layout the rotation button is left alone, keeping whatever setUiType
        // last set.
        if (uiType == UiTypes.UI_TYPE_PRIMARY) {
            setRoteViewIsShow(!isLand);
        }

    }


    /**
     * 设置旋转element是否显示
     */
    private void setRoteViewIsShow(boolean isShowRoteView) {
        if (null != rotationButton) {
            rotationButton.setVisibility(isShowRoteView ? VISIBLE : GONE);
        }
    }

    /**
     * 设置录像按钮状态
     */
    public void setVideoUI(boolean isRecordIng) {

        // Only the button of the current layout changes its image, so after a switch of uiType the
        // other button keeps its old image until this is called again.
        if (uiType == UiTypes.UI_TYPE_PRIMARY) {
            if (null != videoButton) {
                videoButton.setImageResource(isRecordIng ? R.mipmap.ic_video_h_putdown : R.mipmap.ic_video_h_normal);
            }
        } else {
            //  说明是旋转布局
            if (null != rotationVideoButton) {
                if (rotationVideoButton != null) {
                    rotationVideoButton.setImageResource(isRecordIng ? R.mipmap.ic_video_h_putdown : R.mipmap.ic_video_h_normal);
                }
            }
        }

    }
}
