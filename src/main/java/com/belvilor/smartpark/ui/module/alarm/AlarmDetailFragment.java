/*
 * Shows the details of one alarm record passed in through the launching intent: its picture, type
 * icon, name, device and time, with actions to replay the recording or open live video from the
 * alarm's camera. There are two handling flows. A group type of "2" selects check mode, which
 * fetches the disposal info and shows either the stored result read-only or a manual disposal
 * form. Any other group type uses the older confirm flow, where a remark is sent with a confirm
 * request. onViewReady reads alarmInfo, alarmImageRes and isCheckMode, so onIntentReceived must
 * fill them first. The SDK callbacks update alarmInfo's confirm state, check state or picture
 * before the show methods read those values back, and dealChanged decides whether needsRefresh
 * reports RESULT_OK to the caller.
 */
package com.belvilor.smartpark.ui.module.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.department.DepartmentSelectDialog2;
import com.belvilor.smartpark.device.DeviceManager;
import com.belvilor.smartpark.ui.browse.dialog.FullBrowseFragment;
import com.belvilor.smartpark.ui.module.replay.ReplayFragment;
import com.belvilor.smartpark.ui.module.videotape.snap.MyPhotoView;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.FileUtils;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.alarm.confirm.AlarmConfirm;
import com.belvilor.towerlibrary.protocol.alarm.dispose.AlarmBrief;
import com.belvilor.towerlibrary.protocol.alarm.dispose.AlarmCheckRecord;
import com.belvilor.towerlibrary.protocol.alarm.dispose.DisposeInfo;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.belvilor.towerlibrary.protocol.level.Level;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.file.LogUtils;
import app.device.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 报警详情
 */

public class AlarmDetailFragment extends BaseFragment2 implements View.OnClickListener {


    /**
     * Intent extra key for the alarm record text; onIntentReceived passes its value to
     * AlarmRecord.parseFrom.
     */
    public static final String ALARM_INFO_KEY = "alarm_info";

    /**
     * Intent extra key for the drawable resource of the alarm type icon; R.drawable.image_default
     * is used when it is absent.
     */
    public static final String ALARM_IMAGE_KEY = "alarm_image";

    /**
     * Intent extra key for the alarm group type. Its value is sent with every confirm or check
     * request, and the value "2" switches the screen into check mode.
     */
    public static final String ALARM_GROUP_TYPE_KEY = "alarm_group_type";

    /**
     * Permission code passed to AppConfig.hasPermission; without it, the statistics success and
     * failure buttons only show a denial toast.
     */
    public static final int PERMISSION_ALARM_CODE = 7;

    private MyPhotoView photoView;             /** 报警图片控件 */

    private TextView statusText;               /** 处理状态 */

    private View confirmButtonView;            /** 统计成功 */

    private View cancelButtonView;             /** 统计失败 */

    private ImageView alarmTypeImage;          /** 报警类型 */

    private View noPicLayout;                  /** 无图片提示 */

    private TextView nameText;                 /** 报警名称 */

    private TextView vcuNameText;              /** 报警设备 */

    private TextView timeText;                 /** 报警时间 */

    private TextView recordText;               /** 回放录像 */

    private TextView browseText;               /** 浏览视频 */

    private TextView cancelText;               /** 取消处理 */

    private EditText dealTipEdit;              /** 备注信息 */

    private TextView confirmText;              /** 确认处理 */

    private RelativeLayout picDealLayout;      /** 提示图片控件 */

    private TextView dealText;                 /** 添加处理 */

    private int alarmImageRes;                 /** 报警类型图片资源 */

    private LinearLayout oldDealLayout;        /** 确认处理布局 */

    private ConstraintLayout newDealLayout;    /** 核查处理布局 */

    private TextView informationResultText;    /** 查看信息结果 */

    private RadioGroup resultRadioGroup;       /** 查看结果 */

    private RadioButton successRadio, errorRadio;

    private TextView responseDepartmentText;   /** 责任部门提示信息 */

    private EditText suggestionEdit;           /** 整改意见 */

    private EditText penaltyAmountEdit;        /** 处罚金额 */

    private TextView selectDepartmentText;     /** 选择责任部门文本框 */

    private TextView confirmButtonText;        /** 确认按钮 */

    private Group checkGroup;                  /** 查看布局  */

    private AlarmRecord alarmInfo = new AlarmRecord();           /** 报警信息 */

    private String groupType = null;           /** 父窗口传递过来的GroupType */

