/*
 * Screen for reporting a device alarm: the user picks three options from popup lists, types into
 * the description box, attaches photos and videos, and then submits. The chosen options live in
 * AlarmReportController, which onIntentReceived must create before onViewReady runs, because
 * initViews already calls loadDevices on it. On submit, the attachments of both grids go to
 * PatrolUploadTask. Its onResult hands the uploaded files to the controller's submitReport, and
 * onCompleted then closes the loading view and, on success, opens ReportListActivity and finishes.
 */
package com.belvilor.smartpark.ui.module.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.MediaConverter;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.ui.module.alarms.adapter.AlarmUploadAdapter;
import com.belvilor.smartpark.ui.module.patrol.upload.PatrolUploadTask;
import com.belvilor.smartpark.ui.module.report.callback.LoadCallback;
import com.belvilor.smartpark.ui.module.report.controller.AlarmReportController;
import com.belvilor.smartpark.ui.module.report.dialog.AlarmReportDialog;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.upload2.DeviceAlarmUploadTask;
import com.belvilor.smartpark.upload2.ResourceUploadTask;
import com.belvilor.smartpark.model2.ImageItem;
import com.belvilor.smartpark.model2.MediaItem;
import com.belvilor.smartpark.model2.VideoItem;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.app.core.asynctask.TaskManager;
import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.devicealarm.AlarmUploadInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import app.resource.Resource;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import app.file.UrlSchemes;
import sdk.core.app.module.media.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备预警上报
 *
 */
