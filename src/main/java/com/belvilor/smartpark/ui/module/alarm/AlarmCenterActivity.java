/*
 * Shows one alarm's details and moves it through a four-step status workflow. onIntentReceived
 * reads the alarm id and the alarm-center flag. onViewReady binds the views, wires the buttons
 * according to that flag and calls loadAlarmDetail, which sends a config request and a detail
 * request in parallel. bindAlarm fills the fixed fields and the departments, and updateStatusViews
 * picks which status section to show. Submit, publish and reject all end in submitReview; at
 * status 1, photos are uploaded first and onResult sends the request. onDestroy cancels every
 * request id still held.
 */
package com.belvilor.smartpark.ui.module.alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.department.DepartmentSelectDialog;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.MediaConverter;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.ui.module.patrol.upload.PatrolUploadTask;
import com.belvilor.smartpark.ui.module.report.ReportException;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.smartpark.ui.module.workorder.adapter.GridItemDecoration;
import com.belvilor.smartpark.ui.module.workorder.adapter.OrderAppendixAdapter;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.videomanage.VideoRecordPlayFragment;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.AlarmRectificationInfo;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetailResponse;
import com.belvilor.towerlibrary.protocol.alarm.AlarmEntity;
import com.belvilor.towerlibrary.protocol.alarm.AlarmStatusDealRequest;
import com.belvilor.towerlibrary.protocol.alarm.InfringeConfig;
import com.belvilor.towerlibrary.protocol.alarm.ResourceInfo;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.organization.OrganizationNode;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import sdk.core.app.module.media.Attachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 类功能描述: 事件上报详情
 */
public class AlarmCenterActivity extends BaseFragment2 implements PatrolUploadTask.ResultCallback {


    /**
     * Intent key read in onIntentReceived. The value must be a string of digits, because
     * loadAlarmDetail and every status request parse it with Integer.valueOf, which throws
     * NumberFormatException on anything else.
     */
    public static final String ALARM_ID_EXTRA = "alarm_id";

    /**
     * Intent flag, default false. When true, the screen offers the workflow actions (submit,
     * publish, reject). When false, only the modify and delete buttons appear, and only at status
     * 0.
     */
    public static final String FROM_ALARM_CENTER_EXTRA = "form_alarm_center";

    private TextView groupNameText, confirmStatusText, happenedLocalText, violationLevelText, eventDescText;

    private TextView reportPersonText, reportTimeText, violationDeptText, violationDeptTitle;

    private TextView eventTypeText, carNumberText, carTypeText;

    private TextView carNumberTitle, carTypeTitle;

    private TextView reportingUnitTitle, reportingUnitText;

    private TextView responseDeptTitle, responseDeptText;

    private TextView dealPendingTitle;

    /**
     * Opinion typed at status 0. onSubmitClick sends it only when it is non-empty, and a watcher
     * mirrors its length into dealNumberText.
     */
    private EditText dealResultInput;
    /**
     * Opinion entered at status 2. Rejecting requires it; publishing sends it only when it is
     * non-empty.
     */
    private EditText confirmResultInput;

    private TextView dealResultText, confirmResultText, rectifyResultText;

    private TextView dealResultTitle, confirmResultTitle, rectifyResultTitle;

    /**
     * 整改结果
     */
    private TextView rectificationResultText;

    /**
     * Rectification opinion for status 1. It is required before the upload starts and is checked
     * again in onResult before the request is built.
     */
    private EditText rectifyResultInput;

    /**
     * Character counters beside the three inputs, updated by TextWatchers as "length/100".
     */
    private TextView dealNumberText, confirmNumberText, rectifyNumberText;

    /**
     * 选择图片
     */
    private TextView selectPhotoText;

    private LinearLayout eventTypeLayout, carNumberLayout, carTypeLayout, violationTypeLayout,
            rectificationLayout;
    private LinearLayout confirmLayout, dealPendingLayout;
    private LinearLayout reportingUnitLayout;

    /**
     * photoRecycler lists the alarm's own photos through photoAdapter; reportImageRecycler lists
     * rectification photos through dealPhotoAdapter.
     */
    private RecyclerView photoRecycler, reportImageRecycler;

    /**
     * 选择部门
     */
    private TextView selectDeptText;

    private LinearLayout noPicLayout;

    private LinearLayout violationLevelLayout, violationDeptLayout;

    /**
     * 整改时间
     */
    private RelativeLayout rectificationTimeLayout;

    /**
     * 整改时间
     */
    private TextView rectificationTimeText;

    /**
     * 整改人
     */
    private TextView rectifyPersonTitle;

    /**
     * 整改人
     */
    private TextView rectifyPersonText;

    /**
     * 整改人
     */
    private EditText rectifyPersonInput;


    /**
     * 违规类型
     */
    private TextView violationTypeTitle;

    /**
     * 违规类型
     */
    private TextView violationTypeText;

    /**
     * Created on the first status-1 submit and kept afterwards, with this fragment registered as
     * its ResultCallback, so the upload outcome arrives in onResult.
     */
    private PatrolUploadTask rectifyPresenter;

    /**
     * Adapter for the alarm's photos. initPhotoList replaces it on every bind that has photo URLs.
     */
    private OrderAppendixAdapter photoAdapter;

    /**
     * Alarm id as text from the intent. It may be null when the extra is missing, in which case
     * loadAlarmDetail returns without sending anything.
     */
    private String alarmId;

    /**
     * Workflow status copied from the alarm in bindAlarmFields. Values 0 to 3 choose the layout in
     * updateStatusViews and the branch in onSubmitClick; any other value leaves the status
     * sections untouched and makes submit show an error toast.
     */
    private int status;

    /**
     * Ids returned by the SDK for requests in flight. They are kept so that a repeated request, or
     * onDestroy, can cancel the earlier one.
     */
    private String deleteRequestId, detailRequestId, reviewRequestId;

    /**
     * 处理这个任务的管理单位
     */
    private String departmentNames = "";

    /**
     * All department names joined with "、". departmentNames holds only the first one;
     * updateDealViews chooses between the two by isViolationAlarm.
     */
    private String departmentNamesJoined = "";

    private boolean fromAlarmCenter;

    /**
     * Id of the department tree request started by loadDepartments. It is overwritten on every
     * status-0 bind and cancelled in onDestroy.
     */
    private String pendingRequestId;

    /**
     * Set only when submitReview succeeds; onReload checks it before posting the list refresh
     * event.
     */
    private boolean needRefreshList;

    /**
     * 是否为违规告警
     */
    private boolean isViolationAlarm;

    /**
     * True for type codes 7, 9 and 11. While rectification is editable, it removes the compound
     * drawables from the select-photo label.
     */
    private boolean isPhotoRequired;

    /**
     * Items from the config request, with id as title and name as content. bindCarType searches
     * them to turn boundCarType into a label.
     */
    private List<AlarmReportItem> alarmProcessLevels = new ArrayList<>();

    /**
     * Car type of the bound detail as a string, matched against alarmProcessLevels.
     */
    private String boundCarType;

    /**
     * Departments chosen in the picker or restored by loadDepartments. A status-0 submit needs at
     * least one, and their ids become the request's department ids in the same order.
     */
    private List<OrganizationNode> selectedDepartments = new ArrayList<>();

    /**
     * 取消
     */
    private TextView cancelButton;

    /**
     * 确认
     */
    private TextView confirmButton;


    /**
     * Both styles are filled by initPictureStyles and passed to every PictureSelector call in
     * openPictureSelector.
     */
    private PictureParameterStyle pictureStyle;

    private PictureCropParameterStyle cropStyle;

    /**
     * Cleared at the start of each bind and handed to dealPhotoAdapter at the end of
     * initDealPhotoList.
     */
    private List<Attachment> photoList = new ArrayList<>();

    /**
     * Rebuilt by initDealPhotoList as either the editable list (status 1) or the read-only
     * rectification list. Picker results in onActivityResult go into it, and onSubmitClick uploads
     * its items.
     */
    private OrderAppendixAdapter dealPhotoAdapter;

