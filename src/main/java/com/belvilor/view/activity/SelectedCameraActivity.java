/*
 * Lets the user confirm a list of devices passed in under "LIST" and, when the launching intent
 * sets "GET_PLAN_NAME", also pick a start and end time. initData relies on initView having already
 * bound timeLayout and deviceListView, since it touches both. Each time label is filled from a
 * date dialog that rejects a moment for which DateUtils.compare against the current time returns
 * 1. The title bar's right button checks the times and hands the list, plus the times when
 * requested, back through setResult on the launching intent. The status-view host methods forward
 * to ActivityStatusHelper.
 */
package com.belvilor.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AnyRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.view.common.dialog.DateDialog;
import app.support.DateUtils;
import app.view.config.R;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.titlebar.ActivityStatusHelper;
import com.belvilor.basemodule.base.titlebar.StatusViewHost;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.view.recyclerView.DeviceSelectListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SelectedCameraActivity extends BaseActivity implements StatusViewHost {

    /**
     * Holds the selected devices; the list it holds when the right button is pressed is what goes
     * back to the caller.
     */
    private DeviceSelectListView deviceListView;
    /**
     * Start label text in "yyyy-MM-dd HH:mm:ss", empty until a date is picked; onRightClick parses
     * it back with the same pattern.
     */
    private TextView startTimeView;
    private TextView endTimeView;
    private LinearLayout timeLayout;
    /**
     * Read once in initData from "GET_PLAN_NAME" (false when absent); it decides whether both
     * times are mandatory and whether they are put in the result.
     */
    private boolean planNameRequired;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_camera;
    }

    @Override
    protected void initData() {
        // Raw cast: whatever list the caller stored under "LIST" is handed to the list view
        // without element checks, and a missing or empty list leaves the view untouched.
        List list = (List) getIntent().getSerializableExtra("LIST");
        if (list != null && list.size() > 0) {
            deviceListView.setPayloadBeans(list);
        }
        // the time range is only shown when a plan name is requested
        planNameRequired = getIntent().getBooleanExtra("GET_PLAN_NAME", false);
        // GONE rather than INVISIBLE, so the hidden time row takes no space.
        timeLayout.setVisibility(planNameRequired ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        timeLayout = findViewById(R.id.ll_time);
        deviceListView = findViewById(R.id.listview_device);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        // Routes taps on both labels to onClick below, which tells them apart by view id.
        setOnClickListener(startTimeView, endTimeView);
        deviceListView.setDeviceListViewCallBack(new DeviceSelectListView.ListCallback() {
            @Override
            public void onViewAttached() {

            }

            @Override
            public void onDeviceSelected(PayloadBean bean) {

            }

            @Override
            public void onCameraDetailLoaded(boolean show, CameraDetailInfoResponse response, String message, String code) {

            }

            @Override
            public void onLocationResult(boolean success, String message, String code) {

            }

            @Override
            public void onDeviceDetailClicked(PayloadBean bean) {

            }

            @Override
            public void onNodeListResult(boolean success, String message, String code) {

            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_start_time) {
            new DateDialog.DatePickerBuilder(getContext()).setTitle((CharSequence)getString(R.string.date_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel)).setListener(new DateDialog.DatePickerListener() {
                @Override
                public void onCancel(BaseDialog dialog) {

                }

                @Override
                public void onSelected(BaseDialog dialog, int year, int month, int day, int hour, int minute, int second) {
                    Calendar instance = Calendar.getInstance();
                    instance.set(Calendar.YEAR, year);
                    // The dialog month is treated as 1-based while Calendar.MONTH is 0-based, so
                    // picking month 3 sets Calendar.MARCH (value 2).
                    instance.set(Calendar.MONTH, month - 1);
                    instance.set(Calendar.DAY_OF_MONTH, day);
                    instance.set(Calendar.SECOND, second);
                    instance.set(Calendar.MINUTE, minute);
                    instance.set(Calendar.HOUR_OF_DAY, hour);
                    // When compare returns 1 the pick is rejected with a toast and the label keeps
                    // its previous text.
                    int compare = DateUtils.compare(instance, Calendar.getInstance());
                    if (compare == 1) {
                        toast(R.string.module_rotation_date_exceed_now);
                        return;
                    }
                    // Uses the same pattern that onRightClick parses, so the two must stay in
                    // step.
                    startTimeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(instance.getTime()));
                }
            }).show();

        } else if(id == R.id.tv_end_time){
            new DateDialog.DatePickerBuilder(getContext()).setTitle((CharSequence)getString(R.string.date_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setListener(new DateDialog.DatePickerListener() {
                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }

                        @Override
                        public void onSelected(BaseDialog dialog, int year, int month, int day, int hour, int minute, int second) {
                            // Same steps as the start picker but writing to the end label; here
                            // the end is only checked against now, and against the start only in
                            // onRightClick.
                            Calendar instance = Calendar.getInstance();
                            instance.set(Calendar.YEAR, year);
                            instance.set(Calendar.MONTH, month - 1);
                            instance.set(Calendar.DAY_OF_MONTH, day);
                            instance.set(Calendar.SECOND, second);
                            instance.set(Calendar.MINUTE, minute);
                            instance.set(Calendar.HOUR_OF_DAY, hour);
                            int compare = DateUtils.compare(instance, Calendar.getInstance());
                            if (compare == 1) {
                                toast(R.string.module_rotation_date_exceed_now);
                                return;
                            }
                            endTimeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(instance.getTime()));
                        }
                    }).show();

        }
    }

    @Override
    public void onRightClick(View v) {
        // Both times are mandatory only in plan mode; otherwise the labels, possibly empty, still
        // go on to be parsed and compared below.
        if (planNameRequired) {
            if (TextUtils.isEmpty(startTimeView.getText().toString())
                    || TextUtils.isEmpty(endTimeView.getText().toString())) {
                toast(R.string.module_rotation_select_time);
                return;
            }
        }
        String startDateTime = startTimeView.getText().toString();
        String endDateTime = endTimeView.getText().toString();
        Calendar start = DateUtils.parseCalendar("yyyy-MM-dd HH:mm:ss", startDateTime);
        Calendar end = DateUtils.parseCalendar("yyyy-MM-dd HH:mm:ss", endDateTime);
        // When DateUtils.compare of start against end returns 1, a toast is shown and the screen
        // stays open without a result.
        int compare = DateUtils.compare(start, end);
        if (compare == 1) {
            toast(R.string.module_rotation_date_limit_prompt);
            return;
        }
        // A null or empty device list blocks confirming, whatever the times.
        if (deviceListView.getPayloadBeans() != null && deviceListView.getPayloadBeans().size() > 0) {
            // Reuses the launching intent, so its original extras go back to the caller too, with
            // "LIST" replaced by the current selection.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("LIST", (Serializable) deviceListView.getPayloadBeans());
            intent.putExtras(bundle);
            if (planNameRequired) {
                // The caller must read these keys with exactly the "SELECTE_" spelling used here.
                intent.putExtra("SELECTE_START_TIME", startTimeView.getText().toString());
                intent.putExtra("SELECTE_END_TIME", endTimeView.getText().toString());
            }
            // RESULT_OK is set only on this path; every early return above leaves the screen open
            // without setting a result.
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            toast(R.string.module_rotation_please_add_camera);
        }
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return null;
    }

    /**
     * This and the host methods below forward to ActivityStatusHelper with this activity, while
     * getStatusLayout returns null.
     */
    @Override
    public void showPlaceholder(@DrawableRes int placeholderImage, @StringRes int placeholderText, View.OnClickListener clickListener) {
        ActivityStatusHelper.showEmpty(this,placeholderImage,placeholderText,clickListener);
    }

    @Override
    public void showDrawablePlaceholder(Drawable placeholderImage, CharSequence placeholderText, View.OnClickListener listener) {
        ActivityStatusHelper.showStatus(this,placeholderImage,placeholderText,listener);
    }

    @Override
    public void showRetryView(View.OnClickListener onClickListener) {
        ActivityStatusHelper.showError(this,onClickListener);
    }

    @Override
    public void showToast(@AnyRes int id) {
        ActivityStatusHelper.showEmpty(this,id);
    }

    @Override
    public void showLoadingView() {
        ActivityStatusHelper.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        ActivityStatusHelper.hideLoading(this);
    }

    @Override
    public void hideStatusView() {
        ActivityStatusHelper.hideStatus(this);
    }
}
