/*
 * Collects a location fix, optional text and picked photos or videos, and submits them with the
 * current time as a clock-in through ClockInPresenter. An AMap location client starts in onCreate;
 * its listener stores the address and coordinates in the presenter and stops updates after the
 * first successful fix. Tapping the time area re-runs location if there is no latitude yet. If
 * there is a fix and there are attachments, it uploads them with PatrolUploadTask and submits from
 * onImagesReady; otherwise it submits directly. onStatusChanged closes the screen with RESULT_OK
 * on success and rebuilds the grid's add entry on failure.
 */
package com.belvilor.smartpark.ui.module.patrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.MediaConverter;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.ui.module.patrol.adapter.PunchUploadAdapter;
import com.belvilor.smartpark.ui.module.patrol.status.StatusListener;
import com.belvilor.smartpark.ui.module.patrol.task.ClockInPresenter;
import com.belvilor.smartpark.ui.module.patrol.upload.PatrolUploadTask;
import com.belvilor.smartpark.utils.DateUtils;
import com.belvilor.smartpark.widgets.SpaceItemDecoration;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import sdk.core.app.module.media.Attachment;
import app.file.LogUtils;

import java.util.List;

/**
 * Acts as its own click handler, presenter status listener and upload callback, so all three flows
 * come back to this instance.
 */
public class PatrolPunchActivity extends BaseActivity implements android.view.View.OnClickListener, StatusListener, PatrolUploadTask.UploadCallback {

    public static final String TASK_ID_EXTRA = "task_id";
    public static final String POINT_DETAIL_EXTRA = "point_detail";
    /**
     * Cap used to work out how many more items the picker may return; it matches the five-item
     * limit of MODE_FIVE_IMAGES.
     */
    private int maxImageCount = 5;
    private AMapLocationClientOption locationOption;
    private EditText descriptionEdit;
    private TextView timeText;
    private TextClock clock;
    private PunchUploadAdapter imageAdapter;
    private RecyclerView recyclerView;
    private PictureParameterStyle pictureStyle;
    private PictureCropParameterStyle cropStyle;
    private RelativeLayout timeLayout;
    private AMapLocationClient locationClient;
    private ClockInPresenter presenter;
    /**
     * Set only when a user tap starts locating, so the success message shows for that tap and not
     * for the fix requested in onCreate.
     */
    private boolean locating;
    /**
     * Created on the first upload and reused afterwards; its callback is set to this activity
     * again before every start.
     */
    private PatrolUploadTask uploader;