    private boolean isCheckMode = false;       /** GroupType为2时为核查模式 */

    /**
     * Set only after a confirm or check request succeeds; needsRefresh then marks the activity
     * result as RESULT_OK so the caller reloads.
     */
    private boolean dealChanged = false;

    private Camera2 camera;                   /** 报警对应的镜头 */

    /**
     * Permission result cached once in onIntentReceived; later permission changes are not seen
     * while this screen is open.
     */
    private boolean hasPermission;

    /**
     * Id returned by the SDK for the last manual disposal request.
     */
    private String dealRequestId;

    /**
     * Id of the pending disposal-info request; loadAlarmDetail cancels that request before it
     * starts a new one.
     */
    private String alarmInfoRequestId;

    private Vibrator vibrator; /* 震动效果 */

    /**
     * Holds the host activity, captured in onIntentReceived, for toasts, Glide and the vibrator.
     */
    private Context context;

    /** 处理结果回调 */

    private ResultCallback<String> actionCallback = new ResultCallback<String>() {

        // On failure the check state is reset to 0 (unhandled) so the record does not keep a
        // half-applied result.
        @Override
        public void onResult(boolean isSuccess, int errorCode, String errorMsg) {

            dismissLoading();
            if (isSuccess) {

                ToastUtils.showToast(getActivity(), getString(R.string.common_handle_success));
                afterHandleSuccess();

                Intent intent = new Intent();
                // RESULT_OK tells the launching screen that the alarm changed.
                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                alarmInfo.setCheckState(0);
                ToastUtils.showToast(getActivity(), errorMsg);
            }
        }
    };

