/*
 * Lets the user record how an alarm was handled. It shows the alarm's type and description,
 * collects camera photos and videos into two grids, and sends a text result together with the
 * uploaded files. On confirm, uploadAndSubmit checks the text, saves it in remark and starts a
 * PatrolUploadTask with all attachments. The task reports back through onResult, which on success
 * builds the report in submitHandle and calls the SDK, and the screen closes only once the server
 * accepts it. submitReport and sendHandleResult build a different flow that queues an
 * AlarmUploadTask with TaskManager and closes at once.
 */
package com.belvilor.smartpark.ui.module.alarms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.model2.ImageItem;
import com.belvilor.smartpark.model2.MediaItem;
import com.belvilor.smartpark.model2.VideoItem;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.MediaConverter;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.ui.module.alarms.adapter.AlarmUploadAdapter;
import com.belvilor.smartpark.ui.module.patrol.upload.PatrolUploadTask;
import com.belvilor.smartpark.upload2.AlarmUploadTask;
import com.belvilor.smartpark.upload2.ResourceUploadTask;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmHandleDetail;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmInfo;
import com.belvilor.app.core.asynctask.TaskManager;
import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import app.file.UrlSchemes;
import app.resource.Resource;

import sdk.core.app.module.media.Attachment;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警处理记录
 *
 */
