/*
 * Collects a device alarm report (address, type group, level, description, date, reporter,
 * departments and pictures), checks it, uploads any local media, and hands everything to
 * AlarmReportController for submission. It can also load an existing report into the same form
 * through setAlarmData. onIntentReceived creates the controller, and onViewReady binds the views
 * and starts loading the type groups, levels and traffic event types. Choices made in
 * AlarmReportDialog popups reach applyOption, which writes them into controller state. Submitting
 * runs submitReport, then uploadImagesThenSubmit, then either an immediate controller submit or
 * PatrolUploadTask followed by onResult; onCompleted(true) closes the screen. The shared flag
 * isViolationMode, set for type groups 11 and 12, drives which sections are visible, which checks
 * apply and how many pictures are allowed.
 */
package com.belvilor.smartpark.ui.module.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.department.DepartmentSelectDialog;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.MediaConverter;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.ui.module.alarms.adapter.AlarmUploadAdapter;
import com.belvilor.smartpark.ui.module.patrol.upload.PatrolUploadTask;
import com.belvilor.smartpark.ui.module.report.callback.LoadCallback;
import com.belvilor.smartpark.ui.module.report.controller.AlarmReportController;
import com.belvilor.smartpark.ui.module.report.dialog.AlarmReportDialog;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.videomanage.VideoRecordPlayFragment;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetail;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetailResponse2;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.organization.OrganizationNode;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import sdk.core.app.module.media.Attachment;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import app.view.common.dialog.DateDialog.DatePickerBuilder;
import app.view.common.dialog.DateDialog.DatePickerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click handler for its own views, as the LoadCallback handed to the controller in
 * onIntentReceived, and as the result callback for PatrolUploadTask uploads.
 */