    /**
     * Downloads the alarm picture and saves it to external storage, triggered by a long press on
     * the photo. Does nothing when there is no record or no picture URL.
     */
    private void downloadImage() {
        if (alarmInfo == null || TextUtils.isEmpty(alarmInfo.getAlarmPic())) {
            return;
        }
        //使手机震动
        vibrator.vibrate(1000L);
        // Glide fetches the image as a File in its own cache; the callback then copies that file,
        // so a failed copy never leaves the cached copy broken.
        Glide.with(context).asFile().load(alarmInfo.getAlarmPic()).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                if (resource != null) {
                    try {
                        //新建一个文件
                        String path = Environment.getExternalStorageDirectory() + "/com.example.alarmapp/image/";
                        // Makes sure the target folder exists before the copy; mkdirs also creates
                        // any missing parent folders.
                        File imageFile = new File(path, "pictures");
                        if (!imageFile.exists()) {
                            imageFile.mkdirs();
                        }
                        // The current time in milliseconds as the file name keeps each download
                        // distinct, for example 1700000000000.jpg.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        //生成图片文件
                        File file = new File(imageFile, fileName);
                        //把glide加载的图片写到上面生成的文件中
                        boolean copySuccess = FileUtils.copyFile(resource, file);
                        if (copySuccess) {
                            //通知图库更新
                            FileUtil.scanMediaFile(file.getPath(), getContext());
                            Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean needsRefresh() {
        // When a deal was saved, sets RESULT_OK before the base class decides whether to refresh.
        if (dealChanged) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        return super.needsRefresh();
    }

    @Override
    public void onClick(View view) {

        // 统计成功
        if (view.getId() == R.id.button_confirm) {

            // The statistics success and failure buttons only open the remark prompt when the user
            // has the alarm permission (code 7).
            if (hasPermission) {
                showStatistics(true);
            } else {
                ToastUtils.showToastRes(context, R.string.module_snap_permission_denied);
            }
        }

        // 统计失败
        else if (view.getId() == R.id.button_cancel) {

            if (hasPermission) {
                showStatistics(false);
            } else {
                ToastUtils.showToastRes(context, R.string.module_snap_permission_denied);
            }
        }

        // 回放录像
        else if (view.getId() == R.id.tv_record) {

            // Replay and browse both need the camera found for the alarm's device id in
            // onIntentReceived.
            if (null == camera) {
                ToastUtils.showToast(getActivity(), getString(R.string.error_camera_not_exist));
                return;
            }

            try {
                // The alarm time must match yyyy-MM-dd HH:mm:ss. On a ParseException the exception
                // is logged and nothing opens. The Calendar step returns the same instant in epoch
                // milliseconds.
                Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(alarmInfo.getAlarmTime());
                Calendar calendar = Calendar.getInstance(); //得到日历
                calendar.setTime(time);//把报警时间赋给日历
                long replayTime = calendar.getTime().getTime();

                Intent intent = new Intent();
                intent.putExtra("cam_id", camera.getId());
                // The replay screen receives the camera id, name, alarm instant as its anchor
                // time, camera type 2 and node level TWO.
                intent.putExtra("cam_type", 2);
                intent.putExtra("cam_name", camera.getName());
                intent.putExtra("anchor_time", replayTime);
                intent.putExtra("node_type", Level.TWO.getValue());
                PlaceHolderActivity.startFragment(ReplayFragment.class, intent);
            } catch (ParseException e) {
                LogUtils.logException(e);
            }
        }

        // 浏览视频
        else if (view.getId() == R.id.tv_browse) {

            if (null == camera) {
                ToastUtils.showToast(getActivity(), getString(R.string.error_camera_not_exist));
                return;
            }

            // Live browsing is refused for offline cameras, because there would be no stream to
            // show.
            if (!camera.isOnline()) {
                ToastUtils.showToastRes(getActivity(), R.string.error_camera_offline);
                return;
            }

            Intent intent = new Intent();
            PayloadBean cam = new PayloadBean();
            cam.setDeviceId(this.camera.getId());
            cam.setDeviceName(this.camera.getName());
            cam.setDeviceType(this.camera.getPtzType());
            // The camera passed to the browse screen is marked with status 1, after the isOnline
            // check above has passed.
            cam.setStatus(1);

            intent.putExtra("ext_cam", cam);
            PlaceHolderActivity.startFragment(FullBrowseFragment.class, intent);
        }

        // 确认
        else if (view.getId() == R.id.tv_alarm_pic_confirm) {

            // The confirm label submits and the cancel label (flag true) only resets the panel;
            // check mode routes both to confirmCheck and the older flow to confirmDeal.
            if (isCheckMode) {
                confirmCheck(false);
            } else {
                confirmDeal(false);
            }
        }

        // 取消
        else if (view.getId() == R.id.tv_alarm_pic_cancel) {

            if (isCheckMode) {
                confirmCheck(true);
            } else {
                confirmDeal(true);
            }
        }

        // 添加处理
        else if (view.getId() == R.id.tv_alarm_pic_deal) {
            showDealPrompt();
        }
    }

    /**
     * 统计成功和失败，并筛选出报警状态
     *
     * @param flag true：成功 false：失败
     */
    private void showStatistics(boolean flag) {
        // Opens the remark panel. The label text carries the success or failure word, and
        // confirmCheck later reads that word to choose the check result, so the chosen outcome is
        // stored only in this text.
        picDealLayout.setVisibility(View.VISIBLE);
        dealTipEdit.setVisibility(View.VISIBLE);
        confirmText.setText(getString(R.string.module_alarm_confirm_tip,
                getString(flag ? R.string.module_alarm_statistics_success : R.string.module_alarm_statistics_error)));

        // Hides the statistics buttons and status while the prompt is open, so only the remark
        // panel's confirm and cancel labels act.
        confirmButtonView.setVisibility(View.GONE);
        cancelButtonView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    /**
     * 添加处理
     */
    private void showDealPrompt() {
        // Opens the remark panel for the older confirm flow and hides the add-deal label until the
        // user confirms or cancels.
        picDealLayout.setVisibility(View.VISIBLE);
        dealTipEdit.setVisibility(View.VISIBLE);
        confirmText.setText(getString(R.string.module_alarm_confirm_tip,
                getString(R.string.module_alarm_deal)));

        dealText.setVisibility(View.GONE);
    }

    /**
     * A true flag restores the add-deal label and clears the remark. A false flag sends an
     * AlarmConfirm with confirm type 1 and the trimmed remark. On success the record's confirm
     * state becomes 1 and showOldDeal shows the read-only result; on failure the state becomes 0
     * and the error is reported.
     */
    private void confirmDeal(boolean flag) {
        if (flag) {
            dealText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            picDealLayout.setVisibility(View.GONE);
            dealTipEdit.setVisibility(View.GONE);
            dealTipEdit.setText("");
            return;
        }

        showLoadingRes(R.string.common_requesting, false);
        // The remark is captured before the request so the callback shows exactly what was sent,
        // even if the field changes later.
        final String strDeal = dealTipEdit.getText().toString().trim();

        AlarmConfirm request = new AlarmConfirm();
        request.setAlarmId(alarmInfo.getAlarmId());
        request.setAlarmGroupType(groupType);
        request.setCameraId(alarmInfo.getDeviceId());
        request.setAlarmTime(alarmInfo.getAlarmTime());
        request.setConfirmType(1);
        request.setConfirmDesc(strDeal);

        BelvilorSdk.getInstance().getAlarmConfirm(request, new ResultCallback<String>() {

            @Override
            public void onResult(boolean isSuccess, int errorCode, String errorMsg) {

                dismissLoading();
                if (isSuccess) {
                    dealChanged = true;
                    ToastUtils.showToast(getActivity(), getString(R.string.common_handle_success));
                    alarmInfo.setConfirmState(1);
                    showOldDeal(strDeal);
                } else {
                    alarmInfo.setConfirmState(0);
                    ResultNotifier.showResult(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * A true flag brings back the statistics buttons and clears the remark. A false flag turns the
     * prompt text into a check result and sends it through getAlarmCheck.
     */
    private void confirmCheck(boolean flag) {
        if (flag) {
            confirmButtonView.setVisibility(View.VISIBLE);
            cancelButtonView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            picDealLayout.setVisibility(View.GONE);
            dealTipEdit.setVisibility(View.GONE);
            dealTipEdit.setText("");
            return;
        }
        showLoadingRes(R.string.common_requesting, false);
        String textToParse = dealTipEdit.getText().toString().trim();
        // Example: after showStatistics(true) the label contains the success word, so checkState
        // becomes 2. After showStatistics(false) it becomes 1. If neither word is found, it stays
        // 0.
        int checkState = 0; // 主要是指状态
        String textAlarm = confirmText.getText().toString().trim();
        if (!StringUtils.isBlank(textAlarm)) {
            if (textAlarm.contains(getString(R.string.module_alarm_statistics_success))) {
                checkState = 2;
            } else if (textAlarm.contains(getString(R.string.module_alarm_statistics_error))) {
                checkState = 1;
            }
        }

        AlarmConfirm request = new AlarmConfirm();
        request.setAlarmId(alarmInfo.getAlarmId());
        request.setAlarmGroupType(groupType);
        request.setCameraId(alarmInfo.getDeviceId());
        request.setAlarmTime(alarmInfo.getAlarmTime());
        request.setCheckResult(checkState);
        request.setConfirmDesc(textToParse);

        // Copied into a final local so the lambda can capture it; on success showNewDeal reads it
        // from the record and picks the matching status.
        final int finalCheckState = checkState;
        BelvilorSdk.getInstance().getAlarmCheck(request, (isSuccess, errorCode, errorMsg) -> {
            dismissLoading();
            if (isSuccess) {
                dealChanged = true;
                ToastUtils.showToast(getActivity(), getString(R.string.common_handle_success));
                alarmInfo.setCheckState(finalCheckState);
                showNewDeal(textToParse);
            } else {
                alarmInfo.setCheckState(0);
                ResultNotifier.showResult(errorCode, errorMsg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_pic;
    }

    @Override
    public int getTitleResId() {
        return R.string.module_alarm_detail;
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        // Context is taken here because later views and callbacks use it for toasts, Glide and the
        // vibrator.
        context = getActivity();

        alarmInfo.parseFrom(intent.getStringExtra(ALARM_INFO_KEY));
        alarmImageRes = intent.getIntExtra(ALARM_IMAGE_KEY, R.drawable.image_default);

        groupType = intent.getStringExtra(ALARM_GROUP_TYPE_KEY);
        // Only the exact string "2" turns on check mode; null, blank or any other value keeps the
        // older confirm flow.
        if (!StringUtils.isBlank(groupType) && groupType.equals("2")) {
            isCheckMode = true;
        }
        // Camera lookup by the alarm's device id; it may be null, which the replay and browse
        // handlers check for.
        camera = DeviceManager.getInstance().getDevice(alarmInfo.getDeviceId());
        hasPermission = AppConfig.getSharedInstance().hasPermission(PERMISSION_ALARM_CODE);

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        photoView = view.findViewById(R.id.image_view);
        statusText = view.findViewById(R.id.tv_status);
        confirmButtonView = view.findViewById(R.id.button_confirm);
        cancelButtonView = view.findViewById(R.id.button_cancel);
        alarmTypeImage = view.findViewById(R.id.iv_alarm_type);
        noPicLayout = view.findViewById(R.id.ll_image_no_pic);
        nameText = view.findViewById(R.id.tv_name);
        vcuNameText = view.findViewById(R.id.tv_vcu_name);
        timeText = view.findViewById(R.id.tv_time);
        recordText = view.findViewById(R.id.tv_record);
        browseText = view.findViewById(R.id.tv_browse);
        dealTipEdit = view.findViewById(R.id.et_alarm_pic_tip);
        confirmText = view.findViewById(R.id.tv_alarm_pic_confirm);
        cancelText = view.findViewById(R.id.tv_alarm_pic_cancel);
        picDealLayout = view.findViewById(R.id.rl_alarm_pic_layout);
        dealText = view.findViewById(R.id.tv_alarm_pic_deal);
        oldDealLayout = view.findViewById(R.id.ll_old_deal_layout);
        newDealLayout = view.findViewById(R.id.constraint_newsteel);
        informationResultText = view.findViewById(R.id.tv_information_result);
        resultRadioGroup = view.findViewById(R.id.radio_group);
        successRadio = view.findViewById(R.id.radio_success);
        errorRadio = view.findViewById(R.id.radio_error);
        responseDepartmentText = view.findViewById(R.id.tv_response_department);
        suggestionEdit = view.findViewById(R.id.ed_deal_suggestion);
        penaltyAmountEdit = view.findViewById(R.id.ed_penalty_amount);
        selectDepartmentText = view.findViewById(R.id.tv_select_department);
        confirmButtonText = view.findViewById(R.id.tv_confirm);
        checkGroup = view.findViewById(R.id.group_check);

        // Header data comes straight from the record parsed in onIntentReceived.
        alarmTypeImage.setImageResource(alarmImageRes); // 设置图标
        nameText.setText(alarmInfo.getAlarmTypeName()); // 设置名称

        //加载图片
        loadPhoto(true);

        vcuNameText.setText(TextUtils.isEmpty(alarmInfo.getAlarmDevName())
                ? getString(R.string.module_unknown_camera) : alarmInfo.getAlarmDevName());
        // Reformats with the same input and output pattern, so valid times display as received.
        timeText.setText(DateUtils2.reformatDate(alarmInfo.getAlarmTime(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));

        recordText.setOnClickListener(this);
        browseText.setOnClickListener(this);
        confirmButtonView.setOnClickListener(this);
        cancelButtonView.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        dealText.setOnClickListener(this);

        // Check mode fetches disposal info from the server before choosing a layout. The older
        // flow renders at once from the record's stored confirm remark.
        if (isCheckMode) {
            loadAlarmDetail(alarmInfo);
        } else {
            showOldDeal(alarmInfo.getConfirmDesc());
        }

        // 设置图片控件的长按监听
        photoView.setOnPhotoLongClickListener(new MyPhotoView.OnPhotoLongClickListener() {

            @Override
            public void onPhotoLongClick() {
                downloadImage(); /* 长按下载保存图片 */
            }
        });
    }

    // 有图直接显示，无图时按需请求快照
    private void loadPhoto(boolean requestFlag) {
        // With a picture URL the photo loads directly. Otherwise a true requestFlag fetches a
        // snapshot from the server, and a false one hides the photo view.
        if (!TextUtils.isEmpty(alarmInfo.getAlarmPic())) {
            noPicLayout.setVisibility(View.GONE);
            photoView.setClickDistory(false);
            photoView.setImageUrl(alarmInfo.getAlarmPic());
        } else {
            if (requestFlag) {
                loadAlarmSnap(); // 加载快照
            } else {
                photoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels any earlier request still tracked by its id, then asks for the disposal info of this
     * alarm id and time. On success the check state from the response goes to showDetailInfo. On
     * failure the new layout is still shown, with its form not set up.
     */
    private void loadAlarmDetail(AlarmRecord alarmDetail) {
        if (!TextUtils.isEmpty(alarmInfoRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(alarmInfoRequestId);
        }
        AlarmBrief alarmBrief = new AlarmBrief("/uas/v1/api/ecs/alarm/dispose/info");
        alarmBrief.setAlarmId(alarmDetail.getAlarmId());
        alarmBrief.setAlarmTime(alarmDetail.getAlarmTime());
        // 获取查看结果详情
        alarmInfoRequestId = BelvilorSdk.getInstance().getAlarmInfoDetail(alarmBrief, (isSuccess, errorCode, disposeInfo) -> {
            if (isSuccess) {
                showDetailInfo(disposeInfo.getCheckState());
            } else {
                oldDealLayout.setVisibility(View.GONE);
                newDealLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * A non-empty check state means a result already exists and is shown read-only. With no
     * result, the manual form appears only when the usage history list contains the entry "840";
     * otherwise the form and its confirm button stay hidden.
     */
    private void showDetailInfo(DisposeInfo bean) {
        oldDealLayout.setVisibility(View.GONE);
        newDealLayout.setVisibility(View.VISIBLE);
        confirmButtonText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getCheckState())) {
            applyDetailInfo(bean, true);
        } else {
            if (AppConfig.listContains(AppConfig.getUsageHistory(), "840")) {
                applyDetailInfo(bean, false);
            } else {
                confirmButtonText.setVisibility(View.GONE);
                newDealLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A true flag shows a stored result: the radio group and confirm button are hidden and the
     * text fields are locked. A false flag sets up the editable manual form and its listeners.
     */
    private void applyDetailInfo(DisposeInfo bean, boolean flag) {
        resultRadioGroup.setVisibility(flag ? View.GONE : View.VISIBLE);
        informationResultText.setVisibility(flag ? View.VISIBLE : View.GONE);
        confirmButtonText.setVisibility(flag ? View.GONE : View.VISIBLE);
        setEditable(suggestionEdit, !flag);
        setEditable(penaltyAmountEdit, !flag);
        if (!flag) { // 尚无查看结果，可手动处理
            // Atomic holders serve as mutable boxes that the lambdas below can capture. The status
            // starts at 2 to match the success radio, which is checked by default; the department
            // id and name stay empty until a choice is made in the dialog.
            AtomicInteger status = new AtomicInteger(2);
            AtomicReference<String> strGroupId = new AtomicReference<>("");
            AtomicReference<String> strSelectStatus = new AtomicReference<>("");
            // Checked before the listener is attached, so this default selection does not run the
            // listener or change checkGroup's visibility.
            resultRadioGroup.check(successRadio.getId());
            // Success maps to state 2 and shows the check group; error maps to state 1 and hides
            // it.
            resultRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == successRadio.getId()) {
                    status.set(2);
                    checkGroup.setVisibility(View.VISIBLE);
                } else {
                    status.set(1);
                    checkGroup.setVisibility(View.GONE);
                }
            });
            // The department dialog stores both the selected group id and name; the name is also
            // shown in the selector text.
            selectDepartmentText.setOnClickListener(v -> new DepartmentSelectDialog2(getActivity(), (groupId, groupName) -> {
                strGroupId.set(groupId);
                strSelectStatus.set(groupName);
                selectDepartmentText.setText(strSelectStatus.get());
            }).build().show());
            // Reads the holders when the button is pressed, so the latest radio and department
            // choices are sent.
            confirmButtonText.setOnClickListener(v -> submitManualDeal(status.get(), strGroupId.get(), strSelectStatus.get()));
            penaltyAmountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // 输入的内容
                    String str = editable.toString();
                    // 控制小数点后面只能输入两位
                    int index = str.indexOf(".");
                    // Returns when there is no dot (index -1) or the dot is the first character
                    // (index 0).
                    if (index <= 0) {
                        return;
                    }
                    // Example: "12.345" has its dot at index 2 and 6 - 2 - 1 = 3 decimals, so the
                    // character at index 5 is removed, leaving "12.34".
                    if (str.length() - index - 1 > 2) {
                        // 删除超出两位的字符
                        editable.delete(index + 3, index + 4);
                    }
                }
            });
        } else { // 显示已有的查看结果
            // Stored values fill the locked fields. Empty values clear the hint so locked empty
            // fields show nothing.
            if (!TextUtils.isEmpty(bean.getOrganizationName())) {
                String orgName = bean.getOrganizationName();
                // The organization name may arrive with "&gt;" in place of ">". It is turned back
                // into ">" before display.
                if (orgName.contains("&gt;")) {
                    orgName = orgName.replace("&gt;", ">");
                }
                selectDepartmentText.setText(orgName);
            } else {
                selectDepartmentText.setHint("");
            }
            if (!TextUtils.isEmpty(bean.getRemake())) {
                suggestionEdit.setText(bean.getRemake());
            } else {
                suggestionEdit.setHint("");
            }

            if (!TextUtils.isEmpty(bean.getPenaltyAmount())) {
                penaltyAmountEdit.setText(bean.getPenaltyAmount());
            } else {
                penaltyAmountEdit.setHint("");
            }

            if (!TextUtils.isEmpty(bean.getCheckState())) {
                // The stored check state text is shown as-is in the result label.
                informationResultText.setText(bean.getCheckState());
            }
        }
    }

    /**
     * 手动处理
     *
     * @param status 状态
     */
    private void submitManualDeal(int status, String strGroupId, String strSelectStatus) {
        // Sends the manual disposal with the suggestion and penalty text as typed (not trimmed),
        // the chosen state (2 or 1) and the department id and name, which are empty if no
        // department was chosen.
        String remake = suggestionEdit.getText().toString();
        String penaltyAmount = penaltyAmountEdit.getText().toString();

        AlarmCheckRecord processInfo = new AlarmCheckRecord("/uas/v1/api/ecs/alarm/manual/dispose");
        processInfo.setRemake(remake);
        processInfo.setAlarmId(alarmInfo.getAlarmId());
        processInfo.setAlarmTime(alarmInfo.getAlarmTime());
        processInfo.setCheckState(status);
        processInfo.setOrganizationId(strGroupId);
        processInfo.setOrganizationName(strSelectStatus);
        processInfo.setPenaltyAmount(penaltyAmount);

        dealRequestId = BelvilorSdk.getInstance().dealAlarmInfo(processInfo, (isSuccess, errorCode, errorMsg) -> {
            if (isSuccess) {
                // The refresh result is set only after the submit succeeds, so the caller is told
                // to refresh when the screen is later closed.
                Intent infoResult = new Intent();
                infoResult.putExtra("needRefresh", true);
                finishWithResult(Activity.RESULT_OK, infoResult);
                // Reloads the disposal info so the screen switches to the read-only view of the
                // just-saved result.
                loadAlarmDetail(alarmInfo);
            } else {
                // On failure the form stays as it was, so the user can edit and submit again.
                ResultNotifier.showResult(errorCode, errorMsg);
            }
        });
    }

    /**
     * Disabling also hides the keyboard and removes the key listener so the field accepts no
     * typing. Enabling only restores focusability; the key listener is never set back.
     */
    private void setEditable(EditText editText, boolean isEnable) {
        editText.setFocusable(isEnable);
        editText.setFocusableInTouchMode(isEnable);
        if (!isEnable) {
            hideKeyboard();
            editText.setKeyListener(null);
        }
    }

    /**
     * Called from actionCallback after a successful handle.
     */
    private void afterHandleSuccess() {
    }

    /**
     * Shows the older confirm layout. With a blank group type everything is hidden. Otherwise a
     * confirm state of 1 shows the confirmed status and the read-only remark; any other state
     * offers the add-deal label.
     */
    private void showOldDeal(String tab) {
        newDealLayout.setVisibility(View.GONE);
        oldDealLayout.setVisibility(View.VISIBLE);

        if (StringUtils.isBlank(groupType)) { // 无分组类型
            statusText.setVisibility(View.GONE); // 隐藏"已处理"
            confirmButtonView.setVisibility(View.GONE); // 隐藏确认和取消按钮
            cancelButtonView.setVisibility(View.GONE);
            picDealLayout.setVisibility(View.GONE); // 不显示提示组件
            dealTipEdit.setVisibility(View.GONE); // 不显示编辑组件
            dealText.setVisibility(View.GONE);
        } else {
            confirmButtonView.setVisibility(View.GONE); // 隐藏确认和取消按钮
            cancelButtonView.setVisibility(View.GONE);
            picDealLayout.setVisibility(View.GONE); // 不显示提示组件
            if (alarmInfo.getConfirmState() == 1) { // 已确认
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.module_alarm_confirmed));
                dealText.setVisibility(View.GONE);
                showDealSuccess(tab);
            }
            // 未确认
            else {
                dealTipEdit.setVisibility(View.GONE); // 隐藏编辑组件
                statusText.setVisibility(View.GONE); // 隐藏"已处理"
                dealText.setVisibility(View.VISIBLE); // 显示"添加处理"
            }
        }
    }

    /**
     * Shows the result of a check. A blank group type hides all controls. Otherwise the record's
     * check state chooses the view: 0 offers the statistics buttons when a picture exists, 1 shows
     * the error status and 2 the normal status, both with the read-only remark. Any other value
     * keeps the hidden defaults set above the switch.
     */
    private void showNewDeal(String tab) {
        if (StringUtils.isBlank(groupType)) { // 无分组类型
            statusText.setVisibility(View.GONE); // 隐藏"已处理"
            confirmButtonView.setVisibility(View.GONE); // 隐藏确认和取消按钮
            cancelButtonView.setVisibility(View.GONE);
            picDealLayout.setVisibility(View.GONE); // 不显示提示组件
            dealTipEdit.setVisibility(View.GONE); // 不显示编辑组件
            dealText.setVisibility(View.GONE);
            oldDealLayout.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.GONE);
            confirmButtonView.setVisibility(View.GONE); // 隐藏确认和取消按钮
            cancelButtonView.setVisibility(View.GONE);
            oldDealLayout.setVisibility(View.GONE); // 不显示原有布局
            dealText.setVisibility(View.GONE); // 隐藏"添加处理"
            int status = alarmInfo.getCheckState();
            switch (status) {
                case 0: // 未处理
                    statusText.setVisibility(View.GONE); // 隐藏"已处理"
                    dealTipEdit.setVisibility(View.GONE); // 隐藏编辑组件
                    picDealLayout.setVisibility(View.GONE); // 不显示提示组件
                    // 无图时不显示统计按钮
                    if (StringUtils.isBlank(alarmInfo.getAlarmPic())) {
                        confirmButtonView.setVisibility(View.GONE);
                        cancelButtonView.setVisibility(View.GONE);
                    } else {
                        confirmButtonView.setVisibility(View.VISIBLE);
                        cancelButtonView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1: // 错报
                    statusText.setVisibility(View.VISIBLE);
                    picDealLayout.setVisibility(View.GONE); // 不显示提示组件
                    confirmButtonView.setVisibility(View.GONE); // 隐藏确认和取消按钮
                    cancelButtonView.setVisibility(View.GONE);
                    statusText.setText(getString(R.string.module_alarm_error));
                    showDealSuccess(tab);
                    break;
                case 2: // 正常
                    statusText.setVisibility(View.VISIBLE);
                    picDealLayout.setVisibility(View.GONE); // 不显示提示组件
                    confirmButtonView.setVisibility(View.GONE); // 隐藏确认和取消按钮
                    cancelButtonView.setVisibility(View.GONE);
                    statusText.setText(getString(R.string.module_alarm_success));
                    showDealSuccess(tab);
                    break;
            }
        }
    }

    /**
     * Shows the remark in a disabled field, formatted into the success tip string; a blank remark
     * shows the placeholder "无" instead.
     */
    private void showDealSuccess(String remarkInfo) {
        dealTipEdit.setVisibility(View.VISIBLE);
        dealTipEdit.setEnabled(false);
        if (StringUtils.isBlank(remarkInfo)) {
            dealTipEdit.setText(getString(R.string.module_alarm_confirm_deal_success_tip, "无"));
        } else {
            dealTipEdit.setText(getString(R.string.module_alarm_confirm_deal_success_tip, remarkInfo));
        }
    }

    /**
     * Requests a snapshot for alarms without a picture. Integer.valueOf throws
     * NumberFormatException if the alarm group is not an integer. On success the callback's
     * message argument carries the picture path.
     */
    private void loadAlarmSnap() {
        showLoadingRes(R.string.common_requesting, false);
        BelvilorSdk.getInstance().getAlarmSnap(alarmInfo.getAlarmId(), alarmInfo.getAlarmTime(), Integer.valueOf(alarmInfo.getAlarmGroup()),
                new ResultCallback<String>() {

                    @Override
                    public void onResult(boolean isSuccess, int errorCode, String errorMsg) {

                        dismissLoading();
                        if (isSuccess && !StringUtils.isBlank(errorMsg)) {
                            if (CommonUtils.getAppFlavor() == 3) {
                                String url = "http://" + AppSettings2.getInstance().getClientRequestIp() + ":10000" + errorMsg;
                                alarmInfo.setAlarmPic(url);
                            } else {
                                alarmInfo.setAlarmPic(errorMsg);
                            }

                        } else {
                            // A failed or empty result clears the picture, so the check below
                            // hides the photo view and showNewDeal keeps the statistics buttons
                            // hidden.
                            alarmInfo.setAlarmPic("");
                        }
                        if (!TextUtils.isEmpty(alarmInfo.getAlarmPic())) {
                            noPicLayout.setVisibility(View.GONE);
                            photoView.setClickDistory(false);
                            photoView.setImageUrl(alarmInfo.getAlarmPic());
                        } else {
                            photoView.setVisibility(View.GONE);
                        }
                    }
                });
    }

}