    private boolean isImageMode;

    /**
     * Alarm type code. It decides isViolationAlarm (6 or 8) and isPhotoRequired (7, 9 or 11);
     * codes 11 and 12 also change the status colors in bindAlarmFields and the layout in
     * bindAlarmDetail.
     */
    private String alarmStatusCode;

    /**
     * Built on first use and then reused. showPhotoModeDialog resets its click listener on every
     * call so the current isImage value is used.
     */
    private BaseDialog photoModeDialog;

    /**
     * Must run before openPictureSelector, which passes both styles to the selector. onViewReady
     * calls it just before loading.
     */
    private void initPictureStyles() {
        pictureStyle = PictureStyles.getPictureStyle(getContext());
        cropStyle = PictureStyles.getCropStyle(getContext());
    }


    /**
     * Called only for status 3. The operation button is shown only when the usage history contains
     * "300002" and the screen came from the alarm center; in every other case with history, it is
     * hidden.
     */
    private void updateDeleteButtonVisibility() {

        // With no usage history the button visibility is left unchanged, i.e. hidden as set in
        // onViewReady.
        List<String> usageHistory = AppConfig.getUsageHistory();

        if (!CollectionUtils.isEmpty(usageHistory)) {

            boolean isHidden = usageHistory.contains("300002");

            if (isHidden) {
                getTitleBar().getOperBtnLayout().setVisibility(fromAlarmCenter ? View.VISIBLE : View.GONE);

            } else {
                getTitleBar().getOperBtnLayout().setVisibility(View.GONE);
            }
        }
    }


    /**
     * 删除功能
     */
    @Override
    public SparseArray<View.OnClickListener> getLongClickListeners() {
        // Adds onDeleteClick, keyed by the delete string's resource id, to the map inherited from
        // the base class, and returns that map.
        SparseArray<View.OnClickListener> listeners = super.getLongClickListeners();

        listeners.put(R.string.common_btn_delete, view -> onDeleteClick(view));

        return listeners;
    }


    /**
     * 加载告警详情
     */
    private void loadAlarmDetail() {

        // Returning here means no request is sent and no loading indicator appears, so the screen
        // keeps its empty layout.
        if (StringUtils.isEmpty(alarmId)) {
            return;
        }

        // Parsed before any request is sent, so a non-numeric id throws here and nothing is
        // requested.
        int id = Integer.valueOf(alarmId);

        // Cancels an earlier detail request so that only the latest response is bound.
        if (!TextUtils.isEmpty(detailRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(detailRequestId);
        }

        // The detail callback dismisses this indicator on failure and bindAlarm dismisses it on
        // success. The config request never touches it.
        showLoadingRes(R.string.common_requesting, false);


        /******************* 查询对应事件处理措施new接口**************************/
        BelvilorSdk.getInstance().getAlarmProcessAndLevel(4, (success, taskId, response) -> {
            if (success) {

                // Cleared before refilling so that a repeated load does not add duplicate items.
                AlarmCenterActivity.this.alarmProcessLevels.clear();

                for (InfringeConfig alarmConfig : response.getInfringeConfigs()) {
                    // The id is turned into a string so it can be compared with
                    // String.valueOf(carType) in bindCarType.
                    AlarmCenterActivity.this.alarmProcessLevels.add(new AlarmReportItem(4, alarmConfig.getId() + "", alarmConfig.getName()));
                }
                bindCarType();
            }
        });


        /****************************new详情接口**************************/
        detailRequestId = BelvilorSdk.getInstance().getNewAlarmDetailResponse(id, (success, taskId, response) -> {

            // On failure, only the loading indicator is dismissed: no message is shown and the
            // detail fields stay as they were.
            if (success) {
                bindAlarm(response);
            } else {
                dismissLoading();
            }
        });

    }


    /**
     * 初始化告警图片列表
     */
    private void initPhotoList() {

        // Creates a fresh adapter on every call. The adapter uses show mode 2 and has multi mode
        // off, so the alarm's own photos are display-only.
        photoAdapter = new OrderAppendixAdapter(getContext());
        photoAdapter.setShowMode(2);
        photoAdapter.setMultiMode(false);

        photoAdapter.setListener(new OrderAppendixAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Attachment appendix) {

                // 添加凭证
                if (OrderAppendixAdapter.ADD_TAG.equals(appendix.getSummary())) {

                    showPhotoModeDialog(true);
                }

                // 查看大图
                else if (appendix instanceof GalleryPhoto) {
                    // A one-entry list with start index 0 opens the viewer on just the tapped
                    // image; the name is left empty.
                    List<Map<String, String>> imageInfoList = new ArrayList<>();

                    Map<String, String> imageInfo = new HashMap<>();
                    imageInfo.put("photoactivity_image_url", appendix.getUrl());
                    imageInfo.put("photoactivity_image_name", "");

                    imageInfoList.add(imageInfo);

                    PhotoActivity.start(imageInfoList, 0);
                }

                // 查看视频
                else if (appendix instanceof VideoInfo) {
                    // Video attachments open the playback fragment, with the URL passed under the
                    // "url" key.
                    Intent intent = new Intent();
                    intent.putExtra("url", appendix.getUrl());

                    PlaceHolderActivity.startFragment(VideoRecordPlayFragment.class, intent);
                }

            }
        });

