/*
 * Shows one day's attendance for the signed-in user and lets them clock in with a single location
 * fix. On startup it asks the presenter for today's record and builds a one-shot location client.
 * A tap on the clock area sets a pending flag. The location status callback then starts locating,
 * and the fix posts the punch with its coordinates. Presenter callbacks store the returned
 * ClockInRecord and redraw the morning and afternoon rows. updateClockButton folds three flags
 * (clock-in allowed, the permission-derived flag, location service on) into the button state and
 * the location error banner.
 */
package com.belvilor.smartpark.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.LoadingDialog;
import com.belvilor.smartpark.base.mvp.activity.BasePresenterFragment;
import com.belvilor.smartpark.base.mvp.contract.AttendanceContract;
import com.belvilor.smartpark.base.mvp.presenter.AttendanceFragmentPresenter;
import com.belvilor.smartpark.location2.ConfigurableLocationClient;
import com.belvilor.smartpark.location2.LocationStatusCallback;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.attendance.clock.ClockInRecord;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import app.device.StringUtils;

import java.util.Calendar;

/**
 * 我的考勤页面
 */
public class AttendanceFragment extends BasePresenterFragment<AttendanceFragmentPresenter> implements View.OnClickListener, AttendanceContract.AttendanceView {

    /**
     * 上班 打卡布局
     */
    private LinearLayout morningLayout;
    /**
     * 下班打卡布局
     */
    private LinearLayout afternoonLayout;
    /**
     * 定位异常布局
     */
    private RelativeLayout locationErrorLayout;
    /**
     * Log tag; it is also used by the location callback, which logs every fix result whether or
     * not it succeeded.
     */
    private String tag = AttendanceFragment.class.getSimpleName();
    /**
     * Built in startLocating and released in onDestroy. It must exist before requestLocation,
     * onClick or onActivityResult use it, which is why initData builds it before requesting
     * location.
     */
    private ConfigurableLocationClient locationHelper;
    /**
     * Location progress dialog owned by this fragment. It is separate from the base activity's
     * request loading, which clockIn and queryAttendance show and the presenter callbacks dismiss.
     */
    private LoadingDialog loadingDialog;
    private LinearLayout clockLayout;
    private TextClock clockTimeView;
    private TextView clockInText;
    private Context hostContext;
    /**
     * Last location service state reported by ClockCallback. It is passed as the third argument to
     * updateClockButton, so while it is false the button stays disabled.
     */
    private boolean locationReady;
    /**
     * Starts as an empty record, is replaced by a successful onAddResult, and becomes null after a
     * failed one. refreshAttendanceView treats null as the case that clears every row.
     */
    private ClockInRecord attendanceInfo = new ClockInRecord();
    /**
     * Copied from the record's clock-in time. When it is empty, the button offers the
     * start-of-work punch; once a clock-in time exists, it offers the end-of-work punch.
     */
    private String clockType;
    //头像
    private CircleImageView avatarView;
    private TextView nameText;
    private LinearLayout dateLayout;
    private TextView dateText;

    private TextView morningPunchTime;

    private TextView morningStartWorkText;
    private ImageView morningPhotoView;

    private TextView afternoonPunchTime;

    private TextView afternoonEndWorkText;
    private ImageView afternoonPhotoView;
    private View dividerLine;
    private CircleImageView afternoonDot;
    private TextView afternoonText;
    private LinearLayout afternoonContainer;


    private TextView absenceStartText;
    private TextView absenceEndText;
    private TextView lateStartText;
    private TextView earlyEndText;
    //定位错误文本提示
    private TextView locationErrorTips;
    /**
     * Set only by a tap on the clock area. A location fix that arrives while this is false just
     * refreshes the button and posts no punch. A successful onQueryResult clears it again.
     */
    private boolean clockInRequested = false;
    /**
     * Derived from the record's location through DateUtils.isValidLocation in
     * refreshAttendanceView. It is forced to false when the record is null or when onAddResult
     * gets result code 2200022.
     */
    private boolean clockInEnabled = true;
    /**
     * Copied from the permissionDeny argument of the status callback and forced false when
     * location is off. Only a true value lets onLocationResult start the location client.
     */
    private boolean endWorkEnabled = true;