    /**
     * Runs for every location result. The loading dialog is dismissed even on a failure or a null
     * result, but coordinates and address are stored only when the error code is LOCATION_SUCCESS.
     */
    AMapLocationListener locationListener = aMapLocation -> {
        dismissLoadingDialog();
        if (aMapLocation != null) {
            LogUtils.error("robin", " AMapLocationListener : " + aMapLocation.toString());
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                double longitude = aMapLocation.getLongitude();
                double latitude = aMapLocation.getLatitude();
                presenter.setAddress(aMapLocation.getAddress());
                presenter.setLongitude(longitude);
                presenter.setLatitude(latitude);
                // The client is set up for repeating updates, so it is stopped here after the
                // first good fix; a later tap on the time area starts it again.
                this.locationClient.stopLocation();
                if (locating) {
                    locating = false;
                    setStatusBar(R.string.daily_patrol_detail_location_success_tips);
                }
            }
        }
    };

    /**
     * The null check and the nulled fields make repeated calls harmless; it is called from
     * onDestroy.
     */
    private void releaseLocationClient() {
        if (null != this.locationClient) {
            this.locationClient.onDestroy();
            this.locationClient = null;
            this.locationOption = null;
        }
    }

    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode. With setOnceLocation(false) and the one-second interval below,
        // updates keep arriving until the listener stops the client.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否优先返回GPS定位结果
        option.setGpsFirst(false);
        //设置网络请求超时时间
        option.setHttpTimeOut(30000);
        //设置定位间隔，单位毫秒
        option.setInterval(1000);
        //设置是否返回地址信息
        option.setNeedAddress(true);
        //设置是否只定位一次
        option.setOnceLocation(false);
        option.setOnceLocationLatest(true);
        //设置使用网络引导定位版本协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否开启传感器辅助功能
        option.setSensorEnable(false);
        //设置是否开启WiFi扫描
        option.setWifiScan(true);
        //设置是否使用缓存定位
        option.setLocationCacheEnable(false);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return option;
    }

    private void loadPictureStyles() {
        // 加载样式
        pictureStyle = PictureStyles.getPictureStyle(this);
        cropStyle = PictureStyles.getCropStyle(this);
    }

    /**
     * Needs recyclerView from initView; builds the five-item adapter inside a three-column grid.
     */
    private void initRecycler() {
        loadPictureStyles();
        // 设置布局
        imageAdapter = new PunchUploadAdapter(this, PunchUploadAdapter.MODE_FIVE_IMAGES);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 20));
        recyclerView.setAdapter(imageAdapter);

        // Passing null adds no media but still runs addAddButton, so the list starts with a single
        // placeholder entry.
        imageAdapter.setItems((List<Attachment>) null);
    }

    private void initListeners() {
        this.timeLayout.setOnClickListener(this);
        // Any tap on an add button opens the picker; the clicked item itself is ignored.
        this.imageAdapter.setOnImageClickListener(content -> this.openPictureSelector());
    }

    /**
     * Called last in onCreate because the listener writes into presenter. The client created here
     * is reused by onTimeLayoutClick and released in onDestroy.
     */
    private void startLocation() {
        this.locationClient = new AMapLocationClient(this.getApplicationContext());
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位选项
        locationOption = this.createLocationOption();
        // 设置定位监听
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        // 开始定位
        locationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_patrol_punch_time_layout) {
            onTimeLayoutClick();
        }
    }

    /**
     * Three-way choice. A latitude of 0 is taken to mean no fix yet, so the tap re-runs location.
     * With a fix and at least one attachment it uploads first, and with a fix and no attachments
     * it submits at once. For example, a fix plus two photos uploads both, and submission
     * continues in onImagesReady.
     */
    private void onTimeLayoutClick() {
        int imageCount = imageAdapter.getImageCount();
        if (presenter.getLatitude() == 0) {
            locating = true;
            showLoadingRes(R.string.daily_patrol_detail_positioning_tip);
            locationClient.startLocation();
        } else if (imageCount != 0) {
            showLoadingRes(R.string.common_requesting);
            if (this.uploader == null) {
                uploader = new PatrolUploadTask();
            }
            this.uploader.setCallback(this);
            // getItems first runs removeAddButton on the adapter and then returns a new list
            // holding what remains.
            this.uploader.start(imageAdapter.getItems());
        } else {
            submitRecord(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the gallery and camera request codes are accepted, although the picker is opened
        // with CHOOSE_REQUEST; cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode
                == PictureConfig.REQUEST_CAMERA)) {
            // 选取返回结果
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            // setItems appends to the current list rather than replacing it, and adds the
            // placeholder again afterwards.
            this.imageAdapter.setItems(MediaConverter.fromLocalMedia(localMedias));
        }
    }

    private void openPictureSelector() {
        // Remaining slots; the +1 offsets the add entry counted by getItemCount. For example, two
        // picked photos plus the entry give 5 - 3 + 1 = 3.
        int maxCount = maxImageCount - imageAdapter.getItemCount() + 1;
        // 进入相册
        PictureSelectionModel selectionModel = PictureSelector.create(this).openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideImageEngine.getInstance())// 图片加载引擎
                .setPictureStyle(this.pictureStyle)// 外部样式
                .setPictureCropStyle(this.cropStyle)// 裁剪样式
                .maxSelectNum(maxCount)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .isSingleDirectReturn(false)// 单选模式下是否直接返回
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .recordVideoSecond(120)// 录制视频秒数
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量
                .synOrAsy(true)// 同步true或异步false
                .isGif(false)// 是否显示gif
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true);// 裁剪是否可放大缩小图片

        // The selection comes back through onActivityResult under CHOOSE_REQUEST.
        selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_patrol_punch_recycler);
        timeLayout = findViewById(R.id.rl_patrol_punch_time_layout);
        descriptionEdit = findViewById(R.id.ed_describe);
        timeText = findViewById(R.id.tv_time_one);
        clock = findViewById(R.id.tcl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the presenter must exist before the location listener can fire, the views
        // before the adapter, the adapter before its listeners, and location starts last.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_patrol_punch);
        this.setTitleText(R.string.daily_patrol_detail_photo_punch);
        this.presenter = new ClockInPresenter(this, this, this.getIntent());
        this.initView();
        this.initRecycler();
        this.initListeners();
        this.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.releaseLocationClient();
    }

    /**
     * The description is set only when the field is non-empty, so an empty field leaves the
     * presenter's value untouched; images are set only when given. The punch time is taken at
     * submit time, not when the screen opened.
     */
    private void submitRecord(List<AlarmFile> images) {
        if (!TextUtils.isEmpty(this.descriptionEdit.getText().toString())) {
            presenter.setDescription(this.descriptionEdit.getText().toString());
        }
        if (images != null) {
            presenter.setImages(images);
        }
        presenter.setPunchTime(DateUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        this.presenter.submitClockIn();
    }

    @Override
    public void onStatusChanged(boolean success) {
        this.dismissLoadingDialog();
        if (success) {
            this.setResult(RESULT_OK, new Intent());
            this.finish();
        } else {
            imageAdapter.resetItems();
        }
    }

    @Override
    public void onPathsReady(boolean success, List<String> paths) {

    }

    @Override
    public void onImagesReady(boolean success, List<AlarmFile> alarmFiles) {
        if (success) {
            this.submitRecord(alarmFiles);
        } else {
            this.dismissLoadingDialog();
            this.imageAdapter.resetItems();
            this.setStatusBar(R.string.daily_patrol_detail_upload_failure);
        }
    }
}