public class ReportFormFragment extends BaseFragment2 implements View.OnClickListener, LoadCallback,
        PatrolUploadTask.ResultCallback {

  /**
   * 设备选择布局
   */
  private TextView deviceView;

  /**
   * 预警类型布局
   */
  private TextView typeView;

  /**
   * 预警等级布局
   */
  private TextView levelView;

  /**
   * 提交布局
   */
  private TextView confirmView;

  /**
   * 备注
   */
  private EditText descriptionEdit;

  /**
   * 图片布局
   */
  private RecyclerView imageRecycler;

  /**
   * 视频布局
   */
  private RecyclerView videoRecycler;

  /**
   * 图片适配器
   */
  private AlarmUploadAdapter imageAdapter;

  /**
   * 视频适配器
   */
  private AlarmUploadAdapter videoAdapter;

  /**
   * 上下文
   */
  private Context context;

  /**
   * PictureSelector Ui配置
   */
  private PictureParameterStyle pictureStyle;

  /**
   * 图片裁剪样式
   */
  private PictureCropParameterStyle cropStyle;

  /**
   * 图片模式
   */
  private boolean imageMode;

  /**
   * 上报上传任务
   */
  private PatrolUploadTask uploadTask;

  /**
   * 预警上报控制器
   */
  private AlarmReportController submitPresenter;

  @Override
  protected void onIntentReceived(Intent intent) {
    super.onIntentReceived(intent);

    // The host activity serves as context for the dialogs, adapters and the intent that opens
    // ReportListActivity.
    context = getActivity();
    // The fragment itself is the callback the controller reports back to.
    submitPresenter = new AlarmReportController(context, this);
  }

  @Override
  protected void onViewReady(View view) {
    super.onViewReady(view);

    // bindViews must come first because initViews and bindListeners use the views. initViews must
    // come before bindListeners because it creates the adapters that receive listeners there.
    bindViews(view);
    initViews();
    bindListeners();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled picker returns another result code and adds nothing.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // Both request codes are handled the same way. openMediaPicker always asks with 909.
        case 188:
        case 909: {
          List<LocalMedia> items = PictureSelector.obtainMultipleResult(data);
          // imageMode was set by the last openMediaPicker call, which is how a result finds the
          // grid that asked for it.
          if (imageMode) {
            imageAdapter.addItems(MediaConverter.fromLocalMedia(items));
          } else {
            videoAdapter.addItems(MediaConverter.fromLocalMedia(items));
          }
          break;
        }
        default:
          break;
      }
    }
  }

  @Override
  public void onClick(View view) {
    // Each option view opens a popup over itself. Which field a choice fills is decided later in
    // applyOption by the item's alarm id, not by the view that was tapped.
    switch (view.getId()) {
      case R.id.tv_alarm_report_device:
        showOptions(deviceView, submitPresenter.getFilteredTypeList());
        break;
      case R.id.tv_alarm_report_type:
        showOptions(typeView, submitPresenter.getGroups());
        break;
      case R.id.tv_alarm_report_level:
        showOptions(levelView, submitPresenter.getLevelList());
        break;
      case R.id.tv_alarm_report_confirm:
        submitReport();
        break;
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onCompleted(boolean success) {
    dismissLoading();

    // On failure the form stays filled in, so the user can submit again.
    if (success) {
      startActivity(new Intent(context, ReportListActivity.class));
      finishActivity();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_device_alarm;
  }

  @Override
  public int getTitleResId() {
    return R.string.alarm_report_device_alarm;
  }

  /**
   * 显示选项弹窗
   */
  private void showOptions(View view, List<AlarmReportItem> items) {
    // The popup is anchored to the tapped view and is dismissed before the choice is applied.
    AlarmReportDialog dialog = new AlarmReportDialog(context, view);
    dialog.setReportItems(items);
    dialog.setOnReportSelectListener(item -> {
      dialog.dismiss();
      applyOption(item, view);
    });

    dialog.showPopupWindow(view);
  }

  /**
   * 应用选中的选项
   */
  private void applyOption(AlarmReportItem item, View view) {
    // A null choice leaves both the controller and the label unchanged.
    if (item == null) {
      return;
    }

    // Alarm id 1 fills the keyword, 2 the content and 3 the priority. For example, an item with
    // alarm id 3 and title "2" sets priority 2, so a level title must be an integer string. An
    // empty level title is skipped.
    if (item.getAlarmId() == 1) {
      submitPresenter.setKeyword(item.getTitle());
    } else if(item.getAlarmId() == 2) {
      submitPresenter.setContent(item.getTitle());
    } else if(item.getAlarmId() == 3 && !StringUtils.isEmpty(item.getTitle())) {
      submitPresenter.setPriority(Integer.valueOf(item.getTitle()));
    }

    // The view shows the item's content, while the controller keeps its title.
    if(view instanceof TextView){
      ((TextView)view).setText(item.getContent());
    }
  }

  /**
   * 初始化 View
   */
  private void bindViews(View view) {
    deviceView = view.findViewById(R.id.tv_alarm_report_device);
    typeView = view.findViewById(R.id.tv_alarm_report_type);
    levelView = view.findViewById(R.id.tv_alarm_report_level);
    descriptionEdit = view.findViewById(R.id.et_alarm_report_desc);
    imageRecycler = view.findViewById(R.id.rv_alarm_report_image_recycler);
    videoRecycler = view.findViewById(R.id.rv_alarm_report_video_recycler);
    confirmView = view.findViewById(R.id.tv_alarm_report_confirm);
  }

  /**
   * 初始化 View
   */
  private void initViews() {
    initPictureStyle();
    // Both grids have three columns. The image adapter is built with 1 and the video adapter with
    // 2.
    imageAdapter = new AlarmUploadAdapter(context, 1);
    imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
    imageRecycler.setAdapter(imageAdapter);
    videoAdapter = new AlarmUploadAdapter(context, 2);
    videoRecycler.setLayoutManager(new GridLayoutManager(context, 3));
    videoRecycler.setAdapter(videoAdapter);

    imageAdapter.addItems(null);
    videoAdapter.addItems(null);

    // The loading indicator stays until dismissLoading runs in onCompleted or after a failed upload.
    showLoadingRes(R.string.view_empty_loading, false);

    submitPresenter.loadDevices();
  }

  /**
   * bind listener
   */
  private void bindListeners() {
    deviceView.setOnClickListener(this);
    typeView.setOnClickListener(this);
    levelView.setOnClickListener(this);
    confirmView.setOnClickListener(this);

    // Both grids share onMediaAction. The last argument tells it which kind of media the grid
    // holds.
    imageAdapter.setOnActionListener((action, items, position) -> onMediaAction(action, items, position, true));

    videoAdapter.setOnActionListener((action, items, position) -> onMediaAction(action, items, position, false));
  }

  private void submitReport() {
    // devCode is read from the description box, trimmed, and later stored with setDeviceNo.
    String devCode = descriptionEdit.getText().toString().trim();
    boolean emptyCode = StringUtils.isEmpty(devCode);
    boolean emptyType = StringUtils.isEmpty(submitPresenter.getKeyword());
    boolean emptyTitle = StringUtils.isEmpty(submitPresenter.getContent());
    // A priority of 0 counts as unset.
    boolean emptyLevel =  submitPresenter.getPriority() == 0;

    // All four values are required. If any one is missing, a toast is shown and nothing is
    // uploaded.
    if(emptyCode || emptyType || emptyTitle || emptyLevel) {
      ToastUtils.showToast(context, getString(R.string.alarm_report_empty_tip));
      return;
    }

    submitWithMedia(devCode);
  }

  /**
   * 提交
   */
  private void submitWithMedia(String devCode) {
    submitPresenter.setDeviceNo(devCode);

    // Images are placed before videos in the upload list.
    List<Attachment> items = new ArrayList<>();
    items.addAll(imageAdapter.getItems());
    items.addAll(videoAdapter.getItems());

    showLoadingRes(R.string.common_requesting, false);

    // The task is created once and reused by later submits, such as a retry after a failed upload.
    // Its callback is set again each time.
    if(uploadTask == null) {
      uploadTask = new PatrolUploadTask();
    }

    uploadTask.setResultCallback(this);
    uploadTask.start(items);
  }

  private void openMediaPicker(boolean image) {
    // Recorded here so that onActivityResult knows which grid receives the result.
    imageMode = image;

    if (image) {
      // Image branch: camera capture with selection mode 1, no crop and no compression, returning
      // under code 909.
      PictureSelector.create(this)

              .openCamera(PictureMimeType.ofImage())

              .loadImageEngine(GlideImageEngine.getInstance())

              .setPictureStyle(pictureStyle)

              .setPictureCropStyle(cropStyle)

              .selectionMode(1)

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

              .minimumCompressSize(100)

              .forResult(909);
    } else {
      // Video branch: the same settings as the image branch, but with selection mode 2 and
      // recordings limited to 15 seconds.
      PictureSelector.create(this)

              .openCamera(PictureMimeType.ofVideo())

              .loadImageEngine(GlideImageEngine.getInstance())

              .setPictureStyle(pictureStyle)

              .setPictureCropStyle(cropStyle)

              .selectionMode(2)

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

              .minimumCompressSize(100)

              .forResult(909);
    }
  }

  private void onMediaAction(int action, List<Attachment> items, int position, boolean image) {
    // Action 1 opens the picker for this grid's kind of media. Action 2 opens a full-screen
    // preview starting at the tapped position.
    if (action == 1) {
      openMediaPicker(image);
    } else if (action == 2) {
      List<LocalMedia> mediaItems = MediaConverter.toLocalMedia(items);
      // If the attachments convert to no LocalMedia entries, there is nothing to preview.
      if (CollectionUtils.isEmpty(mediaItems)) {
        return;
      }
      PictureSelector.create(this)
              .setPictureStyle(pictureStyle)
              .isNotPreviewDownload(false)
              .loadImageEngine(GlideImageEngine.getInstance())
              .openExternalPreview(position, mediaItems);
    }
  }

  /**
   * 上传预警上报信息及图片、视频
   */
  private void uploadAlarmReport(String desc) {
    // Combines the controller's keyword, content and priority with every image and video
    // attachment, then hands the result to uploadReport.
    AlarmUploadInfo uploadInfo = new AlarmUploadInfo();
    uploadInfo.setDevId(submitPresenter.getKeyword());
    uploadInfo.setAlarmCode(submitPresenter.getContent());
    uploadInfo.setAlarmLevel(submitPresenter.getPriority());
    uploadInfo.setDescription(desc);
    List<Attachment> attachments = new ArrayList<>();
    attachments.addAll(imageAdapter.getItems());
    attachments.addAll(videoAdapter.getItems());
    uploadInfo.setLocalList(attachments);

    uploadReport(uploadInfo);
  }

  private void uploadReport(AlarmUploadInfo uploadInfo) {
    List<Resource> items = new ArrayList<>();

    // This task is local and is separate from the uploadTask field.
    DeviceAlarmUploadTask uploadTask = new DeviceAlarmUploadTask();
    uploadTask.setUploadInfo(uploadInfo);

    if (uploadInfo != null && uploadInfo.getLocalList() != null) {
      List<Attachment> attachments = uploadInfo.getLocalList();
      String alarmId = uploadInfo.getAlarmId();
      if (!CollectionUtils.isEmpty(attachments)) {
        // Sequence numbers start at 1: with two photos and one video, the items get seq 1, 2 and
        // 3.
        int index = 0;
        for (Attachment item : attachments) {
          Resource media = buildMediaItem(uploadTask, item, ++index, alarmId, uploadInfo.getDescription());
          items.add(media);
        }
      }
    }

    // With no media, the cover is a bundled drawable. Otherwise it is the URL of the first
    // resource.
    if (CollectionUtils.isEmpty(items)) {
      uploadTask.setCover(UrlSchemes.withDrawablePrefix(R.drawable.img_home_page_report));
    } else {
      uploadTask.setCover(items.get(0).getUrl());
    }

    // The task is queued on TaskManager, and the screen switches to the report list without
    // waiting for it.
    TaskManager.finishTask().add(uploadTask);

    startActivity(new Intent(context, ReportListActivity.class));
    finishActivity();
  }

  /**
   * 生成多媒体资源项对象
   *
   * @return 生成的资源，附件既非图片也非视频时为 null
   */
  private Resource buildMediaItem(DeviceAlarmUploadTask uploadTask, Attachment attachment, int seq, String alarmId,
                                  String description) {
    Resource media;

    // A photo becomes an ImageItem and a video a VideoItem. Each gets its own ResourceUploadTask
    // under the parent task, and both kinds are built with the same argument 260.
    if (attachment instanceof GalleryPhoto) {
      GalleryPhoto photo = (GalleryPhoto) attachment;
      MediaItem item = new ImageItem(photo.getPath());
      item.setSeq(seq);
      item.setDesc(description);
      item.setAlarmId(alarmId);
      uploadTask.addSubTask(new ResourceUploadTask(260, item));
      media = new Resource(photo);
      media.setSeq(seq);
    } else if (attachment instanceof VideoInfo) {
      VideoInfo photo = (VideoInfo) attachment;
      MediaItem item = new VideoItem(photo.getPath());
      item.setSeq(seq);
      item.setDesc(description);
      item.setAlarmId(alarmId);
      uploadTask.addSubTask(new ResourceUploadTask(260, item));
      media = new Resource(photo);
      media.setSeq(seq);
    } else {
      media = null;
    }

    return media;
  }

  private void initPictureStyle() {
    // Both styles are built once during view setup and are reused by every picker and preview.
    pictureStyle = PictureStyles.getPictureStyle(context);
    cropStyle = PictureStyles.getCropStyle(context);
  }

  @Override
  public void onResult(boolean success, List<AlarmFile> items) {
    // A successful upload only moves on to submitting the report. The loading view stays until
    // onCompleted.
    if(success) {
      submitPresenter.submitReport(items);
    } else {
      // On failure the flow stops here, and the controller is not called.
      dismissLoading();
      ToastUtils.showToastRes(context, R.string.daily_patrol_detail_upload_failure);
    }
  }
}