public class DeviceAlarmReportFragment extends BaseFragment2 implements View.OnClickListener, LoadCallback,
        PatrolUploadTask.ResultCallback {

    /**
     * Activity captured in onIntentReceived and reused for the controller, the image adapter, the
     * picture styles and the option popups.
     */
    private Context context;

    private TextView reportDeviceView;
    private TextView reportTypeView;
    private TextView reportLevelView;
    private EditText descEdit;
    private RecyclerView imageRecycler;
    private TextView confirmView;
    private EditText addressEdit;
    private EditText userEdit;
    private TextView alarmTimeView;
    private TextView alarmTypeView;

    /**
     * Holds the form state that submitReport reads back: the type group content, priority,
     * selected department ids, device/file ids and the extra info. It must exist before
     * onViewReady, because setupImageList starts loading through it.
     */
    private AlarmReportController presenter;
    /**
     * Current department selection. It is passed to DepartmentSelectDialog as the preselection,
     * replaced when that dialog returns, and cleared and refilled by loadSelectedDepartments.
     */
    private List<OrganizationNode> selectedDepartments = new ArrayList<>();

    private AlarmUploadAdapter imageAdapter;


    private PictureParameterStyle pictureStyle;

    private PictureCropParameterStyle cropStyle;

    /**
     * True only when the chosen or loaded type group is 11 or 12. It switches the unit/department
     * sections, the description requirement, the picture limit of 4 versus 2, and the extra submit
     * checks.
     */
    private boolean isViolationMode;
    private LinearLayout reportLevelLayout;
    private LinearLayout trafficViolationLayout;
    private LinearLayout reportingUnitLayout;
    private LinearLayout responsibleDepartmentLayout;
    private TextView alarmReportTypeView;
    private EditText eventCarNumberEdit;
    private TextView eventCarTypeView;
    private TextView eventViolationTypeView;
    private TextView reportingUnitView;
    private TextView responsibleDepartmentView;
    private TextView alarmDescTitleView;
    private TextView pictureHintView;

    private boolean isPhotoMode;

    /**
     * Created lazily on the first upload and reused afterwards; the callback is set again before
     * each start.
     */
    private PatrolUploadTask uploader;
    private String plateNumberPattern = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$";
    /**
     * Created on the first use of showPhotoModeDialog and reused; onDestroy dismisses it if it is
     * still showing.
     */
    private BaseDialog modeDialog;
    /**
     * Detail of the report last loaded by fillAlarmDetail.
     */
    private AlarmDetail alarmDetail;
    /**
     * Id of the pending department tree request, kept so the next loadSelectedDepartments call can
     * cancel it before starting another.
     */
    private String requestId;

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        // Context and controller are set here, before onViewReady runs, because the view setup
        // calls the controller straight away.
        context = getActivity();
        presenter = new AlarmReportController(context, this);
    }

    @Override
    public int getTitleResId() {
        return R.string.alarm_report_device_alarm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsteel_device_alarm;
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);

        // Order matters: setupImageList needs imageRecycler and userEdit from bindRequiredViews,
        // and bindListeners needs imageAdapter from setupImageList. Views from bindOptionalViews
        // are only used later, by popups and by updateFormVisibility.
        bindRequiredViews(rootView);
        setupImageList();
        bindListeners();
        bindOptionalViews(rootView);
    }

    //region Picture Methods
    private void initPictureStyles() {
        // Styles are kept in fields so that every PictureSelector launch in openPictureSelector
        // uses the same look.
        pictureStyle = PictureStyles.getPictureStyle(context);
        cropStyle = PictureStyles.getCropStyle(context);
    }
    //endregion

    //region Setup
    private void setupImageList() {
        initPictureStyles();
        // The grid shows three attachments per row.
        imageAdapter = new AlarmUploadAdapter(context, 1);
        imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.addItems(null);
        // Pre-fills the reporter with the stored user name, or leaves it blank when there is none.
        userEdit.setText(StringUtils.isEmpty(AppConfig.getSharedInstance().getUserName()) ? "" : AppConfig.getSharedInstance().getUserName());
        // A blocking loading indicator is shown before the three controller loads start.
        showLoadingRes(R.string.view_empty_loading, false);
        presenter.loadGroups(0);
        //加载上报等级
        presenter.loadProcessLevels();
        //加载交通事故事件类型
        presenter.loadTrafficAlarmTypes();
    }
    //endregion

    //region Listeners
    private void bindListeners() {
        // The date field defaults to today as yyyy-MM-dd, the same format showDatePicker writes
        // back.
        alarmTimeView.setText(DateUtils2.format(new Date(), "yyyy-MM-dd"));
        reportDeviceView.setOnClickListener(this);
        reportTypeView.setOnClickListener(this);
        reportLevelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        alarmTimeView.setOnClickListener(this);

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 100, for example 42/100. Longer
                // text shows the same form, such as 120/100; nothing here truncates the input.
                if (s.length() > 100) {
                    lengthView.setText(s.length() + "/100");
                    return;
                }
                lengthView.setText(s.length() + "/100");
            }
        });
        // Starts at two attachments; updateFormVisibility raises this to 4 in violation mode and
        // lowers it back to 2 outside it.
        imageAdapter.setMaxCount(2);
        // Every adapter action is passed on with isPhotoMode true, so this list only ever opens
        // the image branches of openPictureSelector.
        imageAdapter.setOnActionListener((what, medias, pos) -> handlePictureClick(what, medias, pos, true));
        responsibleDepartmentView.setOnClickListener(this);

    }
    //endregion

    private void showDatePicker() {
        // Builds a date-time picker whose result is checked against the current time and then
        // stored in the date field as a day only.
        new DatePickerBuilder(getContext())
                .setTitle(getString(R.string.date_title))
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new DatePickerListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day, int hour, int minute, int second) {
                        // The Calendar starts at the current instant and only its year through
                        // second fields are replaced, so milliseconds still come from now. The
                        // month from the picker is 1-based.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        // 月份从0开始计算的
                        c.set(Calendar.MONTH, month - 1);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.SECOND, second);
                        c.set(Calendar.MINUTE, minute);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String chosenTime = formatter.format(c.getTime());
                        // When compareDate of the current time against the chosen time returns -1,
                        // the choice is rejected with a toast and the field keeps its previous
                        // value.
                        if (DateUtils.compareDate(
                                DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss")),
                                DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", chosenTime)) == -1) {
                            ToastUtils.showRes(getActivity(), R.string.my_attendance_date_limit_prompt);
                            return;
                        }
                        // The time of day is dropped, so the field always holds yyyy-MM-dd,
                        // matching the default set in bindListeners.
                        chosenTime = DateUtils.convertFormat(chosenTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                        alarmTimeView.setText(chosenTime);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    //region Submit Logic
    private void submitReport() {
        // Runs the checks in a fixed order. The first one that fails shows its toast and stops, so
        // the user sees one problem at a time. Rapid repeated taps are refused first.
        if (CommonUtils.isRapidClick()) {
            ToastUtils.showRes(getContext(), R.string.common_not_click_quick);
            return;
        }
        String description = descEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String reportUser = userEdit.getText().toString();
        String alarmTime = alarmTimeView.getText().toString();
        String eventCarNumber = eventCarNumberEdit.getText().toString();
        // The department requirement reads whichever section is visible: the reporting unit in
        // violation mode, otherwise the responsible department.
        String departmentTxt = isViolationMode ? reportingUnitView.getText().toString() : responsibleDepartmentView.getText().toString();

        if (StringUtils.isEmpty(address)) {
            ToastUtils.showText(getContext(),
                    getContext().getString(R.string.home_mine_center_alarm_things_happened_address_hint));
            return;
        }

        //先判断类型
        if (StringUtils.isEmpty(presenter.getContent())) {
            ToastUtils.showText(getContext(),
                    getContext().getString(R.string.home_mine_center_alarm_detail_alarm_type_hint));
            return;
        }

        // The traffic checks run only while the traffic section is visible. updateFormVisibility
        // shows it only for group "11", so group "12" skips them.
        if (isViolationMode && trafficViolationLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(eventCarNumber)) {
                ToastUtils.showRes(getContext(), R.string.home_mine_center_alarm_event_car_number_hint);
                return;
            }
            if (TextUtils.isEmpty(presenter.getReporterIdOrNull())) {
                ToastUtils.showRes(getContext(), R.string.home_mine_center_alarm_event_car_type_hint);
                return;
            }
            // The plate pattern applies only when getReporterIdOrNull is "1" or "2"; any other
            // value accepts any non-empty car number. The isEmpty check just above ensures the
            // value is not null here.
            if ((presenter.getReporterIdOrNull().equals("1") || presenter.getReporterIdOrNull().equals("2"))) {
                Pattern plateNumberMatcher = Pattern.compile(plateNumberPattern);
                Matcher plateNumberMatcherMatcher = plateNumberMatcher.matcher(eventCarNumber);
                boolean isMate = plateNumberMatcherMatcher.matches();
                if (!isMate) {
                    ToastUtils.showRes(getContext(), R.string.home_mine_center_alarm_event_car_number_validation);
                    return;
                }
            }
            if (TextUtils.isEmpty(presenter.getExtraInfo())) {
                ToastUtils.showRes(getContext(), R.string.home_mine_center_alarm_event_violation_type_hint);
                return;
            }

        }

        // Group "6" needs a level. applyOption resets the priority to 0 whenever group 6 is
        // picked, so the user must choose the level again.
        if ("6".equals(presenter.getContent()) && presenter.getPriority() == 0) {
            ToastUtils.showText(getContext(),
                    getContext().getString(R.string.home_mine_center_alarm_violation_level));
            return;
        }

        // The description is required only outside violation mode, which matches the
        // required-field flag that updateFormVisibility puts on the description title.
        if (!isViolationMode && StringUtils.isEmpty(description)) {
            ToastUtils.showText(getContext(),
                    getContext().getString(R.string.home_mine_center_alarm_event_description_hint));
            return;
        }

        // In violation mode the adapter must report more than two items. For example, getItemCount
        // 2 is rejected and 3 passes.
        if (isViolationMode && imageAdapter.getItemCount() <= 2) {
            ToastUtils.showRes(getContext(), R.string.common_upload_least_two);
            return;
        }

        if (StringUtils.isEmpty(alarmTime)) {
            ToastUtils.showText(getContext(),
                    getContext().getString(R.string.home_mine_center_alarm_event_description_hint));
            return;
        }
        if (StringUtils.isEmpty(reportUser)) {
            ToastUtils.showText(getContext(),
                    getContext().getString(R.string.home_mine_input_report_user));
            return;
        }

        if (StringUtils.isEmpty(departmentTxt)) {
            ToastUtils.showText(getContext(),
                    getContext().getString(isViolationMode ? R.string.common_please_select_the_reporting_unit : R.string.alarm_select_responsible_department));
            return;
        }

        // In violation mode the dialog may return several departments, but only one selected id is
        // accepted at submit.
        if (isViolationMode && presenter.getSelectedIds().size() > 1) {
            ToastUtils.showRes(getContext(), R.string.alarm_event_reporting_unit_limit_hint);
            return;
        }

        // Form values reach the controller only after every check has passed, so a rejected
        // attempt leaves the controller holding the values from the previous attempt.
        presenter.setTypeName(address);
        presenter.setReporterId(reportUser);
        presenter.setReportTag(alarmTime);
        presenter.setReportTime(eventCarNumber);

        uploadImagesThenSubmit(description);
    }

    private void uploadImagesThenSubmit(String description) {
        // The description is stored through setDeviceNo before the attachment check, so it is set
        // even when the empty-list check below rejects.
        presenter.setDeviceNo(description);

        List<Attachment> totalImages = new ArrayList<>();
        totalImages.addAll(imageAdapter.getItems());
        if (totalImages.size() == 0) {
            ToastUtils.showText(getContext(),
                    getContext().getString(R.string.home_mine_center_alarm_handle_upload_image_hint));
            return;
        }

        List<Attachment> toUpload = new ArrayList<>();
        //判断是否有图片
        boolean isHasPic = false;
        Map<String, Attachment> transImages = new HashMap<>();
        // Attachments are sorted by URL text. Those containing "storage" are queued for upload,
        // and those containing "http" count as already-remote pictures keyed by URL. A URL
        // containing neither is in neither group.
        for (Attachment attach : totalImages) {
            if (attach.getUrl().contains("storage")) {
                toUpload.add(attach);
            }
            if (attach.getUrl().contains("http")) {
                isHasPic = true;
                transImages.put(attach.getUrl(), attach);
            }
        }
        // 如果编辑过程中移除了图片
        if (isHasPic == false) {
            presenter.getSelectedDeviceIds().clear();
        } else {
            List<String> deviceIds = presenter.getSelectedDeviceIds();
            List<String> sureIds = new ArrayList<>();
            Iterator<Map.Entry<String, Attachment>> iterator = transImages.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Attachment> entry = iterator.next();
                for (String fileId : deviceIds) {
                    if (entry.getKey().contains(fileId)) {
                        sureIds.add(fileId);
                    }
                }
            }
            presenter.getSelectedDeviceIds().clear();
            presenter.getSelectedDeviceIds().addAll(sureIds);
        }
        // With nothing local to upload the controller submits directly with null files. Otherwise
        // the upload runs and onResult continues the submission with the uploaded files.
        if (CollectionUtils.isEmpty(toUpload)) {
            // 无需上传,直接提交
            presenter.submitReport(null);
        } else {
            this.showLoadingRes(R.string.common_requesting, false);
            if (uploader == null) {
                uploader = new PatrolUploadTask();
            }
            uploader.setResultCallback(this);
            uploader.start(toUpload);
        }
    }
    //endregion

    //region Picture Selector
    private void showPhotoModeDialog(boolean isPhotoMode) {
        // The dialog is built once. Its click listener is replaced on every call so the
        // isPhotoMode captured by the lambda is the current one.
        if (modeDialog == null) {
            modeDialog = new BaseDialog(getContext());
            modeDialog.setContentView(R.layout.dialog_select_photo_mode);
            modeDialog.setGravity(Gravity.BOTTOM);
            modeDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        modeDialog.setOnViewClickListener(view -> {
            switch (view.getId()) {
                case R.id.tv_photo:
                    openPictureSelector(isPhotoMode, false);
                    modeDialog.dismiss();
                    break;
                case R.id.tv_photo_local:
                    openPictureSelector(isPhotoMode, true);
                    modeDialog.dismiss();
                    break;
                case R.id.tv_cancel:
                    // Taking a picture and picking from local storage both open the selector and
                    // then dismiss; cancel only dismisses.
                    if (modeDialog != null && modeDialog.isShowing()) {
                        modeDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }, new int[]{R.id.tv_photo, R.id.tv_photo_local, R.id.tv_cancel});

        if (modeDialog != null && !modeDialog.isShowing()) {
            modeDialog.show();
        }
    }

    private void bindOptionalViews(View rootView) {
        // These lookups must run before updateFormVisibility or fillAlarmDetail touches these
        // views. alarmReportTypeView uses the same id as reportTypeView, so both fields refer to
        // the same label.
        trafficViolationLayout = rootView.findViewById(R.id.ll_event_traffic_violation_layout);
        reportingUnitLayout = rootView.findViewById(R.id.ll_reporting_unit_layout);
        responsibleDepartmentLayout = rootView.findViewById(R.id.ll_responsible_department_layout);
        alarmTypeView = rootView.findViewById(R.id.tv_alarm_type);
        alarmReportTypeView = rootView.findViewById(R.id.tv_alarm_report_type);
        eventCarNumberEdit = rootView.findViewById(R.id.et_event_car_number);
        eventCarTypeView = rootView.findViewById(R.id.tv_event_car_type);
        eventViolationTypeView = rootView.findViewById(R.id.tv_event_violation_type);
        reportingUnitView = rootView.findViewById(R.id.tv_reporting_unit);
        alarmDescTitleView = rootView.findViewById(R.id.tv_alarm_des_title);
        pictureHintView = rootView.findViewById(R.id.tv_alarm_picture_hint);
        reportingUnitView.setOnClickListener(this);
        // The car type popup lists the controller's process list, while the violation type popup
        // lists its filtered type list.
        eventCarTypeView.setOnClickListener(v -> showOptionPopup(eventCarTypeView, presenter.getProcessList()));
        eventViolationTypeView.setOnClickListener(v->{
            showOptionPopup(eventViolationTypeView, presenter.getFilteredTypeList());
        });
    }

    private void bindRequiredViews(View rootView) {
        // Views that setupImageList, bindListeners and submitReport rely on, so this must run
        // first in onViewReady.
        reportDeviceView = rootView.findViewById(R.id.tv_alarm_report_device);
        reportTypeView = rootView.findViewById(R.id.tv_alarm_report_type);
        reportLevelView = rootView.findViewById(R.id.tv_alarm_report_level);
        descEdit = rootView.findViewById(R.id.et_alarm_report_desc);
        imageRecycler = rootView.findViewById(R.id.rv_alarm_report_image_recycler);
        confirmView = rootView.findViewById(R.id.tv_alarm_report_confirm);
        lengthView = rootView.findViewById(R.id.tv_length);
        addressEdit = rootView.findViewById(R.id.et_alarm_report_address);
        userEdit = rootView.findViewById(R.id.ed_alarm_report_user);
        alarmTimeView = rootView.findViewById(R.id.tv_alarm_time);
        reportLevelLayout = rootView.findViewById(R.id.ll_report_level);
        responsibleDepartmentView = rootView.findViewById(R.id.tv_responsible_department);
    }

    /**
     * Applies isViolationMode and the type group to the layout. For example, type "12" shows the
     * reporting unit, hides the responsible department and the traffic section, and allows 4
     * attachments; type "11" also shows the traffic section. The controller is told the mode
     * through setLocal. The type must not be null because equals is called on it; the reset path
     * passes an empty string.
     */
    private void updateFormVisibility(String type) {
        trafficViolationLayout.setVisibility(isViolationMode && type.equals("11") ? View.VISIBLE : View.GONE);
        reportingUnitLayout.setVisibility(isViolationMode ? View.VISIBLE : View.GONE);
        responsibleDepartmentLayout.setVisibility(isViolationMode ? View.GONE : View.VISIBLE);
        presenter.setLocal(isViolationMode);
        alarmDescTitleView.setCompoundDrawablesWithIntrinsicBounds(isViolationMode ? 0 : R.drawable.icon_required_field_flag, 0, 0, 0);
        pictureHintView.setVisibility(isViolationMode ? View.VISIBLE : View.GONE);
        imageAdapter.setMaxCount(isViolationMode ? 4 : 2);
    }

    private void openPictureSelector(boolean isPhotoMode, boolean isGallery) {
        // Three launch variants: a gallery of images, a camera photo, or a camera video limited to
        // 15 seconds. Only the gallery variant compresses.
        this.isPhotoMode = isPhotoMode;
        if (isPhotoMode) {
            if (isGallery) {
                // The gallery limit is the remaining room. For example, in violation mode with 1
                // media already attached, 4 − 1 gives 3 more; outside violation mode the selection
                // is single.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideImageEngine.getInstance())
                        .setPictureStyle(pictureStyle)
                        .setPictureCropStyle(cropStyle)
                        .selectionMode(isViolationMode ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                        .maxSelectNum((isViolationMode ? 4 : 9) - imageAdapter.getMediaCount())
                        .previewImage(true)
                        .previewVideo(true)
                        .enablePreviewAudio(false)
                        .isCamera(false)
                        .enableCrop(false)
                        .compress(true)
                        .compressQuality(80)
                        .freeStyleCropEnabled(false)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .openClickSound(false)
                        .cutOutQuality(90)
                        .minimumCompressSize(3 * 1024) //图片压缩后小于多少KB
                        .forResult(909);

            } else {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideImageEngine.getInstance())
                        .setPictureStyle(pictureStyle)
                        .setPictureCropStyle(cropStyle)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .previewVideo(true)
                        .enablePreviewAudio(false)
                        .isCamera(false)
                        .enableCrop(false)
                        .compress(false)
                        .compressQuality(80)
                        .freeStyleCropEnabled(false)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .openClickSound(false)
                        .cutOutQuality(90)
                        .minimumCompressSize(3 * 1024) // 图片压缩后小于多少KB
                        .forResult(909);
            }
        } else {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofVideo())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)
                    .setPictureCropStyle(cropStyle)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(false)
                    .recordVideoSecond(15)
                    .isCamera(false)
                    .enableCrop(false)
                    .compress(false)
                    .compressQuality(80)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .cutOutQuality(90)
                    .minimumCompressSize(3 * 1024) // 图片压缩后小于多少KB
                    .forResult(909);
        }
    }

    /**
     * Length counter for the description, bound in bindRequiredViews and updated by the text
     * watcher.
     */
    private TextView lengthView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks add nothing. Both request codes handled below convert the
        // picked LocalMedia through MediaConverter and append it to the adapter.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> locales = PictureSelector.obtainMultipleResult(data);
                imageAdapter.addItems(MediaConverter.fromLocalMedia(locales));
                break;
            case PictureConfig.REQUEST_CAMERA:
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                imageAdapter.addItems(MediaConverter.fromLocalMedia(localMedias));
                break;
            default:
                break;
        }
    }

    //region Click Handling
    @Override
    public void onClick(View view) {

        // Submission always asks for confirmation first. The device popup reuses the controller's
        // filtered type list, and the type and level popups refuse to open when their list is
        // still empty.
        switch (view.getId()) {
            //提交
            case R.id.tv_alarm_report_confirm:
                showMessageDialog(getString(R.string.common_decide_whether_to_submit), new ConfirmCallback() {
                    @Override
                    public void onConfirm(Dialog dlg) {
                        submitReport();
                    }

                    @Override
                    public void onCancel(Dialog dlg) {

                    }
                });
                break;
            //上报设备
            case R.id.tv_alarm_report_device:
                showOptionPopup(reportDeviceView, presenter.getFilteredTypeList());
                break;
            //上报类型
            case R.id.tv_alarm_report_type:
                if (CollectionUtils.isEmpty(presenter.getGroups())) {
                    ToastUtils.showText(getContext(), getString(R.string.data_exception));
                    return;
                }
                showOptionPopup(reportTypeView, presenter.getGroups());
                break;
            //上报等级
            case R.id.tv_alarm_report_level:
                if (CollectionUtils.isEmpty(presenter.getLevelList())) {
                    ToastUtils.showText(getContext(), getString(R.string.data_exception));
                    return;
                }
                showOptionPopup(reportLevelView, presenter.getLevelList());
                break;
            case R.id.tv_reporting_unit:
            case R.id.tv_responsible_department:
                // Both the reporting unit and the responsible department open the same dialog,
                // seeded with the current selection. The result updates both labels with the count
                // of chosen departments and replaces the controller's selected ids; an empty or
                // null result clears both labels and the ids.
                new DepartmentSelectDialog(getActivity(), (departmentList) -> {
                    selectedDepartments = departmentList;
                    List<String> selelctedIds = new ArrayList<>();
                    if (selectedDepartments != null && selectedDepartments.size() > 0) {
                        for (OrganizationNode department : selectedDepartments) {
                            selelctedIds.add(department.getOrganizationId());
                        }
                        responsibleDepartmentView.setText("已选择" + selectedDepartments.size() + "个部门");
                        reportingUnitView.setText("已选择" + selectedDepartments.size() + "个部门");
                    } else {
                        responsibleDepartmentView.setText("");
                        reportingUnitView.setText("");
                    }
                    if (presenter != null) {
                        presenter.setSelectedIds(selelctedIds);
                    }
                }, selectedDepartments).create().show();

                break;
            case R.id.tv_alarm_time:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog here keeps its window from outliving the fragment, and cancelling
        // the controller's requests stops their callbacks from touching a destroyed view.
        if (modeDialog != null && modeDialog.isShowing()) {
            modeDialog.dismiss();
        }
        if (presenter != null) {
            presenter.cancelRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setAlarmData(String alarmDate) {
        // An empty argument resets the form for a new report. Fields are cleared, the date becomes
        // today, the date click that fillAlarmDetail removes is restored, department selection and
        // content are emptied, the mode becomes 1, the priority 0, and the layout returns to the
        // non-violation state.
        if (TextUtils.isEmpty(alarmDate)) {
            addressEdit.setText("");
            reportLevelView.setText("");
            reportTypeView.setText("");
            descEdit.setText("");
            alarmTimeView.setText("");
            alarmTimeView.setText(DateUtils2.format(new Date(), "yyyy-MM-dd"));
            alarmTimeView.setOnClickListener(this);
            userEdit.setText(StringUtils.isEmpty(AppConfig.getSharedInstance().getUserName()) ? "" : AppConfig.getSharedInstance().getUserName());
            responsibleDepartmentView.setText("");
            reportingUnitView.setText("");
            selectedDepartments = new ArrayList<>();
            presenter.setSelectedIds(new ArrayList<>());
            presenter.setContent("");
            isViolationMode = false;
            updateFormVisibility("");

            presenter.setMode(1);
            presenter.setPriority(0);
            imageAdapter.clear();
            return;
        }
        AlarmRecord record = new AlarmRecord();
        // A non-empty argument is parsed into a record, and its alarm id is stored through
        // setAddressText.
        record.parseFrom(alarmDate);
        presenter.setAddressText(record.getAlarmId());
        // The callback is installed before the load starts so the response is always handled. On
        // success the controller switches to mode 2 and the form is filled; on failure the loader
        // closes and any server message is shown.
        presenter.setDetailCallback((boolean ret, int code, AlarmDetailResponse2 response) -> {
            if (ret) {
                presenter.setMode(2);
                fillAlarmDetail(response);
            } else {
                dismissLoading();
                if (!TextUtils.isEmpty(response.getRetMsg())) {
                    ToastUtils.showText(getContext(), response.getRetMsg());
                }
            }
        });
        // Loading happens only when a report id is present. Integer.valueOf throws
        // NumberFormatException if that id is not numeric.
        if (!TextUtils.isEmpty(record.getReportId())) {
            showLoadingRes(R.string.common_requesting, false);
            presenter.loadReportDetail(Integer.valueOf(record.getReportId()));
        }
    }

    private void loadSelectedDepartments(List<String> selelctedIds) {
        // Cancels any earlier tree request so two responses cannot both refill
        // selectedDepartments.
        if (!TextUtils.isEmpty(requestId)) {
            BelvilorSdk.getInstance().cancelRequester(requestId);
        }
        //先清除数据
        selectedDepartments.clear();
        // Each requested id is searched in the fetched tree, and a match arrives as the
        // ReportException payload; nodes with an empty organization id are skipped. The
        // controller's ids are then replaced by the ids actually found, so ids missing from the
        // tree are dropped. For example, [5, 9] with only 5 in the tree becomes [5]. If the
        // response is null, the selection ends up empty.
        requestId = BelvilorSdk.getInstance().getNewTreeDepartment((ret, code, response) -> {
            if (response != null && response.getDepartmentList() != null) {
                for (String departmentId : selelctedIds) {
                    if (!CollectionUtils.isEmpty(response.getDepartmentList())) {
                        try {
                            findDepartment(departmentId, response.getDepartmentList());
                        } catch (ReportException exception) {
                            if (exception.getError() != null) {
                                if (!StringUtils.isEmpty(exception.getError().getOrganizationId())) {
                                    selectedDepartments.add(exception.getError());
                                }
                            }
                        }
                    }
                }
            }
            List<String> foundIds = new ArrayList<>();
            for (OrganizationNode department : selectedDepartments) {
                foundIds.add(department.getOrganizationId());
            }
            presenter.setSelectedIds(foundIds);
            // Closes the loader that setAlarmData opened for the detail request.
            dismissLoading();

        });
    }

    @Override
    public void onCompleted(boolean ret) {
        // The loader is closed on any outcome; the screen closes only on success.
        dismissLoading();
        if (ret) {
            finishActivity();
        }
    }
    //endregion

    //region Popup Methods
    private void showOptionPopup(View target, List<AlarmReportItem> list) {
        // The popup matches the width of the view it drops from. Picking an entry dismisses it
        // first, then applies the choice to that view.
        AlarmReportDialog dialog = new AlarmReportDialog(context, target);
        dialog.setPopupWidth(target.getWidth());
        dialog.setReportItems(list);
        dialog.setOnReportSelectListener((item) -> {
            dialog.dismiss();
            applyOption(item, target);
        });
        dialog.showPopupWindow(target);
    }
    //endregion

    //region Data Handling
    private void applyOption(AlarmReportItem item, View target) {
        // The item's alarm id tells which list it came from: 1 sets the keyword, 2 the type group,
        // 3 the priority, 4 the selected type, and 5 the extra info. The tapped label always shows
        // the item's content afterwards.
        if (item != null) {
            if (item.getAlarmId() == 1) {
                presenter.setKeyword(item.getTitle());
            } else if (item.getAlarmId() == 2) {
                // The title must be numeric, or Integer.valueOf throws. For example, title "11"
                // hides the level section, sets violation mode and shows the traffic section;
                // title "6" shows the level section and clears any earlier level.
                int groupId = Integer.valueOf(item.getTitle());
                if (groupId == 6) {
                    reportLevelLayout.setVisibility(View.VISIBLE);
                    reportLevelView.setText("");
                    presenter.setPriority(0);
                } else {
                    reportLevelLayout.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(item.getTitle())){
                    presenter.setContent(item.getTitle());
                }
                isViolationMode = groupId == 11 || groupId == 12;
                updateFormVisibility(item.getTitle());
            } else if (item.getAlarmId() == 3) {
                if (!StringUtils.isEmpty(item.getTitle())){
                    presenter.setPriority(Integer.valueOf(item.getTitle()));
                }
            } else if (item.getAlarmId() == 4) {
                if (!StringUtils.isEmpty(item.getTitle())){
                    eventViolationTypeView.setText("");
                    presenter.setSelectedType(item.getTitle());
                    // 需要清除数据
                    presenter.setExtraInfo("");
                }
            } else if (item.getAlarmId() == 5) {
                // A status of 0 is ignored, leaving any earlier extra info in place, although the
                // label still changes below.
                if (item.getStatus() != 0) {
                    presenter.setExtraInfo("" + item.getStatus());
                }
            }
            if (target instanceof TextView) {
                ((TextView) target).setText(item.getContent());
            }
        }
    }
    //endregion

    private void handlePictureClick(int what, List<Attachment> medias, int pos, boolean isPhotoMode) {
        // Action 1 opens the capture/pick dialog. Action 2 previews the tapped attachment when
        // conversion to LocalMedia yields something: a photo opens PhotoActivity with one image
        // entry, and a video opens the player fragment with its path as the url extra.
        if (what == 1) {
            showPhotoModeDialog(isPhotoMode);
        } else if (what == 2) {
            if (CollectionUtils.isEmpty(MediaConverter.toLocalMedia(medias))) {
                return;
            }
            Attachment media = medias.get(pos);
            if (media instanceof GalleryPhoto) {
                List<Map<String, String>> urls = new ArrayList<>();
                Map<String, String> url = new HashMap<>();
                url.put("photoactivity_image_url", media.getPath());
                url.put("photoactivity_image_name", "");
                urls.add(url);
                PhotoActivity.start(urls, 0);
            } else if (media instanceof VideoInfo) {
                Intent intent = new Intent();
                intent.putExtra("url", media.getPath());
                PlaceHolderActivity.startFragment(VideoRecordPlayFragment.class, intent);
            }
        }
    }

    @Override
    public void onResult(boolean success, List<AlarmFile> files) {
        // After a successful upload the controller submits with the uploaded files and the loader
        // stays open until onCompleted. A failure closes the loader and shows a toast.
        if (success) {
            presenter.submitReport(files);
        } else {
            dismissLoading();
            //失败
            ToastUtils.showRes(context, R.string.daily_patrol_detail_upload_failure);
        }
    }

    private void fillAlarmDetail(AlarmDetailResponse2 response) {
        // Order matters: isViolationMode is set from the type group before updateFormVisibility,
        // the department handling and the traffic section, which all read it.
        alarmDetail = response.getInfo();
        // 地址
        String alarmLocate = alarmDetail.getAlarmLocate();
        if (!TextUtils.isEmpty(alarmLocate)) {
            addressEdit.setText(alarmLocate);
        }
        int alarmId = alarmDetail.getAlarmId();
        // The alarm id from the detail replaces the one setAlarmData took from the record.
        presenter.setAddressText(String.valueOf(alarmId));
        // 设置上报等级
        String alarmLevel = alarmDetail.getAlarmLevel();
        String alarmLevelName = alarmDetail.getAlarmLevelName();
        if (!TextUtils.isEmpty(alarmLevelName)) {
            reportLevelView.setText(alarmLevelName);
            // The priority is restored only when both the level name and the level value are
            // present.
            if (!TextUtils.isEmpty(alarmLevel)) {
                presenter.setPriority(Integer.valueOf(alarmLevel));
            }
        }
        // 上报类型
        String typeGroup = alarmDetail.getTypeGroup();
        String typeGroupName = alarmDetail.getTypeGroupName();
        isViolationMode = typeGroup.equals("11") || typeGroup.equals("12");
        updateFormVisibility(typeGroup);
        if (!TextUtils.isEmpty(typeGroupName)) {
            reportTypeView.setText(typeGroupName);
            presenter.setContent(typeGroup);
        }

        if (!StringUtils.isEmpty(typeGroup)) {
            // The level section is visible only for group "6", overriding whatever an earlier pick
            // left.
            reportLevelLayout.setVisibility(typeGroup.equals("6") ? View.VISIBLE : View.GONE);
        }
        //描述
        String remark = alarmDetail.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            descEdit.setText(remark);
        }
        //上报时间
        String alarmTime = alarmDetail.getAlarmTime();
        // The date cannot be changed for a loaded report; the reset path of setAlarmData turns the
        // date click back on.
        alarmTimeView.setOnClickListener(null);
        if (!TextUtils.isEmpty(alarmTime)) {
            alarmTime = DateUtils.convertFormat(alarmTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            alarmTimeView.setText(alarmTime);
        }
        //上报人
        String createBy = alarmDetail.getCreateBy();
        if (!TextUtils.isEmpty(createBy)) {
            userEdit.setText(createBy);
        } else {
            userEdit.setText(StringUtils.isEmpty(AppConfig.getSharedInstance().getUserName()) ? "" : AppConfig.getSharedInstance().getUserName());
        }

        //图片
        String fileIds = alarmDetail.getFileUrl();
        List<String> files = alarmDetail.getFileShowUrl();
        if (!CollectionUtils.isEmpty(files)) {
            List<Attachment> medias = new ArrayList<>();

            for (String file : files) {
                medias.add(new GalleryPhoto(file));
            }


            if (!StringUtils.isEmpty(fileIds)) {
                String[] deviceArray = fileIds.split(",");
                for (String fileId : deviceArray) {
                    if (!StringUtils.isEmpty(fileId)) {
                        if (!presenter.getSelectedDeviceIds().contains(fileId)) {
                            presenter.getSelectedDeviceIds().add(fileId);
                        }
                    }
                }
            }

            if (imageAdapter != null) {
                imageAdapter.setItems(medias);
            }
        } else {
            imageAdapter.clear();
        }
        //选择的部门
        List<String> selelctedIds = alarmDetail.getOrganizationIds();
        if (isViolationMode) {
            selelctedIds.add((alarmDetail.getSubmitUnit() + ""));
        }
        if (!CollectionUtils.isEmpty(selelctedIds)) {
            responsibleDepartmentView.setText("已经选择" + selelctedIds.size() + "个部门");
            reportingUnitView.setText("已经选择" + selelctedIds.size() + "个部门");
            this.loadSelectedDepartments(selelctedIds);
        } else {
            responsibleDepartmentView.setText("");
            reportingUnitView.setText("");
            selectedDepartments.clear();
            dismissLoading();
        }

        // 处理交通事故详情
        if (isViolationMode && typeGroup.equals("11")) {
            if (!TextUtils.isEmpty(typeGroup) && !TextUtils.isEmpty(typeGroupName)) {
                for (AlarmReportItem item : presenter.getGroups()) {
                    if (item.getTitle().equals(typeGroup)) {
                        alarmReportTypeView.setText(item.getContent());
                        trafficViolationLayout.setVisibility(typeGroup.equals(item.getTitle()) ? View.VISIBLE : View.GONE);
                        break;
                    }
                }
            }

            eventCarNumberEdit.setText(alarmDetail.getPlateNo());
            if (!TextUtils.isEmpty(alarmDetail.getCarType())) {
                presenter.setSelectedType(alarmDetail.getCarType());
                for (AlarmReportItem item : presenter.getProcessList()) {
                    if (alarmDetail.getCarType().equals(item.getTitle())) {
                        eventCarTypeView.setText(item.getContent());
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(alarmDetail.getConfigId())) {
                presenter.setExtraInfo(alarmDetail.getConfigId());
                for (AlarmReportItem item : presenter.getTrafficTypes()) {
                    if (alarmDetail.getConfigId().equals(String.valueOf(item.getStatus()))) {
                        eventViolationTypeView.setText(item.getContent());
                        break;
                    }
                }
            }
        }

    }


    /**
     * Searches the department tree; a match is reported by throwing a ReportException that carries it.
     */
    private OrganizationNode findDepartment(String selectedId, List<OrganizationNode> departmentList) throws ReportException {
        // An empty or missing list ends this branch of the search with null.
        if (CollectionUtils.isEmpty(departmentList)) {
            return null;
        }

        for (OrganizationNode department : departmentList) {
            if (department.getOrganizationId().equals(selectedId)) {
                throw new ReportException(department);
            }
            // Parents are checked before their children, and siblings in list order. The recursive
            // result is ignored because a match anywhere deeper leaves every level as the thrown
            // exception; a search that finds nothing returns null.
            if (!CollectionUtils.isEmpty(department.getChildren())) {
                findDepartment(selectedId, department.getChildren());
            }
        }
        return null;
    }
}