public class AlarmHandleActivity extends BaseActivity implements View.OnClickListener,
    PatrolUploadTask.ResultCallback {

    private RecyclerView imageRecycler;
    private RecyclerView videoRecycler;
    private EditText resultInput;

    private PictureParameterStyle pictureStyle;
    private PictureCropParameterStyle cropStyle;
    /**
     * Remembers which grid opened the camera, because both pickers return request code 909 and
     * onActivityResult cannot tell them apart otherwise.
     */
    private boolean pickingImage = true;

    private AlarmUploadAdapter imageAdapter;
    private AlarmUploadAdapter videoAdapter;

    private TextView finishButton;

    private TextView typeText;
    private TextView descText;

    private AlarmInfo alarmInfo = new AlarmInfo();
    /**
     * Added to the adapters during setup; nothing else in this class fills them, so they stay
     * empty.
     */
    private List<Attachment> imageMedia = new ArrayList<>();
    private List<Attachment> videoMedia = new ArrayList<>();

    /**
     * Created on the first submit and reused on later ones.
     */
    private PatrolUploadTask uploader;
    /**
     * Holds the trimmed result text between starting the upload and onResult, because the report
     * is built only after the upload finishes.
     */
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_handle);
        setTitleText(R.string.home_work_bench_alarm_handle);

        // Same key as AlarmDetailActivity.EXTRA_ALARM_INFO.
        String alarm = getIntent().getStringExtra("alarm_info");
        if (!StringUtils.isEmpty(alarm)) {
            alarmInfo.parseFrom(alarm);
        }

        // initView must run first because the other two use its views, and setupListeners needs
        // the adapters that setupAdapters creates.
        initView();
        setupAdapters();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Both request codes share one path; the pickers opened in this class use 909.
                case 188:
                case 909:
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    // The new media go to the grid that opened the camera, according to
                    // pickingImage.
                    if (pickingImage) {
                        imageAdapter.addItems(MediaConverter.fromLocalMedia(result));
                    }
                    else {
                        videoAdapter.addItems(MediaConverter.fromLocalMedia(result));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_alarm_handle_finish_handle) {
            // 告警处理完成,提交告警处理结果
            showMessageDialog(getString(R.string.home_mine_center_alarm_handle_submit_tip), new ConfirmCallback() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // 提交告警信息
                            uploadAndSubmit();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    });
        }
    }

    private void handleMediaAction(int type, List<Attachment> media, int position, boolean isImage) {
        // Action type 1 opens the camera for the grid that sent it. Type 2 previews that grid's
        // items starting at the tapped position. Other types do nothing.
        if (type == 1) {
            // 添加记录项
            openPicker(isImage);
        }
        else if (type == 2) {
            // 预览已有记录数据
            // type to local media
            List<LocalMedia> medias = MediaConverter.toLocalMedia(media);
            // Nothing is previewed if conversion yields no items.
            if (CollectionUtils.isEmpty(medias)) {
                return;
            }

            PictureSelector.create(AlarmHandleActivity.this)
                    .setPictureStyle(pictureStyle)
                    .isNotPreviewDownload(false)
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .openExternalPreview(position, medias);
        }
    }

    /**
     * Checks the text the same way uploadAndSubmit does, then builds a report with the alarm id,
     * the result and the local attachments, images before videos.
     */
    private void submitReport() {
        String result = resultInput.getText().toString().trim();
        if (StringUtils.isEmpty(result)) {
            ToastUtils.showToast(this, getString(R.string.alarm_report_empty_tip));
            return;
        }

        // 处理结果
        AlarmHandleDetail report = new AlarmHandleDetail();
        if (alarmInfo != null) {
            report.setAlarmId(alarmInfo.getAlarmId());
        }
        report.setHandleResult(result);

        //进行资源上传
        List<Attachment> attachments = new ArrayList<>();
        attachments.addAll(imageAdapter.getItems());
        attachments.addAll(videoAdapter.getItems());
        report.setLocalList(attachments);

        sendHandleResult(report);
    }

    /**
     * 构建告警处理上传任务并提交
     */
    private void sendHandleResult(AlarmHandleDetail handleRequest) {
        // One preview Resource per attachment, in the same order as the attachments.
        List<Resource> medias =  new ArrayList<>();
        AlarmUploadTask task = new AlarmUploadTask();
        task.setUploadInfo(handleRequest);
        if (handleRequest != null && handleRequest.getLocalList() != null) {
            List<Attachment> items = handleRequest.getLocalList();
            String alarmId = handleRequest.getAlarmId();
            if (!CollectionUtils.isEmpty(items)) {
                // The counter is raised before use, so sequence numbers start at 1; with two
                // photos and one video they are 1, 2 and 3.
                int index = 0;
                for (Attachment item : items) {
                    index++;
                    medias.add(createResource(task, item, index, alarmId));
                }
            }
        }
    
        // 封面信息
        if (CollectionUtils.isEmpty(medias)) {
            // With no attachments the cover is the bundled alarm drawable; otherwise it is the
            // first attachment's URL.
            task.setCover(UrlSchemes.withDrawablePrefix(R.drawable.img_home_page_alarm));
        } else {
            task.setCover(medias.get(0).getUrl());
        }

        // 提交上传任务
        TaskManager.finishTask().add(task);

        finish();
    }

    private Resource createResource(AlarmUploadTask task, Attachment item, int index, String alarmId) {
        Resource resource = null;
        // Photos and videos each get an upload subtask on the parent task plus a preview Resource
        // carrying the same sequence number. Any other attachment type adds no subtask and yields
        // null.
        if (item instanceof GalleryPhoto) {
            GalleryPhoto photo = (GalleryPhoto)item;
            MediaItem imageItem = new ImageItem(photo.getPath());
            imageItem.setSeq(index);
            // The alarm id is stored both as the description and as the alarm id of the item.
            imageItem.setDesc(alarmId);
            imageItem.setAlarmId(alarmId);
            // Images and videos are queued with the same constant.
            ResourceUploadTask imageTask = new ResourceUploadTask(258, imageItem);
            task.addSubTask(imageTask);
            // 设置资源预览
            resource = new Resource(photo);
            resource.setSeq(index);
        }
        else if (item instanceof VideoInfo) {
            VideoInfo video = (VideoInfo)item;
            MediaItem videoItem = new VideoItem(video.getPath());
            videoItem.setSeq(index);
            videoItem.setDesc(alarmId);
            videoItem.setAlarmId(alarmId);
            ResourceUploadTask imageTask = new ResourceUploadTask(258, videoItem);
            task.addSubTask(imageTask);
            // 设置资源预览
            resource = new Resource(video);
            resource.setSeq(index);
        }
        return resource;
    }

    @Override
    public void onResult(boolean success, List<AlarmFile> files) {
        // Called by the PatrolUploadTask. On success the uploaded files go into the report. On
        // failure the loading dialog closes and the screen stays open with the failure message.
        if (success) {
            // 同步上传成功
            submitHandle(files);
        }
        else {
            dismissLoadingDialog();

            // 同步失败,提示失败原因
            setStatusBar(R.string.daily_patrol_detail_upload_failure);
        }
    }

    private void submitHandle(List<AlarmFile> files) {
        //提交告警事件信息
        AlarmHandleDetail report = new AlarmHandleDetail();
        if (alarmInfo != null) {
            report.setAlarmId(alarmInfo.getAlarmId());
        }
        // Uses the text saved when the upload started, not the current input, so edits made during
        // the upload are not sent.
        report.setHandleResult(remark);
        report.setFileList(files);

        BelvilorSdk.getInstance().handleAlarm(report, (success, code, response) -> {
            // Closes the dialog shown by uploadAndSubmit in both outcomes.
            dismissLoadingDialog();
            if (success) {
                // On failure the server's message is shown and the user stays on this screen.
                finish();
            }
            else {
                ResultNotifier.showResult(code, response);
            }
        });
    }

    private void uploadAndSubmit() {
        String result = resultInput.getText().toString().trim();
        // A blank or whitespace-only result stops here, before the dialog opens or any upload
        // starts.
        if (StringUtils.isEmpty(result)) {
            ToastUtils.showToast(this, getString(R.string.alarm_report_empty_tip));
            return;
        }

        // 处理结果
        remark = result;

        //进行资源上传
        List<Attachment> attachments = new ArrayList<>();
        // Images first, then videos.
        attachments.addAll(imageAdapter.getItems());
        attachments.addAll(videoAdapter.getItems());

        // The dialog stays up until onResult or the SDK response closes it.
        showLoadingRes(R.string.common_requesting);

        if (uploader == null) {
            uploader = new PatrolUploadTask();
        }
        // Set on every start because the task object may be reused.
        uploader.setResultCallback(this);
        uploader.start(attachments);
    }


    private void setupAdapters() {
        initStyles();

        imageAdapter = new AlarmUploadAdapter(this, 1);
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.setAdapter(imageAdapter);

        videoAdapter = new AlarmUploadAdapter(this, 2);
        videoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        videoRecycler.setAdapter(videoAdapter);

        // 添加已采集的数据
        imageAdapter.addItems(imageMedia);
        videoAdapter.addItems(videoMedia);

        // 显示告警信息
        if (alarmInfo != null) {
            // Same label mapping as the detail screen: types 1 to 4 have their own label and any
            // other value uses the fifth.
            if (alarmInfo.getAlarmType() == 1) {
                typeText.setText(getString(R.string.home_mine_center_alarm_detail_type_one));
            } else if (alarmInfo.getAlarmType() == 2) {
                typeText.setText(getString(R.string.home_mine_center_alarm_detail_type_two));
            } else if (alarmInfo.getAlarmType() == 3) {
                typeText.setText(getString(R.string.home_mine_center_alarm_detail_type_three));
            } else if (alarmInfo.getAlarmType() == 4) {
                typeText.setText(getString(R.string.home_mine_center_alarm_detail_type_four));
            } else {
                typeText.setText(getString(R.string.home_mine_center_alarm_detail_type_five));
            }

            descText.setText(alarmInfo.getAlarmDescription());
        }
    }

    private void setupListeners() {
        // 照片/视频点击
        imageAdapter.setOnActionListener((type, items, position) -> handleMediaAction(type, items, position, true));
        videoAdapter.setOnActionListener((type, items, position) -> handleMediaAction(type, items, position, false));

        finishButton.setOnClickListener(this);
    }

    private void initStyles() {
        // 照片选择样式
        pictureStyle = PictureStyles.getPictureStyle(this);
        cropStyle =  PictureStyles.getCropStyle(this);
    }

    private void initView() {
        typeText = (TextView)findViewById(R.id.tv_alarm_handle_type);
        descText = (TextView)findViewById(R.id.tv_alarm_handle_desc);

        resultInput = (EditText)findViewById(R.id.et_alarm_handle_result);
        imageRecycler = (RecyclerView)findViewById(R.id.rv_alarm_handle_image_recycler);
        videoRecycler = (RecyclerView)findViewById(R.id.rv_alarm_handle_video_recycler);
        finishButton = (TextView)findViewById(R.id.tv_alarm_handle_finish_handle);
    }

    private void openPicker(boolean isImage) {
        // Set before launching so onActivityResult routes the result to the right grid.
        pickingImage = isImage;
        if (isImage) {
            // Opens the camera for a photo; the result comes back with request code 909.
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)// 动态自定义相册主题
                    .setPictureCropStyle(cropStyle)// 动态自定义裁剪主题
                    .selectionMode(2)// 单选 or 多选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .compressQuality(80)// 图片压缩后输出质量
                    .freeStyleCropEnabled(false)// 裁剪框是否可以拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .cutOutQuality(90)// 裁剪输出质量 默认100
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(909);
        }
        else {
            // Same camera setup for video, with recordings limited to 15 seconds.
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofVideo())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)// 动态自定义相册主题
                    .setPictureCropStyle(cropStyle)// 动态自定义裁剪主题
                    .selectionMode(2)// 单选 or 多选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .recordVideoSecond(15)
                    .isCamera(false)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .compressQuality(80)// 图片压缩后输出质量
                    .freeStyleCropEnabled(false)// 裁剪框是否可以拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .cutOutQuality(90)// 裁剪输出质量 默认100
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(909);
        }
    }


}