    @Override
    protected AttendanceFragmentPresenter createPresenter() {
        return new AttendanceFragmentPresenter(this);
    }

    @Override
    public Context getHostContext() {
        return hostContext;
    }

    /**
     * 请求地理位置服务
     */
    private void requestLocation() {

        // The return value is not used; the fragment reacts to location state only through the
        // ClockCallback registered on the client in startLocating.
        locationHelper.isLocationEnabled(getBaseActivity());
        locationHelper.requestLocationPermission(getBaseActivity());

    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);

        // Views must be bound before initData, because initData writes the name and date text
        // straight into them.
        bindViews(rootView);

        initData();

        bindClickListeners();


    }

    /**
     * Null-checked because location callbacks may arrive before createLoadingDialog has run.
     */
    private void dismissLocationLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 处理Intent响应数据
     *
     * @param intent Intent对象
     */
    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        // hostContext is null until an intent has been received, so getHostContext returns null
        // before then.
        hostContext = getActivity();
    }

    private void openLocationSettings() {

        // Uses logCode as the request code, so onActivityResult can recognise the return from the
        // settings screen and re-check location.
        locationHelper.openLocationSettings(getBaseActivity(), ConfigurableLocationClient.logCode);
    }

    private void setClockLayoutVisible(boolean visible) {
        if (clockLayout != null) {
            // GONE rather than INVISIBLE, so the clock area takes no space when a past date or
            // range is shown.
            clockLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void createLoadingDialog() {
        // The dialog is not cancelable, and onLocationResult shows it, so the location callback or
        // the failure branch must dismiss it.
        loadingDialog = new LoadingDialog(getContext(), getString(R.string.get_location_info), false);
    }

    /**
     * 绑定控件
     *
     * @param rootView 根布局
     */
    private void bindViews(View rootView) {

        avatarView = rootView.findViewById(R.id.staff_attendance_civ_avatar);
        nameText = rootView.findViewById(R.id.staff_attendance_civ_name);
        dateLayout = rootView.findViewById(R.id.staff_attendance_ll_date);
        dateText = rootView.findViewById(R.id.staff_attendance_tv_date);
        morningPunchTime = rootView.findViewById(R.id.staff_attendance_tv_punch_time_morning);

        morningStartWorkText = rootView.findViewById(R.id.staff_attendance_tv_start_work_morning);
        morningPhotoView = rootView.findViewById(R.id.staff_attendance_iv_punch_time_morning);

        afternoonPunchTime = rootView.findViewById(R.id.staff_attendance_tv_punch_time_afternoon);

        afternoonEndWorkText = rootView.findViewById(R.id.staff_attendance_tv_end_work_afternoon);
        afternoonPhotoView = rootView.findViewById(R.id.staff_attendance_iv_punch_time_afternoon);
        dividerLine = rootView.findViewById(R.id.staff_attendance_view_line);
        afternoonDot = rootView.findViewById(R.id.staff_attendance_civ_afternoon_dot);
        afternoonText = rootView.findViewById(R.id.staff_attendance_tv_afternoon);
        afternoonContainer = rootView.findViewById(R.id.staff_attendance_ll_afternoon);
        absenceStartText = rootView.findViewById(R.id.tv_absence_start_work);
        absenceEndText = rootView.findViewById(R.id.tv_absence_end_work);
        lateStartText = rootView.findViewById(R.id.tv_late_start_work);
        earlyEndText = rootView.findViewById(R.id.tv_early_end_work);
        morningLayout = rootView.findViewById(R.id.ll_punch_time_morning_layout);
        afternoonLayout = rootView.findViewById(R.id.ll_punch_time_afternoon_layout);
        locationErrorLayout = rootView.findViewById(R.id.ll_location_error);
        clockTimeView = rootView.findViewById(R.id.tv_time);
        clockInText = rootView.findViewById(R.id.tv_clock_in);
        clockLayout = rootView.findViewById(R.id.ll_time_clock);
        locationErrorTips = rootView.findViewById(R.id.tv_error_tips);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The date label starts at today, and its trimmed text is the key passed to every
        // attendance query.
        nameText.setText(AppConfig.getSharedInstance().getUserName());
        dateText.setText(DateUtils.getCurrentDate());
        // The record request runs before the location client exists. Its result and the location
        // status can therefore arrive in either order, and both paths end in updateClockButton.
        queryAttendance(dateText.getText().toString().trim());
        createLoadingDialog();
        // startLocating must come before requestLocation, because requestLocation calls methods on
        // locationHelper.
        startLocating();
        requestLocation();
    }

    private void refreshAttendanceView() {
        if (attendanceInfo != null) {
            // Both photo views are shown first. The URL checks further down hide either one again
            // when its file URL is empty.
            morningPhotoView.setVisibility(View.VISIBLE);
            afternoonPhotoView.setVisibility(View.VISIBLE);
            clockType = attendanceInfo.getClockInTime();
            clockInEnabled = DateUtils.isValidLocation(attendanceInfo.getLocation());
            // Status codes 0 and 4 both mean no punch yet and show the not-punched text. Any code
            // outside 0 to 4 matches no branch and leaves the morning row's visibility as it was.
            if (attendanceInfo.getClockInStatus() == 0 || attendanceInfo.getClockInStatus() == 4) {
                // 上班时间未打卡
                morningLayout.setVisibility(View.GONE);
                lateStartText.setVisibility(View.GONE);
                absenceStartText.setVisibility(View.VISIBLE);
                absenceStartText.setText(R.string.my_attendance_not_punch_time);
            } else if (attendanceInfo.getClockInStatus() == 1) {
                // 按时打卡
                morningLayout.setVisibility(View.VISIBLE);
                absenceStartText.setVisibility(View.GONE);
                lateStartText.setVisibility(View.GONE);
                morningPunchTime.setText(StringUtils.isEmpty(clockType) ? "" : attendanceInfo.getClockInTime());
            } else if (attendanceInfo.getClockInStatus() == 2) {
                // 迟到打卡
                morningLayout.setVisibility(View.VISIBLE);
                absenceStartText.setVisibility(View.GONE);
                lateStartText.setVisibility(View.VISIBLE);
                morningPunchTime.setText(StringUtils.isEmpty(clockType) ? "" : attendanceInfo.getClockInTime());
                // The late text is formatted with the record's inErrorTime. For example, a status
                // of 2 shows the punch time plus this late line and hides the absence text.
                lateStartText.setText(getString(R.string.my_attendance_late_start_work, attendanceInfo.getInErrorTime()));
            } else if (attendanceInfo.getClockInStatus() == 3) {
                // 缺卡
                morningLayout.setVisibility(View.VISIBLE);
                lateStartText.setVisibility(View.GONE);
                morningPunchTime.setText(StringUtils.isEmpty(clockType) ? "" : attendanceInfo.getClockInTime());
                absenceStartText.setVisibility(View.VISIBLE);
                absenceStartText.setText(R.string.my_attendance_absence_start_work);
            }
            morningStartWorkText.setText(StringUtils.isEmpty(attendanceInfo.getWorkTime()) ? "" : attendanceInfo.getWorkTime());
            if (StringUtils.isEmpty(attendanceInfo.getClockInFileUrl())) {
                morningPhotoView.setVisibility(View.GONE);
            } else {
                morningPhotoView.setVisibility(View.VISIBLE);
                // Glide shows a placeholder while loading and an error icon if the URL fails. It
                // is bound to this fragment's lifecycle.
                Glide.with(this).load(attendanceInfo.getClockInFileUrl()).placeholder(R.drawable.shape_bg_image_and_video).error(R.drawable.icon_attendance_image_error).into(morningPhotoView);
            }

            // The afternoon row follows the same status scheme as the morning row, using the
            // clock-out fields and outErrorTime for the early-leave line.
            if (attendanceInfo.getClockOutStatus() == 0 || attendanceInfo.getClockOutStatus() == 4) {
                // 下班时间未打卡
                afternoonLayout.setVisibility(View.GONE);
                earlyEndText.setVisibility(View.GONE);
                absenceEndText.setVisibility(View.VISIBLE);
                absenceEndText.setText(R.string.my_attendance_not_punch_time);
            } else if (attendanceInfo.getClockOutStatus() == 1) {
                // 下班按时打卡
                afternoonLayout.setVisibility(View.VISIBLE);
                earlyEndText.setVisibility(View.GONE);
                absenceEndText.setVisibility(View.GONE);
                afternoonPunchTime.setText(StringUtils.isEmpty(attendanceInfo.getClockOutTime()) ? "" : attendanceInfo.getClockOutTime());
            } else if (attendanceInfo.getClockOutStatus() == 2) {
                // 下班早退
                afternoonLayout.setVisibility(View.VISIBLE);
                absenceEndText.setVisibility(View.GONE);
                earlyEndText.setVisibility(View.VISIBLE);
                afternoonPunchTime.setText(StringUtils.isEmpty(attendanceInfo.getClockOutTime()) ? "" : attendanceInfo.getClockOutTime());
                earlyEndText.setText(getString(R.string.my_attendance_early_end_work, attendanceInfo.getOutErrorTime()));
            } else if (attendanceInfo.getClockOutStatus() == 3) {
                // 下班缺卡
                afternoonLayout.setVisibility(View.VISIBLE);
                earlyEndText.setVisibility(View.GONE);
                absenceEndText.setVisibility(View.VISIBLE);
                afternoonPunchTime.setText(StringUtils.isEmpty(attendanceInfo.getClockOutTime()) ? "" : attendanceInfo.getClockOutTime());
                absenceEndText.setText(R.string.my_attendance_absence_end_work);
            }
            afternoonEndWorkText.setText(StringUtils.isEmpty(attendanceInfo.getCloseTime()) ? "" : attendanceInfo.getCloseTime());
            if (StringUtils.isEmpty(attendanceInfo.getClockOutFileUrl())) {
                afternoonPhotoView.setVisibility(View.GONE);
            } else {
                afternoonPhotoView.setVisibility(View.VISIBLE);
                Glide.with(this).load(attendanceInfo.getClockOutFileUrl()).placeholder(R.drawable.shape_bg_image_and_video).error(R.drawable.icon_attendance_image_error).into(afternoonPhotoView);
            }
        } else {
            morningPunchTime.setText("");
            morningStartWorkText.setText("");
            afternoonPunchTime.setText("");
            afternoonEndWorkText.setText("");
            morningPhotoView.setVisibility(View.GONE);
            afternoonPhotoView.setVisibility(View.GONE);
            absenceStartText.setVisibility(View.GONE);
            absenceEndText.setVisibility(View.GONE);
            lateStartText.setVisibility(View.GONE);
            earlyEndText.setVisibility(View.GONE);
            // With no record, clock-in is disabled, so the updateClockButton call below leaves the
            // button inactive.
            clockInEnabled = false;
        }
        // This runs on both branches, so the button always reflects the flags after a redraw.
        updateClockButton(clockInEnabled, endWorkEnabled, locationReady);
    }

    private void queryAttendance(String labelDate) {
        // The loading shown here stays up until a presenter callback calls dismissLoadingDialog.
        getBaseActivity().showLoadingRes(R.string.common_requesting, false);
        presenter.queryAttendance(labelDate);
    }

    @Override
    public void onDateSelected(Calendar dateFrom, Calendar dateTo, String date) {
        int compareResult = DateUtils.compareDates(dateFrom, dateTo);
        // Visibility is set before the range check, so the clock area is hidden for a multi-day
        // range even when that range is then rejected. It is shown only when both ends are equal.
        setClockLayoutVisible(dateFrom.equals(dateTo));
        // compareDates returning -1 rejects the selection with a toast, and neither the label nor
        // the data changes.
        if (compareResult == -1) {
            ToastUtils.showToastRes(getActivity(), R.string.my_attendance_date_limit_prompt);
            return;
        }
        dateText.setText(date);
        showMessage(R.string.common_requesting);
        queryAttendance(dateText.getText().toString().trim());

    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // 日期选择器
        dateLayout.setOnClickListener(this);
        // 定位异常跳转
        locationErrorLayout.setOnClickListener(this);
        // 打卡
        clockLayout.setOnClickListener(this);
    }

    /**
     * 初始化定位客户端
     */
    private void startLocating() {
        // A single fix with the location cache disabled, so each tap gets a fresh position. The
        // two callbacks created here drive the clock-in flow.
        locationHelper = new ConfigurableLocationClient.Builder(getContext()).setLocationCacheEnable(false)
                                                                             .setOnceLocation(true)
                                                                             .setInterval(2000L)
                                                                             .setListener(new LocationCallback())
                                                                             .setStatusCallback(new ClockCallback())
                                                                             .build();
    }

    /**
     * 打卡
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    private void clockIn(double longitude, double latitude) {

        Log.d(tag, "clockIn: \u8bf7\u6c42\u6253\u5361\u63a5\u53e3");
        // Request loading for the punch. onAddResult dismisses it.
        getBaseActivity().showLoadingRes(R.string.common_requesting, false);
        presenter.addAttendance(longitude, latitude);
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void startLocationClient() {
        locationHelper.startLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the location settings screen opened by openLocationSettings
        // triggers a new location check.
        if (requestCode == ConfigurableLocationClient.logCode) {
            requestLocation();
        }
    }

    @Override
    public void onClick(View v) {
        // 过快点击
        if (CommonUtils.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_time_clock:
                // The flag is set before location is requested, so the fix that follows in
                // onLocationChanged posts the punch.
                clockInRequested = true;
                requestLocation();
                break;
            case R.id.ll_location_error:
                openLocationSettings();
                break;
            case R.id.staff_attendance_ll_date:
                // The date picker is attached to the activity at the top of the activity stack,
                // not necessarily this fragment's own activity.
                attachActivity(ActivityStack.getInstance().getTopActivity());
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁定位
        locationHelper.destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_attendance;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_work_bench_my_attendance;
    }

    @Override
    public void onAddResult(boolean isSuccess, int resultCode, ClockInRecord clockInRecord) {

        // Uses the non-short-circuit &, so both operands are evaluated. A success flag with a null
        // record still takes the failure branch and clears attendanceInfo.
        if (isSuccess & clockInRecord != null) {
            attendanceInfo = clockInRecord;
        } else {
            attendanceInfo = null;
            if (resultCode == 2200022) {
                clockInEnabled = false;
                // The button is disabled right away here. refreshAttendanceView below runs with a
                // null record and keeps clock-in off.
                updateClockButton(clockInEnabled, endWorkEnabled, locationReady);
            }
            // Hands the failure code and record to ResultNotifier. The redraw that follows clears
            // the rows because attendanceInfo is now null.
            ResultNotifier.showResult(resultCode, clockInRecord);
        }
        refreshAttendanceView();
        getBaseActivity().dismissLoadingDialog();
    }

    @Override
    public void onQueryResult(boolean isSuccess, int resultCode, ClockInRecord clockInRecord) {
        if (isSuccess) {
            clockInRequested = false;
            // After success, the pending tap is cleared and the shown date is queried again
            // through the presenter directly, without showing a new request loading.
            presenter.queryAttendance(dateText.getText().toString().trim());
        } else {
            // On failure, the record's retMsg is shown. This reads clockInRecord without a null
            // check.
            ToastUtils.showToast(getContext(), "\u6253\u5f00\u5931\u8d25\uff0c\u5931\u8d25\u539f\u56e0 =" + clockInRecord.getRetMsg());
            getBaseActivity().dismissLoadingDialog();
        }

    }

    public void attachActivity(Activity hostActivity) {
        // The presenter shows the picker on the given activity. The chosen range comes back
        // through onDateSelected.
        presenter.showDatePicker(hostActivity);
    }

    /**
     * 定位回调
     */
    private class LocationCallback implements com.belvilor.smartpark.location2.LocationCallback {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The client is stopped on every callback, so each tap or settings return yields at
            // most one fix.
            locationHelper.stopLocation();
            dismissLocationLoading();
            // On a failed fix, the button is not refreshed and no punch is posted. The result is
            // only logged.
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                updateClockButton(clockInEnabled, endWorkEnabled, locationReady);
                if (clockInRequested) {
                    clockIn(amapLocation.getLongitude(), amapLocation.getLatitude());
                }
                Log.d(tag, "onLocationChanged: \u7ecf\u5ea6" + amapLocation.getLongitude() + "--\u7eac\u5ea6 = " + amapLocation.getLatitude());
            }
            Log.d(tag, "onLocationChanged: \u5b9a\u4f4d\u7ed3\u679c" + amapLocation.getErrorCode() + "--\u539f\u56e0 = " + amapLocation.getErrorInfo());
        }
    }


    /**
     * 定位权限间关闭按钮状态反馈
     */
    private class ClockCallback implements LocationStatusCallback {

        @Override
        public void onPermissionRequesting() {

        }

        @Override
        public void onLocationStatusChanged(boolean locationEnabled, boolean permissionDeny) {

            // A true permissionDeny becomes endWorkEnabled and allows locating. Both fields are
            // stored before onLocationResult reads them.
            endWorkEnabled = permissionDeny;
            locationReady = locationEnabled;
            onLocationResult(locationEnabled);
        }
    }

    private void onLocationResult(boolean locationResult) {

        // The location dialog is shown on both branches. It is dismissed either in the else branch
        // below or when the fix arrives.
        showLoading();
        if (!locationResult) {
            // With location service off, locating is never started, whatever the permission flag
            // says.
            endWorkEnabled = false;
        }

        if (endWorkEnabled) {
            startLocationClient();
        } else {
            // All three flags are passed as false here, so the button is disabled and the error
            // banner shows the location-off tip.
            updateClockButton(false, false, false);
            dismissLocationLoading();
        }

    }

    private void updateLocationError(boolean showStatus, boolean showLocationTip) {
        if (locationErrorLayout != null) {
            // The banner is shown whenever the middle flag ended up false in updateClockButton,
            // and it opens the location settings when tapped.
            locationErrorLayout.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        }
        if (locationErrorTips != null) {
            // Tip 1 is shown when location is on but the permission-derived flag blocks clocking;
            // tip 2 is shown when location itself is off.
            locationErrorTips.setText(getString(showLocationTip ? R.string.location_service_tip_1 : R.string.location_service_tip_2));
        }
    }

    private void updateClockButton(boolean inOpen, boolean outOpen, boolean locationOpen) {
        // The flags cascade: location off forces the out flag off, and the out flag off forces the
        // in flag off. For example, (true, true, false) becomes (false, false, false), which
        // disables the button and shows the banner with tip 2.
        if (!locationOpen) {
            outOpen = false;
        }
        if (!outOpen) {
            inOpen = false;
        }
        if (clockInText != null) {
            if (!inOpen) {
                clockInText.setText(getString(R.string.my_attendance_not_clock_in));
            } else {
                // The label depends on clockType: an empty value gives the start-of-work label,
                // and a recorded clock-in time gives the end-of-work label.
                clockInText.setText(getString(TextUtils.isEmpty(clockType) ? R.string.my_attendance_start_work_clock_in : R.string.my_attendance_end_work_clock_in));
            }
        }
        if (clockLayout != null) {
            // Both enabled and clickable are cleared, so a disabled button ignores taps even
            // though its listener is still registered.
            clockLayout.setEnabled(inOpen);
            clockLayout.setClickable(inOpen);
        }
        updateLocationError(!outOpen, locationOpen);
    }
}