        // Four-column grid with a GridItemDecoration of 20 and 0.
        photoRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        photoRecycler.addItemDecoration(new GridItemDecoration(20, 0));
        photoRecycler.setAdapter(photoAdapter);
    }


    /**
     * 打开部门选择界面
     */
    private void showDepartmentPicker(View view) {

        // The current selection is passed in as the picker's starting state. The callback replaces
        // the list rather than merging into it: three departments give "已选择3个部门", and an empty
        // choice clears the label.
        DepartmentSelectDialog departmentSelectDialog = new DepartmentSelectDialog(getActivity(), selectedDepartments -> {

            AlarmCenterActivity.this.selectedDepartments = selectedDepartments;

            selectDeptText.setText(CollectionUtils.isEmpty(AlarmCenterActivity.this.selectedDepartments) ? "" : "已选择" + AlarmCenterActivity.this.selectedDepartments.size() + "个部门");

        }, selectedDepartments);

        departmentSelectDialog.build().show();
    }


    /**
     * Rejecting sends status -1 together with the confirm opinion. An empty opinion shows a toast
     * inside the confirm callback and nothing is sent.
     */
    private void onConfirmRejectClick(View view) {
        showConfirmDialog("请确认驳回", new ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {

                AlarmStatusDealRequest request = new AlarmStatusDealRequest("/uas/v1/api/ecs/alarm/info/status/modify");

                //-1 驳回
                request.setStatus(-1);
                String dealOpinions = confirmResultInput.getText().toString();

                // alarmId is parsed again here, so it has to be numeric just as it was when the
                // detail was loaded.
                request.setAlarmId(Integer.valueOf(alarmId));
                request.setUserId(AppConfig.getSharedInstance().getId());

                if (StringUtils.isEmpty(dealOpinions)) {
                    ToastUtils.showToastRes(getContext(), R.string.alarm_please_input_deal_opinions3);
                    return;
                }
                request.setDealOpinion(dealOpinions);


                // submitReview stores the request id; on success it marks the list for refresh and
                // navigates back.
                submitReview(request);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    /**
     * 确认发布
     */
    private void onConfirmPublishClick(View view) {
        // Publishing sends status 0. The confirm opinion is optional and attached only when
        // non-empty.
        showConfirmDialog("请确认发布", new ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {

                AlarmStatusDealRequest request = new AlarmStatusDealRequest("/uas/v1/api/ecs/alarm/info/status/modify");
                request.setStatus(0);

                request.setAlarmId(Integer.valueOf(alarmId));

                request.setUserId(AppConfig.getSharedInstance().getId());

                String dealOpinions = confirmResultInput.getText().toString();

                if (!StringUtils.isEmpty(dealOpinions)) {
                    request.setDealOpinion(dealOpinions);
                }


                // The request is already built at this point, but it is discarded unless the
                // loaded alarm is at status 2; only then is it sent.
                if (AlarmCenterActivity.this.status != 2) {
                    ToastUtils.showToast(getContext(), "流程数据异常");

                    return;
                }


                submitReview(request);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }


    /**
     * 需要时通知告警列表刷新
     */
    @Override
    public void onReload() {
        // The string event "refreshAlarmFragment" is posted only after a review succeeded on this
        // screen.
        super.onReload();

        if (needRefreshList) {
            EventBus.getDefault().post("refreshAlarmFragment");
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.alarm_report_list_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manual_alarm_pic;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picker results are ignored. Both 188 and 909 are handled, although
        // openPictureSelector here only ever uses 909. The chosen media are converted to
        // attachments and passed to the rectification adapter's setItems.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                case 909:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    dealPhotoAdapter.setItems(MediaConverter.fromLocalMedia(selectList));

                    break;
            }
        }
    }

    @Override
    public void onDestroy() {

        // Each request whose id is still held is cancelled before the base class's teardown runs.
        if (!TextUtils.isEmpty(deleteRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(deleteRequestId);
        }

        if (!TextUtils.isEmpty(detailRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(detailRequestId);
        }

        if (!TextUtils.isEmpty(reviewRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(reviewRequestId);
        }

        if (!TextUtils.isEmpty(pendingRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(pendingRequestId);
        }


        super.onDestroy();
    }

    /**
     * 提交处理结果或整改结果
     */
    private void onSubmitClick(View view) {
        // The branch depends on status. At 0, the department assignment is sent directly after
        // confirmation. At 1, photos are uploaded first and onResult sends the request. Any other
        // status only shows a toast.
        AlarmStatusDealRequest request = new AlarmStatusDealRequest("/uas/v1/api/ecs/alarm/info/status/modify");

        // Status 0 needs at least one responsible department. The toast wording depends on
        // isViolationAlarm.
        if (status == 0) {
            if (CollectionUtils.isEmpty(selectedDepartments)) {
                ToastUtils.showToast(getContext(), isViolationAlarm ? getString(R.string.alarm_select_responsible_department1) : getString(R.string.alarm_select_responsible_department));
                return;
            }

            // Department ids are collected in selection order and sent as the request's department
            // list.
            List<String> departmentIds = new ArrayList<>();
            for (OrganizationNode node : selectedDepartments) {
                departmentIds.add(node.getId());
            }

            request.setAlarmId(Integer.valueOf(alarmId));
            request.setUserId(AppConfig.getSharedInstance().getId());

            // The opinion is optional at this step.
            String dealOpinions = dealResultInput.getText().toString();
            if (!TextUtils.isEmpty(dealOpinions)) {
                request.setDealOpinion(dealOpinions);
            }
            request.setDepartmentIds(departmentIds);

            // The request is built before the dialog opens. Confirming shows the loading indicator
            // and cancels any earlier review request before sending.
            showConfirmDialog(getString(R.string.common_decide_whether_to_submit), new ConfirmCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    AlarmCenterActivity.this.showLoadingRes(R.string.common_requesting, false);

                    if (!TextUtils.isEmpty(reviewRequestId)) {
                        BelvilorSdk.getInstance().cancelRequester(reviewRequestId);
                    }

                    submitReview(request);
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
        } else if (status == 1) {
            // The attachments are read before the confirm dialog opens, and that list is what gets
            // uploaded.
            List<Attachment> attachments = dealPhotoAdapter.getItems();

            // Both the rectification opinion and the rectifying person are required. They are
            // checked again in onResult after the upload.
            if (StringUtils.isEmpty(rectifyResultInput.getText().toString())) {
                ToastUtils.showToast(getContext(), getString(R.string.alarm_please_input_deal_opinions2));
                return;
            }

            if (StringUtils.isEmpty(rectifyPersonInput.getText().toString())) {
                ToastUtils.showToast(getContext(), getString(R.string.common_input_report_rectificationName));
                return;
            }

            // The upload task is created once and then reused; registering this fragment as its
            // callback is what routes the upload outcome to onResult.
            if (rectifyPresenter == null) {
                rectifyPresenter = new PatrolUploadTask();
                rectifyPresenter.setResultCallback(this);
            }

            // Confirming only starts the upload. The status request is sent later from onResult,
            // so the loading indicator stays up through both steps.
            showConfirmDialog(getString(R.string.common_decide_whether_to_submit), new ConfirmCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                    AlarmCenterActivity.this.showLoadingRes(R.string.common_requesting, false);

                    // 先上传图片，完成后在 onResult 中提交
                    rectifyPresenter.start(attachments);
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
        } else {
            // Statuses 2 and 3 are not submitted from this button; bindAlarmFields hides it for
            // them when the screen comes from the alarm center.
            ToastUtils.showToast(getContext(), "数据异常，当前状态有误");
        }
    }

    /**
     * 删除告警
     */
    private void onDeleteClick(View view) {
        // After confirmation, any earlier delete is cancelled and the delete API is called.
        // Success finishes the screen with RESULT_OK and a "delete" flag; failure is reported
        // through ResultNotifier.
        showConfirmDialog(getString(R.string.module_delete_sure), new ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {

                if (!TextUtils.isEmpty(deleteRequestId)) {
                    BelvilorSdk.getInstance().cancelRequester(deleteRequestId);
                }

                // The refresh event is posted as soon as the delete is requested, before its
                // result is known, and only for screens opened from the alarm center.
                if (fromAlarmCenter) {
                    EventBus.getDefault().post("refreshAlarmFragment");
                }

                deleteRequestId = BelvilorSdk.getInstance().deleteAlarmItem(alarmId, (success, taskId, response) -> {
                    if (success) {
                        Intent intent = new Intent();
                        intent.putExtra("delete", true);

                        AlarmCenterActivity.this.finishWithResult(Activity.RESULT_OK, intent);
                        AlarmCenterActivity.this.finishActivity();
                    } else {
                        ResultNotifier.showResult(taskId, response);
                    }
                });

                // The dialog closes right away without waiting for the delete result.
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * No request is sent here. The screen simply finishes with RESULT_OK and a "modify" flag in
     * the result intent.
     */
    private void onConfirmModifyClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("modify", true);

        finishWithResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    /**
     * Relies on onIntentReceived having set fromAlarmCenter and alarmId, because the button
     * listeners below are chosen from that flag and loading needs the id.
     */
    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        groupNameText = (TextView) view.findViewById(R.id.tv_group_name);
        confirmStatusText = (TextView) view.findViewById(R.id.tv_confirm_status);
        photoRecycler = (RecyclerView) view.findViewById(R.id.rv_alarm_photos);
        noPicLayout = (LinearLayout) view.findViewById(R.id.ll_image_no_pic);
        happenedLocalText = (TextView) view.findViewById(R.id.tv_happed_local);
        violationLevelText = (TextView) view.findViewById(R.id.tv_violation_level);
        violationLevelLayout = (LinearLayout) view.findViewById(R.id.ll_violation_level);
        eventDescText = (TextView) view.findViewById(R.id.tv_event_description);
        violationDeptTitle = (TextView) view.findViewById(R.id.tv_violation_department_title);
        violationDeptText = (TextView) view.findViewById(R.id.tv_violation_department);
        reportPersonText = (TextView) view.findViewById(R.id.tv_report_person);
        reportTimeText = (TextView) view.findViewById(R.id.tv_report_time);
        violationDeptLayout = (LinearLayout) view.findViewById(R.id.ll_violation_department);
        dealResultInput = (EditText) view.findViewById(R.id.ed_input_deal_result);
        dealResultTitle = (TextView) view.findViewById(R.id.tv_detal_result_title);
        dealResultText = (TextView) view.findViewById(R.id.tv_detal_result);
        responseDeptTitle = (TextView) view.findViewById(R.id.tv_response_department_title);
        responseDeptText = (TextView) view.findViewById(R.id.tv_response_department);
        selectDeptText = (TextView) view.findViewById(R.id.tv_select_department);
        dealNumberText = (TextView) view.findViewById(R.id.tv_edinput_number);
        dealPendingLayout = (LinearLayout) view.findViewById(R.id.ll_deal_pending_layout);
        rectificationLayout = (LinearLayout) view.findViewById(R.id.ll_rectification_layout);
        selectPhotoText = (TextView) view.findViewById(R.id.tv_select_photo);
        reportImageRecycler = (RecyclerView) view.findViewById(R.id.rv_alarm_report_image_recycler);
        rectifyResultTitle = (TextView) view.findViewById(R.id.tv_rectification_results_title);
        rectificationResultText = (TextView) view.findViewById(R.id.tv_tv_rectification_results);
        rectifyResultInput = (EditText) view.findViewById(R.id.ed_input_tv_rectification_results);
        rectifyNumberText = (TextView) view.findViewById(R.id.tv_edinput_rectification_number);
        rectifyPersonTitle = (TextView) view.findViewById(R.id.tv_rectification_person_title);
        rectifyPersonText = (TextView) view.findViewById(R.id.tv_rectification_person);
        rectifyPersonInput = (EditText) view.findViewById(R.id.tv_rectification_person_input);
        rectificationTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_rectification_time);
        rectificationTimeText = (TextView) view.findViewById(R.id.tv_rectification_time);
        confirmLayout = (LinearLayout) view.findViewById(R.id.ll_deal_confirm_layout);
        confirmResultTitle = (TextView) view.findViewById(R.id.tv_confirm_result_title);
        confirmResultText = (TextView) view.findViewById(R.id.tv_confirm_detal_result);
        confirmResultInput = (EditText) view.findViewById(R.id.ed_confirm_deal_result);
        confirmNumberText = (TextView) view.findViewById(R.id.tv_confirm_edinput_number);
        rectifyResultText = (TextView) view.findViewById(R.id.tv_review_result);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        cancelButton = (TextView) view.findViewById(R.id.button_cancel);

        // From the alarm center, the confirm button publishes and the cancel button rejects.
        // Otherwise they modify and delete. The listeners are fixed here, and bindAlarmFields sets
        // their labels and visibility later.
        View.OnClickListener confirmListener;
        if (!fromAlarmCenter) {
            confirmListener = clickedView -> onConfirmModifyClick(clickedView);
        } else {
            confirmListener = clickedView -> onConfirmPublishClick(clickedView);
        }
        confirmButton.setOnClickListener(confirmListener);

        View.OnClickListener cancelListener;
        if (!fromAlarmCenter) {
            cancelListener = clickedView -> onDeleteClick(clickedView);
        } else {
            cancelListener = clickedView -> onConfirmRejectClick(clickedView);
        }
        cancelButton.setOnClickListener(cancelListener);

        // rectifyResultText serves as the submit button. bindAlarmFields sets its label from the
        // status.
        rectifyResultText.setOnClickListener(clickedView -> onSubmitClick(clickedView));

        eventTypeLayout = (LinearLayout) view.findViewById(R.id.ll_event_type);
        eventTypeText = (TextView) view.findViewById(R.id.tv_event_type);
        carNumberLayout = (LinearLayout) view.findViewById(R.id.ll_event_car_number);
        carNumberTitle = (TextView) view.findViewById(R.id.tv_event_car_number_title);
        carNumberText = (TextView) view.findViewById(R.id.tv_event_car_number);
        carTypeLayout = (LinearLayout) view.findViewById(R.id.ll_event_car_type);
        carTypeTitle = (TextView) view.findViewById(R.id.tv_event_car_type_title);
        carTypeText = (TextView) view.findViewById(R.id.tv_event_car_type);
        violationTypeLayout = (LinearLayout) view.findViewById(R.id.ll_event_violation_type);
        violationTypeTitle = (TextView) view.findViewById(R.id.tv_event_violation_type_title);
        violationTypeText = (TextView) view.findViewById(R.id.tv_event_violation_type);
        reportingUnitLayout = (LinearLayout) view.findViewById(R.id.ll_reporting_unit);
        reportingUnitTitle = (TextView) view.findViewById(R.id.tv_reporting_unit_title);
        reportingUnitText = (TextView) view.findViewById(R.id.tv_reporting_unit);
        dealPendingTitle = (TextView) view.findViewById(R.id.tv_deal_pending_title);

        // Each field title is the string resource followed by a full-width colon.
        carNumberTitle.setText(getResources().getString(R.string.home_mine_center_alarm_event_car_number) + "：");
        carTypeTitle.setText(getResources().getString(R.string.home_mine_center_alarm_event_car_type) + "：");
        violationTypeTitle.setText(getResources().getString(R.string.home_mine_center_alarm_event_violation_type) + "：");
        reportingUnitTitle.setText(getString(R.string.common_reporting_unit) + "：");

        // The operation button stays hidden until updateStatusViews decides based on status.
        getTitleBar().getOperBtnLayout().setVisibility(View.GONE);

        // The title layout gets a transparent background, but only when the layout exists.
        if (getTitleBar().getTitleLayout() != null) {
            getTitleBar().getTitleLayout().setBackgroundResource(R.color.transparent);
        }

        if (fromAlarmCenter) {
            getTitleBar().setTitleText(R.string.module_alarm_detail);
        }

        // The picker styles are prepared before the detail load starts.
        initPictureStyles();
        loadAlarmDetail();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        // Both values are read here, before onViewReady uses them to wire the buttons and load the
        // alarm.
        alarmId = intent.getStringExtra(ALARM_ID_EXTRA);
        fromAlarmCenter = intent.getBooleanExtra(FROM_ALARM_CENTER_EXTRA, false);
    }


    /**
     * 显示部门名称
     */
    private void showDepartmentNames(List<ResourceInfo> infos) {

        // With no department infos, the department row is hidden, and the two name fields keep
        // whatever values they held before.
        if (CollectionUtils.isEmpty(infos)) {
            violationDeptLayout.setVisibility(View.GONE);
            return;
        }

        // Names are joined with "、" between them but not after the last one. For A, B, C this
        // gives "A、B、C"; a single entry gives "A".
        StringBuffer tempNames = new StringBuffer();
        for (int i = 0; i < infos.size(); i++) {
            if (infos.size() == 1) {
                tempNames.append(infos.get(i).getName());
            } else if (i == infos.size() - 1) {
                tempNames.append(infos.get(i).getName());
            } else {
                tempNames.append(infos.get(i).getName() + "、");
            }
        }

        // Only the first name goes into departmentNames. updateDealViews shows it for
        // non-violation alarms, for example "A" instead of "A、B".
        this.departmentNames = infos.get(0).getName();
        this.departmentNamesJoined = tempNames.toString();

        // This visibility can be overridden later by bindAlarmDetail, which hides the row for
        // audit codes 11 and 12.
        violationDeptLayout.setVisibility(StringUtils.isEmpty(this.departmentNamesJoined) ? View.GONE : View.VISIBLE);
        violationDeptText.setText(this.departmentNamesJoined);

        // The reporting unit row shows the same joined names.
        reportingUnitText.setText(this.departmentNamesJoined);
    }

    /**
     * 绑定告警详情
     */
    private void bindAlarm(AlarmDetailResponse response) {

        // The selection and photoList are reset on every bind so values from a previous load do
        // not carry over.
        selectedDepartments.clear();

        photoList.clear();

        // 告警详情对象
        AlarmEntity alarmEntity = response.getAlarm();

        List<ResourceInfo> infos = response.getResourceInfos();

        // When the response has no resource infos but names a submit unit, one info is built from
        // the submit unit's id and name and added to the response's list. Department names and the
        // department restore then use it.
        if (infos.size() == 0 && !TextUtils.isEmpty(alarmEntity.getSubmitUnit())) {
            ResourceInfo resourceInfo = new ResourceInfo();
            resourceInfo.setId(alarmEntity.getSubmitUnit());
            resourceInfo.setName(alarmEntity.getSubmitUnitName());
            infos.add(resourceInfo);
        }

        List<AlarmRectificationInfo> logInfos = response.getLogs();


        // bindAlarmFields must come first: it sets status, isViolationAlarm and isPhotoRequired,
        // which loadDepartments and updateStatusViews read.
        bindAlarmFields(alarmEntity);
        showDepartmentNames(infos);
        loadDepartments(infos);
        // Runs after showDepartmentNames because updateDealViews reads departmentNames and
        // departmentNamesJoined.
        updateStatusViews(logInfos);


        //隐藏加载
        dismissLoading();


        // 绑定事件类型、车辆等信息
        bindAlarmDetail(response);
    }

    private void bindAlarmDetail(AlarmDetailResponse response) {
        String eventTypeFieldLabel = response.getAlarm().getAlarmTypeName();
        String carNumberFieldValue = response.getAlarm().getCarNumber();
        String alarmCode = response.getAlarm().getAlarmTypeCode();
        String violationType = response.getVehicleInfo().getViolationType();
        String vehicleCategory = String.valueOf(response.getVehicleInfo().getCarType());
        String dealOpinion = response.getAlarm().getStatusName();
        String dealTime = response.getAlarm().getAuditTime();

        boolean isAudit = false;
        // Codes 11 and 12 switch to the audit layout; only code 11 also shows the car rows. For
        // example, code 12 shows event type and reporting unit but hides car number, car type and
        // violation type.
        if ("11".equals(alarmCode) || "12".equals(alarmCode)) {
            isAudit = true;
        } else {
            isAudit = false;
        }


        boolean isShowCarInfo = false;
        if ("11".equals(alarmCode)) {
            isShowCarInfo = true;
        } else {
            isShowCarInfo = false;
        }

        this.eventTypeLayout.setVisibility(isAudit ? View.VISIBLE : View.GONE);
        this.carNumberLayout.setVisibility(isAudit && isShowCarInfo ? View.VISIBLE : View.GONE);
        this.carTypeLayout.setVisibility(isAudit && isShowCarInfo ? View.VISIBLE : View.GONE);
        this.violationTypeLayout.setVisibility(isAudit && isShowCarInfo ? View.VISIBLE : View.GONE);
        this.reportingUnitLayout.setVisibility(isAudit ? View.VISIBLE : View.GONE);
        // Audit codes hide the violation department row that showDepartmentNames may have made
        // visible.
        if (isAudit) this.violationDeptLayout.setVisibility(View.GONE);

        // For audit codes, the deal section is reused: its title becomes audit information, the
        // result shows the status name, the department row shows the audit time, and the
        // rectification section is hidden.
        if (isAudit) {
            rectificationLayout.setVisibility(View.GONE);
            dealPendingTitle.setText(R.string.event_detail_audit_information);//审核信息
            dealResultTitle.setText(getString(R.string.event_detail_audit_result) + "：");
            dealResultText.setText(dealOpinion);
            responseDeptTitle.setText(getString(R.string.shift_audit_time) + "：");
            responseDeptText.setText(dealTime);
        }


        // These texts are set for every code but are only visible when the layouts above are
        // shown.
        eventTypeText.setText(eventTypeFieldLabel);
        carNumberText.setText(carNumberFieldValue);
        // The car type is stored as a number and displayed by name, matched against the level list
        // from loadAlarmDetail, e.g. carType 3 matches the item titled "3". If that separate
        // request has not filled alarmProcessLevels yet, the label is set when it does. With no
        // match, the previous text stays.
        boundCarType = vehicleCategory;
        bindCarType();
        violationTypeText.setText(violationType);


    }

    /**
     * Called from both request callbacks. The first item whose title equals boundCarType sets the
     * car-type label and the loop stops; with no match, the label is left unchanged.
     */
    private void bindCarType() {
        for (AlarmReportItem item : alarmProcessLevels) {
            if (TextUtils.equals(boundCarType, item.getTitle())) {
                carTypeText.setText(item.getContent());
                break;
            }
        }
    }

    /**
     * Maps the status to (pending, shown) pairs for each section. 0: deal is editable. 1: deal is
     * shown and rectification is editable. 2: deal and rectification are shown and confirm is
     * editable. 3: deal and rectification are shown and confirm is finished. Other values change
     * nothing.
     */
    private void updateStatusViews(List<AlarmRectificationInfo> logInfoList) {

        switch (status) {
            case 0:

                // At statuses 0 and 2, the operation button is visible only from the alarm center.
                // Status 3 defers to the usage history, and status 1 leaves it hidden.
                getTitleBar().getOperBtnLayout().setVisibility(fromAlarmCenter ? View.VISIBLE : View.GONE);

                updateDealViews(true, false, logInfoList);
                updateRectificationViews(false, false, logInfoList);
                updateConfirmViews(false, false, logInfoList);
                updateConfirmButtonViews(false, false, logInfoList);
                break;

            case 1:

                updateDealViews(false, true, logInfoList);
                updateRectificationViews(true, false, logInfoList);
                updateConfirmViews(false, false, logInfoList);
                updateConfirmButtonViews(false, false, logInfoList);
                break;

            case 2:

                getTitleBar().getOperBtnLayout().setVisibility(fromAlarmCenter ? View.VISIBLE : View.GONE);

                updateDealViews(false, true, logInfoList);
                updateRectificationViews(false, true, logInfoList);
                updateConfirmViews(true, false, logInfoList);
                updateConfirmButtonViews(false, false, logInfoList);
                break;

            case 3:

                updateDeleteButtonVisibility();

                updateDealViews(false, true, logInfoList);
                updateRectificationViews(false, true, logInfoList);
                updateConfirmViews(false, false, logInfoList);
                updateConfirmButtonViews(true, true, logInfoList);
                break;
            default:
                break;
        }


    }


    /**
     * Labels and hints switch on isViolationAlarm. The section is then either editable (pending),
     * filled from the logs (shown), or hidden.
     */
    private void updateDealViews(boolean isPending, boolean isShow, List<AlarmRectificationInfo> logInfos) {

        dealResultTitle.setText(isViolationAlarm ? getString(R.string.home_mine_center_alarm_detail_handle_result) : getString(R.string.home_mine_center_alarm_detail_handle_result1));

        dealResultInput.setHint(isViolationAlarm ? getString(R.string.alarm_please_input_deal_opinions) : getString(R.string.alarm_please_input_deal_opinions1));

        responseDeptTitle.setText(isViolationAlarm ? getString(R.string.alarm_responsible_department_2) : getString(R.string.alarm_responsible_department_3));

        selectDeptText.setHint(getString(isViolationAlarm ? R.string.alarm_select_responsible_department1 : R.string.alarm_select_responsible_department));

        if (isPending && !isShow) {
            // Outside the alarm center, the pending section is hidden and none of its inputs are
            // set up.
            dealPendingLayout.setVisibility(fromAlarmCenter ? View.VISIBLE : View.GONE);

            if (fromAlarmCenter) {

                dealResultText.setText("");
                responseDeptText.setText("");
                dealResultInput.setText("");


                dealResultInput.setVisibility(View.VISIBLE);

                dealNumberText.setVisibility(View.VISIBLE);


                selectDeptText.setVisibility(View.VISIBLE);

                // The department label opens the picker, and the picker writes its count back into
                // this label.
                selectDeptText.setOnClickListener(view -> showDepartmentPicker(view));


                // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set
                // to the drawable's minimum size before it is attached as the required-field
                // marker.
                Drawable requiredIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_required_field_flag);
                requiredIcon.setBounds(0, 0, requiredIcon.getMinimumWidth(), requiredIcon.getMinimumHeight());
                responseDeptTitle.setCompoundDrawables(requiredIcon, null, null, null);
                responseDeptTitle.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp_5));

                // Shows the typed length against 100; for example, 12 characters display "12/100".
                dealResultInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        dealNumberText.setText(s.length() + "/100");
                    }
                });

            }
        } else if (isShow) {

            // Log entries of type "1" are deal entries and type "3" are confirm entries. Later
            // entries overwrite earlier ones, so the last of each type wins.
            AlarmRectificationInfo dealInfo = null, confirmInfo = null;
            for (AlarmRectificationInfo info : logInfos) {
                if (String.valueOf(1).equals(info.getType())) {
                    dealInfo = info;
                } else if (String.valueOf(3).equals(info.getType())) {
                    confirmInfo = info;
                }
            }

            // Without a type "1" log entry, the section stays hidden even when the status asks for
            // it to be shown.
            if (dealInfo != null && !isPending) {

                dealResultInput.setVisibility(View.GONE);
                dealNumberText.setVisibility(View.GONE);


                responseDeptTitle.setCompoundDrawables(null, null, null, null);
                selectDeptText.setVisibility(View.GONE);


                // When a confirm entry exists, its opinion is shown instead of the deal entry's.
                String dealOpinions = confirmInfo != null ? confirmInfo.getOpinion() : dealInfo.getOpinion();

                if (!TextUtils.isEmpty(dealOpinions)) {
                    dealResultText.setText(dealOpinions);
                }


                // Violation alarms show all joined department names; other alarms show only the
                // first.
                if (!TextUtils.isEmpty(this.departmentNames) || !TextUtils.isEmpty(this.departmentNamesJoined)) {

                    responseDeptText.setText(isViolationAlarm ? this.departmentNamesJoined : this.departmentNames);
                }


                dealPendingLayout.setVisibility(View.VISIBLE);
            } else {
                dealPendingLayout.setVisibility(View.GONE);
            }
        } else {
            dealPendingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same three modes as updateDealViews, but for the rectification opinion, person,
     * time and photos.
     */
    private void updateRectificationViews(boolean isPending, boolean isShow, List<AlarmRectificationInfo> logInfos) {
        if (isPending && !isShow) {
            rectificationLayout.setVisibility(fromAlarmCenter ? View.VISIBLE : View.GONE);

            if (fromAlarmCenter) {

                // The editable photo list uses multi mode with an empty starting list.
                initDealPhotoList(true);

                selectPhotoText.setVisibility(View.VISIBLE);

                // When isPhotoRequired is set, the select-photo label's compound drawables are
                // removed.
                if (isPhotoRequired) {
                    selectPhotoText.setCompoundDrawables(null, null, null, null);
                }

                rectifyResultInput.setVisibility(View.VISIBLE);
                rectifyResultInput.setText("");

                rectifyNumberText.setVisibility(View.VISIBLE);

                rectifyPersonInput.setVisibility(View.VISIBLE);
                rectifyPersonInput.setText("");

                // The time row stays hidden while the rectification is still being entered.
                rectificationTimeLayout.setVisibility(View.GONE);


                // Required-field markers go on both the result title and the person title, each
                // with the same bounds and padding as in the deal section.
                Drawable requiredIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_required_field_flag);
                requiredIcon.setBounds(0, 0, requiredIcon.getMinimumWidth(), requiredIcon.getMinimumHeight());
                rectifyResultTitle.setCompoundDrawables(requiredIcon, null, null, null);
                rectifyResultTitle.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp_5));
                rectifyPersonTitle.setCompoundDrawables(requiredIcon, null, null, null);
                rectifyPersonTitle.setCompoundDrawablePadding((int) getContext().getResources().getDimension(R.dimen.dp_5));

                rectificationResultText.setText("");
                rectifyPersonText.setText("");
                rectificationTimeText.setText("");

                rectifyResultInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        rectifyNumberText.setText(s.length() + "/100");
                    }
                });
            }

        } else if (isShow) {

            // Only the first log entry of type "2" is used, because the loop breaks there (unlike
            // the deal scan, where the last entry wins).
            AlarmRectificationInfo rectificationInfo = null;
            for (AlarmRectificationInfo info : logInfos) {
                if (String.valueOf(2).equals(info.getType())) {
                    rectificationInfo = info;
                    break;
                }
            }

            if (rectificationInfo != null && !isPending) {

                // The read-only list is built with multi mode off; the photos found below then go
                // into it.
                initDealPhotoList(false);

                String rectifyPerson = rectificationInfo.getRectifyPerson();
                String applicant = rectificationInfo.getName();
                String rectifyOpinions = rectificationInfo.getOpinion();
                String rectificationTime = rectificationInfo.getRectifyTime();

                rectifyResultTitle.setCompoundDrawables(null, null, null, null);
                rectifyPersonTitle.setCompoundDrawables(null, null, null, null);

                selectPhotoText.setVisibility(View.GONE);
                rectifyResultInput.setVisibility(View.GONE);
                rectifyNumberText.setVisibility(View.GONE);
                rectifyPersonInput.setVisibility(View.GONE);
                rectificationTimeLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(rectifyOpinions)) {
                    rectificationResultText.setText(rectifyOpinions);
                }

                // If no rectifying person is recorded, the entry's name is shown instead.
                rectifyPersonText.setText(TextUtils.isEmpty(rectifyPerson) ? applicant : rectifyPerson);

                if (!TextUtils.isEmpty(rectificationTime)) {
                    rectificationTimeText.setText(rectificationTime);
                }

                List<String> rectifyPhotoUrls = rectificationInfo.getRectifyPhotoUrls();
                if (!CollectionUtils.isEmpty(rectifyPhotoUrls)) {
                    List<Attachment> photos = new ArrayList<>();

                    for (String url : rectifyPhotoUrls) {
                        String newUrl = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":10000" + url;

                        photos.add(new GalleryPhoto(newUrl));
                    }

                    // These photos go to setItems after the photoList that initDealPhotoList set.
                    dealPhotoAdapter.setItems(photos);
                    reportImageRecycler.setVisibility(View.VISIBLE);
                } else {
                    reportImageRecycler.setVisibility(View.GONE);
                }

                rectificationLayout.setVisibility(View.VISIBLE);
            } else {
                rectificationLayout.setVisibility(View.GONE);
            }
        } else {
            rectificationLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The confirm input is editable only from the alarm center. Its text and result are cleared,
     * and a watcher keeps the counter updated.
     */
    private void updateConfirmViews(boolean isPending, boolean isShow, List<AlarmRectificationInfo> logInfos) {
        if (isPending && !isShow) {
            confirmLayout.setVisibility(fromAlarmCenter ? View.VISIBLE : View.GONE);

            if (fromAlarmCenter) {

                confirmResultTitle.setText(getString(R.string.common_confirm_detail_information1));

                confirmResultInput.setVisibility(View.VISIBLE);
                confirmResultInput.setText("");

                confirmNumberText.setVisibility(View.VISIBLE);

                confirmResultText.setText("");

                confirmResultInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        confirmNumberText.setText(s.length() + "/100");
                    }
                });
            } else {
                confirmLayout.setVisibility(View.GONE);
            }

        } else {
            confirmLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Called last in every status case, so it decides the final visibility of confirmLayout. At
     * status 3, it shows the finished read-only view with a fixed result text. From the alarm
     * center at status 2, it keeps the layout visible. Otherwise it hides it.
     */
    private void updateConfirmButtonViews(boolean isShow, boolean isFinished, List<AlarmRectificationInfo> logInfos) {
        if (isShow && isFinished) {
            confirmLayout.setVisibility(View.VISIBLE);

            confirmResultInput.setVisibility(View.GONE);
            confirmNumberText.setVisibility(View.GONE);

            confirmResultTitle.setText(getString(R.string.common_confirm_detail_information2));
            confirmResultText.setText("确认发布");
        } else if (fromAlarmCenter && status == 2) {
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the fixed fields and the status flags that later steps depend on, and sets the action
     * buttons for the current status.
     */
    private void bindAlarmFields(AlarmEntity alarmEntity) {

        status = alarmEntity.getStatus();
        String statusInfo = alarmEntity.getStatusName();

        alarmStatusCode = alarmEntity.getAlarmTypeCode();
        // With an empty type code, isViolationAlarm and isPhotoRequired keep their previous
        // values, which are false on the first load.
        if (!TextUtils.isEmpty(alarmStatusCode)) {

            if (alarmStatusCode.equals("6") || alarmStatusCode.equals("8")) {
                isViolationAlarm = true;
            } else {
                isViolationAlarm = false;
            }

            isPhotoRequired = alarmStatusCode.equals("7") || alarmStatusCode.equals("9") || alarmStatusCode.equals("11");

        }

        String alarmTypeGroupName = alarmEntity.getAlarmTypeName();

        List<String> photoUrlList = alarmEntity.getPhotoUrls();
        String happenedLocal = alarmEntity.getHappenedLocation();
        String eventDesc = alarmEntity.getDescription();
        String violationLevel = alarmEntity.getViolationLevel();
        String reportPerson = alarmEntity.getReportPerson();
        String reportTime = alarmEntity.getReportTime();

        String confirmStatus = "";

        int confirmStatusTextColor;
        // Each status chooses a color. Only statuses 0 and 1 set a submit label: status 0's label
        // depends on isViolationAlarm, and status 1 uses "提交审核".
        switch (status) {

            case 0:

                confirmStatus = isViolationAlarm ? "确认发布" : "确认整改";

                confirmStatusTextColor = getContext().getResources().getColor(R.color.color_FE9556);

                break;

            case 1:

                confirmStatus = "提交审核";

                confirmStatusTextColor = getContext().getResources().getColor(R.color.color_588EFF);

                break;

            case 2:

                confirmStatusTextColor = getResources().getColor(R.color.color_FFC72F);
                break;

            case 3:

                confirmStatusTextColor = getContext().getResources().getColor(R.color.color_67C23A);

                break;

            default:

                confirmStatusTextColor = getContext().getResources().getColor(R.color.color_FE9556);

                break;

        }

        // For codes 11 and 12, status 1 takes the color normally used for status 2, and status 2
        // takes the color normally used for status 3. Status 0 keeps its usual color.
        if ("11".equals(alarmStatusCode) || "12".equals(alarmStatusCode)) {

            if (status == 0) {
                confirmStatusTextColor = getResources().getColor(R.color.color_FE9556);
            }

            if (status == 1) {
                confirmStatusTextColor = getResources().getColor(R.color.color_FFC72F);
            }


            if (status == 2) {
                confirmStatusTextColor = getResources().getColor(R.color.color_67C23A);
            }


        }


        groupNameText.setText(alarmTypeGroupName);
        confirmStatusText.setText(statusInfo);
        confirmStatusText.setTextColor(confirmStatusTextColor);

        // With no photo URLs, the placeholder is shown. Otherwise a new adapter receives the
        // photos with absolute URLs built as in updateRectificationViews.
        if (CollectionUtils.isEmpty(photoUrlList)) {
            noPicLayout.setVisibility(View.VISIBLE);
            photoRecycler.setVisibility(View.GONE);
        } else {

            noPicLayout.setVisibility(View.GONE);

            initPhotoList();


            List<Attachment> photos = new ArrayList<>();

            for (String url : photoUrlList) {

                String newUrl = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":10000" + url;

                photos.add(new GalleryPhoto(newUrl));
            }

            if (photoAdapter != null) {
                photoAdapter.setItems(photos);
            }
        }

        if (!TextUtils.isEmpty(happenedLocal)) {
            happenedLocalText.setText(happenedLocal);
        }


        // The violation level is shown only for violation codes, and not for code 8. For other
        // codes, its text is cleared and its row hidden.
        if (!TextUtils.isEmpty(alarmStatusCode)) {
            violationLevelText.setText(isViolationAlarm ? violationLevel : "");


            if (isViolationAlarm) {
                if (alarmStatusCode.equals("8")) {
                    violationLevelLayout.setVisibility(View.GONE);
                } else {
                    violationLevelLayout.setVisibility(View.VISIBLE);
                }

            } else {
                violationLevelLayout.setVisibility(View.GONE);
            }

            // The department row's title also switches between the violation wording and the
            // responsible-department wording.
            violationDeptTitle.setText(isViolationAlarm ? getString(R.string.alarm_violation_department) : getString(R.string.alarm_responsible_department_2));
        }


        if (!TextUtils.isEmpty(eventDesc)) {
            eventDescText.setText(eventDesc);
        }

        if (!TextUtils.isEmpty(reportPerson)) {
            reportPersonText.setText(reportPerson);
        }

        if (!TextUtils.isEmpty(reportTime)) {
            reportTimeText.setText(reportTime);
        }


        // From the alarm center, the submit label is visible at statuses 0 and 1, and publish and
        // reject appear only at status 2. Otherwise the submit label is hidden, and modify and
        // delete appear only at status 0.
        if (fromAlarmCenter) {
            rectifyResultText.setVisibility((status == 2) | (status == 3) ? View.GONE : View.VISIBLE);
            rectifyResultText.setText(confirmStatus);


            confirmButton.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
            confirmButton.setText("确认发布");

            cancelButton.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
            cancelButton.setText("驳回");


        } else {

            rectifyResultText.setVisibility(View.GONE);


            confirmButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);

            cancelButton.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        }


    }

    /**
     * 回显已选的责任部门
     */
    private void loadDepartments(List<ResourceInfo> resourceInfo) {

        // The earlier selection is restored only at status 0, by loading the department tree and
        // matching each resource id against it.
        if (CollectionUtils.isEmpty(resourceInfo)) {
            return;
        }


        if (status == 0) {

            pendingRequestId = BelvilorSdk.getInstance().getNewTreeDepartment((success, taskId, response) -> {

                // The success flag is not checked; any response that carries a department list is
                // used.
                if (response != null && response.getDepartments() != null) {

                    for (ResourceInfo organListNode : resourceInfo) {
                        if (!CollectionUtils.isEmpty(response.getDepartments())) {
                            // findDepartmentByName reports a match by throwing ReportException
                            // with the node. A caught node is added only if it has an organization
                            // name, and an id with no match adds nothing. For example, ids D1 and
                            // D9 where only D1 exists give one department.
                            try {
                                findDepartmentByName(organListNode.getId(), response.getDepartments());

                            } catch (ReportException e) {
                                if (e.getError() != null && !StringUtils.isEmpty(e.getError().getOrganizationName())) {
                                    selectedDepartments.add(e.getError());
                                }

                            }
                        }
                    }

                    // The label shows the restored count, for example "已选择1个部门", or becomes empty
                    // when nothing matched.
                    selectDeptText.setText(CollectionUtils.isEmpty(selectedDepartments) ? "" : "已选择" + selectedDepartments.size() + "个部门");


                }

            });


        }

    }


    /**
     * 初始化整改图片列表
     */
    private void initDealPhotoList(boolean isPending) {

        // A new adapter is created on every call. Multi mode is on only when the list is editable,
        // so only then can photos be added.
        dealPhotoAdapter = new OrderAppendixAdapter(getContext());
        dealPhotoAdapter.setShowMode(2);
        dealPhotoAdapter.setMultiMode(isPending);

        if (isPending) {

            List<Attachment> attachments = new ArrayList<>();

            // The editable list starts from an empty list, and the setItems call with photoList at
            // the end of this method follows it.
            dealPhotoAdapter.setItems(attachments);
        }

        dealPhotoAdapter.setListener(new OrderAppendixAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Attachment appendix) {

                // 添加凭证
                if (OrderAppendixAdapter.ADD_TAG.equals(appendix.getSummary())) {

                    showPhotoModeDialog(true);
                }

                // 查看大图
                else if (appendix instanceof GalleryPhoto) {
                    List<Map<String, String>> imageInfoList = new ArrayList<>();

                    Map<String, String> imageInfo = new HashMap<>();
                    imageInfo.put("photoactivity_image_url", appendix.getUrl());
                    imageInfo.put("photoactivity_image_name", "");

                    imageInfoList.add(imageInfo);

                    PhotoActivity.start(imageInfoList, 0);
                }

                // 查看视频
                else if (appendix instanceof VideoInfo) {
                    Intent intent = new Intent();
                    intent.putExtra("url", appendix.getUrl());

                    PlaceHolderActivity.startFragment(VideoRecordPlayFragment.class, intent);
                }

            }
        });

        // Same four-column grid and decoration as the alarm photo list.
        reportImageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        reportImageRecycler.addItemDecoration(new GridItemDecoration(20, 0));
        reportImageRecycler.setAdapter(dealPhotoAdapter);

        dealPhotoAdapter.setItems(photoList);
    }

    /**
     * 图片上传完成后提交整改结果
     */
    @Override
    public void onResult(boolean result, List<AlarmFile> photoUrls) {

        // Runs after the upload. On failure, the loading indicator is dismissed and a retry toast
        // is shown; nothing is sent.
        if (result) {

            AlarmStatusDealRequest request = new AlarmStatusDealRequest("/uas/v1/api/ecs/alarm/info/status/modify");

            request.setAlarmId(Integer.valueOf(alarmId));

            // Both inputs are validated again because they are read after the upload, not when it
            // started. An empty value dismisses the loading indicator and stops.
            String dealOpinions = rectifyResultInput.getText().toString();
            if (StringUtils.isEmpty(dealOpinions)) {
                dismissLoading();

                ToastUtils.showToast(getContext(), getString(R.string.alarm_please_input_deal_opinions2));
                return;
            }

            String rectifyPerson = rectifyPersonInput.getText().toString();
            if (StringUtils.isEmpty(rectifyPerson)) {
                dismissLoading();

                ToastUtils.showToast(getContext(), getString(R.string.common_input_report_rectificationName));
                return;
            }


            // Each file id is followed by a comma, so ids 5 and 8 become "5,8,", and no uploaded
            // files give an empty string.
            StringBuffer tempNames = new StringBuffer();

            for (int i = 0; i < photoUrls.size(); i++) {
                tempNames.append(photoUrls.get(i).getFileId() + ",");
            }

            request.setFileIds(tempNames.toString());
            request.setDealOpinion(dealOpinions);
            request.setUserId(AppConfig.getSharedInstance().getId());
            request.setRectifyPerson(rectifyPerson);


            submitReview(request);


        } else {
            dismissLoading();
            ToastUtils.showToast(getContext(), "上传图片失败,请稍后重试");
        }

    }


    /**
     * Stores the request id for cancellation. Success sets needRefreshList and triggers a back
     * press; failure dismisses the loading indicator and shows the server message if there is one.
     */
    private void submitReview(AlarmStatusDealRequest request) {
        reviewRequestId = BelvilorSdk.getInstance().reviewAlarm(request, (success, taskId, response) -> {

            if (success) {

                needRefreshList = true;

                AlarmCenterActivity.this.getActivity().onBackPressed();
            } else {
                dismissLoading();

                if (!TextUtils.isEmpty(response.getRetMsg())) {
                    ToastUtils.showToast(getContext(), response.getRetMsg());
                }
            }
        });
    }

    /**
     * 显示拍照弹窗
     */
    private void showPhotoModeDialog(boolean isImage) {

        // The bottom dialog is created once with full width and then reused.
        if (photoModeDialog == null) {
            photoModeDialog = new BaseDialog(getContext());
            photoModeDialog.setContentView(R.layout.dialog_select_photo_mode);
            photoModeDialog.setGravity(Gravity.BOTTOM);
            photoModeDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The listener is replaced on every call so that the isImage value from this call is used.
        // The photo option opens the camera and the local option opens the gallery.
        photoModeDialog.setOnClickListener((view) -> {
            switch (view.getId()) {
                case R.id.tv_cancel:
                    if (photoModeDialog != null && photoModeDialog.isShowing()) {
                        photoModeDialog.dismiss();
                    }
                    break;

                case R.id.tv_photo: {
                    openPictureSelector(isImage, false);

                    photoModeDialog.dismiss();
                    break;
                }

                case R.id.tv_photo_local: {
                    openPictureSelector(isImage, true);

                    photoModeDialog.dismiss();
                    break;
                }

                default:
                    break;
            }
        }, new int[]{R.id.tv_photo, R.id.tv_photo_local, R.id.tv_cancel});


        // The dialog is shown only if it is not already showing.
        if (photoModeDialog != null && !photoModeDialog.isShowing()) {
            photoModeDialog.show();
        }
    }

    /**
     * 设置编辑框不可点击不可输入
     */
    private void setEditTextEnabled(EditText editText, boolean isEnabled) {
        // When disabling, focus is removed, the keyboard is hidden and the key listener is cleared
        // so no text can be entered.
        editText.setFocusable(isEnabled);
        editText.setFocusableInTouchMode(isEnabled);
        if (!isEnabled) {
            hideKeyboard();
            editText.setKeyListener(null);
        }
    }

    /**
     * 打开图片或视频选择器
     */
    private void openPictureSelector(boolean isImage, boolean isVideoLocal) {
        // Three paths all return through request code 909 to onActivityResult: an image gallery
        // (compressed) when isImage and isVideoLocal are both true, the image camera
        // (uncompressed) when only isImage is true, and a 15-second video camera otherwise.
        isImageMode = isImage;

        if (isImageMode) {

            if (isVideoLocal) {
                // Single image picked from the gallery, without the in-gallery camera button,
                // compressed at quality 80; images under 100 KB are not compressed.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideImageEngine.getInstance())
                        .setPictureStyle(pictureStyle)//动态自定义相册主题
                        .setPictureCropStyle(cropStyle)//动态自定义裁剪主题
                        .selectionMode(PictureConfig.SINGLE)//单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(false) // 是否可播放音频
                        .isCamera(false)// 是否显示拍照按钮
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .compressQuality(80)// 图片压缩后输出质量 0~ 100
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .openClickSound(false)// 是否开启点击声音
                        .cutOutQuality(90)// 裁剪输出质量
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(909);
            } else {
                // Single image taken with the camera, compression off; the other options match the
                // gallery path.
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideImageEngine.getInstance())
                        .setPictureStyle(pictureStyle)//动态自定义相册主题
                        .setPictureCropStyle(cropStyle)//动态自定义裁剪主题
                        .selectionMode(PictureConfig.SINGLE)//单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(false) // 是否可播放音频
                        .isCamera(false)// 是否显示拍照按钮
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .compressQuality(80)// 图片压缩后输出质量 0~ 100
                        .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .openClickSound(false)// 是否开启点击声音
                        .cutOutQuality(90)// 裁剪输出质量
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(909);
            }
        } else {


            // Video recording with multiple selection, limited to 15 seconds per recording.
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofVideo())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)//动态自定义相册主题
                    .setPictureCropStyle(cropStyle)//动态自定义裁剪主题
                    .selectionMode(PictureConfig.MULTIPLE)//多选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .recordVideoSecond(15)//录制视频秒数
                    .isCamera(false)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .compressQuality(80)// 图片压缩后输出质量 0~ 100
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .cutOutQuality(90)// 裁剪输出质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(909);
        }
    }

    /**
     * 查找部门，找到时以 ReportException 抛出
     */
    private OrganizationNode findDepartmentByName(String departmentNumber, final List<OrganizationNode> oganList) throws ReportException {

        // A depth-first search in list order that compares each node's id with departmentNumber. A
        // match is reported only by throwing ReportException, which propagates out of the
        // recursive calls and ends the whole search at the first hit. Callers must catch it;
        // otherwise the method returns null.
        if (CollectionUtils.isEmpty(oganList)) {
            return null;
        }

        for (OrganizationNode node : oganList) {

            if (node.getId().equals(departmentNumber)) {
                throw new ReportException(node);
            }

            if (!CollectionUtils.isEmpty(node.getChildren())) {

                findDepartmentByName(departmentNumber, node.getChildren());
            }
        }
        return null;
    }


}
