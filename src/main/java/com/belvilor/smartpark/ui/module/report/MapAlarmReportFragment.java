/*
 * Runs a map-based alarm report screen: the user fixes a place on an AMap map, picks type and
 * level from popups, writes a description and attaches photos or videos, then submits. A device
 * location fix or a long press places a marker. A long press also starts an asynchronous POI
 * search, and the next finger lift opens a dialog of nearby places; picking one stores it as the
 * report location and swaps the map for an address row. On submit, the attachments go through a
 * PatrolUploadTask first; its onResult hands the uploaded files and the chosen POI to
 * AlarmReportController, and onCompleted opens the report list and closes the host activity. The
 * controller holds the chosen content, priority and keyword between popup picks and submission.
 */
package com.belvilor.smartpark.ui.module.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.app.core.asynctask.TaskManager;
import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.model2.ImageItem;
import com.belvilor.smartpark.model2.MediaItem;
import com.belvilor.smartpark.model2.VideoItem;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.MediaConverter;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.upload2.MapReportUploadTask;
import com.belvilor.smartpark.upload2.ResourceUploadTask;
import com.belvilor.smartpark.ui.module.alarms.adapter.AlarmUploadAdapter;
import com.belvilor.smartpark.ui.module.patrol.upload.PatrolUploadTask;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.ui.module.report.controller.AlarmReportController;
import com.belvilor.smartpark.ui.module.report.callback.LoadCallback;
import com.belvilor.smartpark.ui.module.report.dialog.AlarmMapDialog;
import com.belvilor.smartpark.ui.module.report.dialog.AlarmReportDialog;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.alarmreport.AlarmReport;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import sdk.core.app.module.media.Attachment;
import app.resource.Resource;
import app.file.LogUtils;
import app.file.UrlSchemes;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图发警
 */
public class MapAlarmReportFragment extends BaseFragment
        implements AMap.OnMapLongClickListener, AMap.OnMapTouchListener, PoiSearch.OnPoiSearchListener,
        View.OnClickListener, LoadCallback, PatrolUploadTask.ResultCallback {
    /**
     * Radius of the circular POI search bound around the pressed point; 5 * 1000 gives 5000, which
     * the SearchBound treats as metres.
     */
    private static final int SEARCH_RADIUS = 5 * 1000;
    /**
     * Only page 0 is ever requested, so the POI dialog lists at most 30 places per long press.
     */
    private static final int POI_PAGE_SIZE = 30;
    private View rootView;
    private MapView mapView;
    private UiSettings uiSettings;
    private AMap aMap;
    /**
     * Built on the first marker update and then reused, with only its position changed on later
     * updates.
     */
    private MarkerOptions markerOptions;
    private Marker marker;
    /**
     * True until the first marker is placed; only that first update moves the camera (zoom 15), so
     * later markers leave the user's current view alone.
     */
    private boolean firstLocate = true;
    /**
     * Created in onAttach, so it exists before any view code runs; it stores the popup choices
     * that submit checks and sends the final map alarm.
     */
    private AlarmReportController reportPresenter;
    /**
     * Created lazily on the first submit and reused by later ones; this fragment is re-registered
     * as its result callback each time.
     */
    private PatrolUploadTask uploadPresenter;

    // 定位
    private AMapLocationClient locationClient;
    private com.amap.api.location.AMapLocationClientOption locationOption;
    private MyLocationStyle myLocationStyle;

    // poi 检索
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    /**
     * Shared by onPoiSearched, which fills it, and onTouch, which shows it; whichever of the two
     * runs first creates it.
     */
    private AlarmMapDialog poiDialog;
    /**
     * Set by a long press and cleared by the next ACTION_UP in onTouch, so each long press opens
     * the POI dialog exactly once, at the finger's lift point.
     */
    private boolean longPressed = false;
    /**
     * Null until the user picks a place from the POI dialog; submit refuses to send while it is
     * null, and tapping the address text sets it back to null.
     */
    private PoiItem selectedPoi;
    private Context context;

    // Ui 控件
    private LinearLayout addressLayout;
    private RelativeLayout mapLayout;
    private TextView addressText;
    private TextView typeText;
    private TextView levelText;
    private EditText descEdit;
    private TextView confirmText;
    private RecyclerView imageRecycler;
    private RecyclerView videoRecycler;
    private AlarmUploadAdapter imageAdapter;
    private AlarmUploadAdapter videoAdapter;
    private TextView hiddenTitle;
    private PictureParameterStyle pictureStyle;
    private PictureCropParameterStyle cropStyle;
    /**
     * Remembers which picker was opened last. Both pickers return with request code 909, so
     * onActivityResult uses this flag to send the result to the image or the video adapter.
     */
    private boolean imageSelect;

    public MapAlarmReportFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The controller receives this fragment as its LoadCallback, which is how onCompleted is
        // reached after a map alarm is submitted.
        reportPresenter = new AlarmReportController(context, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance; when the view is recreated, the cached
        // root is detached from its old parent and returned as is, so the map, the adapters and
        // the selections survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_map_alarm, null);
            // The order matters: initViews obtains aMap, uiSettings and the views that
            // setupRecyclers uses, and bindListeners needs the adapters that setupRecyclers
            // creates.
            initViews(rootView, savedInstanceState);
            setupRecyclers();
            bindListeners();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void setupRecyclers() {
        // The map's location layer is set up here, but startLocation then turns it off again, so
        // the position is shown only by the marker that updateMarker draws.
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        startLocation();

        loadPictureStyles();

        // 1: 图片, 2: 视频
        imageAdapter = new AlarmUploadAdapter(context, 1);
        GridLayoutManager imageGridLayoutManager = new GridLayoutManager(context,3);
        imageRecycler.setLayoutManager(imageGridLayoutManager);
        imageRecycler.setAdapter(imageAdapter);

        videoAdapter = new AlarmUploadAdapter(context, 2);
        GridLayoutManager videoGridLayoutManager = new GridLayoutManager(context,3);
        videoRecycler.setLayoutManager(videoGridLayoutManager);
        videoRecycler.setAdapter(videoAdapter);
        imageAdapter.addItems(null);
        videoAdapter.addItems(null);
    }

    private void bindListeners() {
        addressText.setOnClickListener(this);
        levelText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        aMap.setOnMapLongClickListener(this);
        aMap.setOnMapTouchListener(this);
        // Both adapters report through onMediaAction; the trailing flag tells it whether to open
        // the photo or the video picker.
        imageAdapter.setOnActionListener((type, mediaInfos, position) -> onMediaAction(type, mediaInfos, position, true));
        videoAdapter.setOnActionListener((type, mediaInfos, position) -> onMediaAction(type, mediaInfos, position, false));
    }

    // type 1: 添加, 2: 预览
    private void onMediaAction(int type, List<Attachment> mediaInfos, int position, boolean isImage) {
        // An add action opens the capture picker; a preview action converts the adapter's
        // attachments and opens the external preview at the tapped position.
        if (type == 1) {
            openPicker(isImage);
        } else if (type == 2) {
            List<LocalMedia> localMedia = MediaConverter.toLocalMedia(mediaInfos);
            // If conversion yields no media, the preview is skipped rather than opened with an
            // empty list.
            if (CollectionUtils.isEmpty(localMedia)) return;

            PictureSelector.create(this).setPictureStyle(pictureStyle).isNotPreviewDownload(false)
                    .loadImageEngine(GlideImageEngine.getInstance()).openExternalPreview(position, localMedia);
        }
    }

    private void loadPictureStyles() {
        pictureStyle = PictureStyles.getPictureStyle(context);
        cropStyle = PictureStyles.getCropStyle(context);
    }

    /**
     * Both branches open camera capture with the same styles and options and return with request
     * code 909; the video branch differs only in the media type and the 15-second recording limit.
     */
    private void openPicker(boolean imageSelect) {
        this.imageSelect = imageSelect;
        if (imageSelect) {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)// 动态自定义相册主题
                    .setPictureCropStyle(cropStyle)// 动态自定义裁剪主题
                    .selectionMode(PictureConfig.MULTIPLE)// 单选 or 多选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(false)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .compressQuality(80)// 图片压缩后输出质量 0~ 100
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .openClickSound(false)// 是否开启点击声音
                    .cutOutQuality(90)// 裁剪输出质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(909);
        } else {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofVideo())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)// 动态自定义相册主题
                    .setPictureCropStyle(cropStyle)// 动态自定义裁剪主题
                    .selectionMode(PictureConfig.MULTIPLE)// 单选 or 多选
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
                    .showCropFrame(true)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .openClickSound(false)// 是否开启点击声音
                    .cutOutQuality(90)// 裁剪输出质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(909);
        }
    }

    private void submit(){
        // Validation: the trimmed description must be non-empty, a POI must be chosen, the
        // controller's content must be non-empty and its priority non-zero. For example, a
        // description of "   " trims to "" and only shows the empty-field toast; nothing is sent.
        String desc = descEdit.getText().toString().trim();
        if (StringUtils.isEmpty(desc)||selectedPoi==null||StringUtils.isEmpty(reportPresenter.getContent())||reportPresenter.getPriority()==0){
            ToastUtils.showToast(context,getString(R.string.alarm_report_empty_tip));
        }else {
            uploadMedia(desc);
        }
    }



    /**
     * Guarded by a null check, so a second call does nothing; the client is destroyed and both
     * fields are cleared.
     */
    private void releaseLocationClient() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Builds a new location client on the application context with the options from
     * buildLocationOption. The options request updates every second, but the listener stops the
     * client after its first successful fix.
     */
    private void startLocation() {
        myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle.myLocationType(1));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        locationClient = new AMapLocationClient(this.context.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // This replaces the default option created on the line above.
        locationOption = buildLocationOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private void initViews(View rootView, Bundle savedInstanceState) {
        mapView = rootView.findViewById(R.id.map);
        // MapView has to receive onCreate with the saved state before getMap is used; aMap and
        // uiSettings are fetched only once.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        addressLayout = rootView.findViewById(R.id.ll_alarm_report_address_layout);
        mapLayout = rootView.findViewById(R.id.ll_alarm_report_map_layout);
        addressText = rootView.findViewById(R.id.tv_alarm_report_address);
        typeText = rootView.findViewById(R.id.tv_alarm_report_type);
        levelText = rootView.findViewById(R.id.tv_alarm_report_level);
        descEdit = rootView.findViewById(R.id.et_alarm_report_desc);
        imageRecycler = rootView.findViewById(R.id.rv_alarm_report_image_recycler);
        videoRecycler = rootView.findViewById(R.id.rv_alarm_report_video_recycler);
        confirmText = rootView.findViewById(R.id.tv_alarm_report_confirm);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the chosen POI and toggles between the address row and the map (see
            // showSelectedPoi).
            case R.id.tv_alarm_report_address:
                showSelectedPoi(null);
                break;
            case R.id.tv_alarm_report_confirm:
                submit();
                break;
            case R.id.tv_alarm_report_level:
                showChoicePopup(levelText, reportPresenter.getLevelList());
                break;
            case R.id.tv_alarm_report_type:
                showChoicePopup(typeText, reportPresenter.getGroups());
                break;
        }
    }

    /**
     * Builds an AlarmReport from the POI title and its coordinates as strings, the controller's
     * content as the alarm code, its priority as the level, and the description. Image attachments
     * are added before video ones, so they take the lower sequence numbers in submitToTask.
     */
    private void submitReport(String desc) {
        AlarmReport report = new AlarmReport();
        if (null != selectedPoi) {
            report.setAlarmLocation(selectedPoi.getTitle());
            LatLonPoint point = selectedPoi.getLatLonPoint();
            if (point != null) {
                report.setLongitude(String.valueOf(point.getLongitude()));
                report.setLatitude(String.valueOf(point.getLatitude()));
            }
        }
        report.setAlarmCode(reportPresenter.getContent());
        report.setAlarmLevel(reportPresenter.getPriority());
        report.setDescription(desc);

        // 收集图片和视频附件
        List<Attachment> mediaInfos = new ArrayList<>();
        mediaInfos.addAll(imageAdapter.getItems());
        mediaInfos.addAll(videoAdapter.getItems());
        report.setLocalList(mediaInfos);
        submitToTask(report);
    }

    private void uploadMedia(String desc) {
        // The trimmed description is what the controller receives as its owner id.
        reportPresenter.setOwnerId(desc);
        List<Attachment> attachments = new ArrayList<>();
        attachments.addAll(imageAdapter.getItems());
        attachments.addAll(videoAdapter.getItems());
        // The loading message stays up until onResult reports a failure or onCompleted runs.
        showMessage(R.string.common_requesting);
        if (uploadPresenter == null) {
            uploadPresenter = new PatrolUploadTask();
        }
        uploadPresenter.setResultCallback(this);
        // Uploads image attachments first, then video ones; the outcome arrives asynchronously in
        // onResult.
        uploadPresenter.start(attachments);
    }

    /**
     * 构建定位属性
     */
    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false); // GPS 优先
        option.setHttpTimeOut(30000); // 超时时间
        option.setInterval(1000); // 间隔时间
        option.setNeedAddress(true); // 是否需要地址描述
        option.setOnceLocation(false); // 是否为单次定位
        option.setOnceLocationLatest(true); // 返回最近确认的 wifi进行定位
        // This setter is static, so it sets the protocol for every location client in the process,
        // not only for this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false); // 传感器
        option.setWifiScan(true); // wifi扫描，打开后会主动扫描wifi
        option.setLocationCacheEnable(false); // 是否使用缓存
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT); // 地址语言
        return option;
    }

    /**
     * Null locations and fixes with a non-zero error code are ignored, and the client keeps
     * trying; the first fix with error code 0 places the marker and stops the client.
     */
    AMapLocationListener locationListener = location -> {
        if (null != location) {
            LogUtils.debug("morgan", " AMapLocationListener : " + location.toString());
            if (location.getErrorCode() == 0) {
                updateMarker(location.getLongitude(), location.getLatitude());
                locationClient.stopLocation();
            }
        }
    };

    @Override
    public void onMapLongClick(LatLng latLng) {
        LogUtils.debug("morgan", " LatLng : " + latLng);
        // aMap.clear removes every marker, including the one from the location fix, so only the
        // pressed point stays marked while its POI search runs.
        if (null != aMap && latLng != null) {
            longPressed = true;
            aMap.clear();
            updateMarker(latLng.longitude, latLng.latitude);
            searchPoi(latLng.longitude, latLng.latitude);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultStatus) {
        // Results are applied only on a success status and only when they belong to the latest
        // query. Because the search is asynchronous, the items may reach the dialog before or
        // after onTouch has shown it.
        if (resultStatus == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                if (poiResult.getQuery().equals(poiQuery)) {
                    ArrayList<PoiItem> poiItems = poiResult.getPois();
                    if (poiDialog == null) {
                        poiDialog = new AlarmMapDialog(context);
                    }
                    poiDialog.setPoiItems(poiItems);
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * After a long press, the finger lift shows the POI dialog at its raw screen coordinates. The
     * item listener is set again on each show; a tap dismisses the dialog and makes the tapped
     * place the selected POI.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (longPressed) {
                longPressed = false;
                if (poiDialog == null) {
                    poiDialog = new AlarmMapDialog(context);
                }
                poiDialog.setOnItemClickListener(poiItem -> {
                    poiDialog.dismiss();
                    showSelectedPoi(poiItem);
                });
                poiDialog.showPopupWindow((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
            }
        }
    }

    /**
     * A non-null POI becomes the selection: its title fills the address row, which replaces the
     * map. A null argument clears the selection and swaps the two views, so with the address row
     * showing, a tap on it brings the map back and selectedPoi becomes null.
     */
    private void showSelectedPoi(PoiItem poiItem) {
        selectedPoi = poiItem;
        if (poiItem != null) {
            addressLayout.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.GONE);
            addressText.setText(poiItem.getTitle());
        } else {
            if (addressLayout.getVisibility() == View.VISIBLE) {
                addressLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
            } else {
                addressLayout.setVisibility(View.VISIBLE);
                mapLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * LatLng takes latitude first, the reverse of this method's parameter order. Each call adds a
     * new marker; earlier ones stay on the map until a long press clears it.
     */
    private void updateMarker(double longitude, double latitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        if (null == markerOptions) {
            markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_map_red_maker))
                    .position(latLng).draggable(true);
        } else {
            markerOptions.position(latLng);
        }
        marker = aMap.addMarker(markerOptions);
        if (firstLocate) {
            firstLocate = false;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }
    }

    /**
     * poi 检索
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    protected void searchPoi(double longitude, double latitude) {
        // LatLonPoint also takes latitude first.
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        // The keyword, type and city strings are empty; the circular bound set below limits the
        // area searched.
        poiQuery = new PoiSearch.Query("", "", "");
        poiQuery.setPageSize(POI_PAGE_SIZE);// 设置每页最多返回多少条poiItem
        poiQuery.setPageNum(0);// 设置查询页码
        // A new PoiSearch is created for each long press, with this fragment as its listener.
        poiSearch = new PoiSearch(context, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(point, SEARCH_RADIUS, true)); // 设置搜索区域为以point点为圆心，其周围5000米范围
        poiSearch.searchPOIAsyn();// 异步poi查询
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each host lifecycle call passed on to it; onResume and onPause here,
        // onDestroy and onSaveInstanceState below.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is destroyed first, then location updates are stopped and the client is
        // released.
        mapView.onDestroy();
        locationClient.stopLocation();
        releaseLocationClient();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only successful results with request code 188 or 909 are handled. imageSelect, set
            // when the picker was opened, decides which grid gets the converted items.
            if (requestCode == 188 || requestCode == 909) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (imageSelect) {
                    imageAdapter.addItems(MediaConverter.fromLocalMedia(selectList));
                } else {
                    videoAdapter.addItems(MediaConverter.fromLocalMedia(selectList));
                }
            }
        }
    }

    @Override
    public void onCompleted(boolean success) {
        // The loading indicator is dismissed in both cases; on failure the screen stays as it is,
        // so the user can submit again.
        dismissLoading();
        if (success) {
            startActivity(new Intent(context, ReportListActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * A new popup is made for each tap and anchored to the tapped text view. A selection dismisses
     * it and then applies the choice to the controller and to that view.
     */
    private void showChoicePopup(View anchor, List<AlarmReportItem> items) {
        AlarmReportDialog dialog = new AlarmReportDialog(context, anchor);
        dialog.setReportItems(items);
        dialog.setOnReportSelectListener(item -> {
            dialog.dismiss();
            applyChoice(item, anchor);
        });
        dialog.showPopupWindow(anchor);
    }

    private void applyChoice(AlarmReportItem item, View anchor) {
        if (item != null) {
            // The item's alarm id decides which controller field the title goes to: 1 sets the
            // keyword, 2 the content, 3 the priority parsed from the title (a title of "2" gives
            // priority 2; an empty title leaves the priority unchanged). The anchor always shows
            // the item's content text.
            if (item.getAlarmId() == 1) {
                reportPresenter.setKeyword(item.getTitle());
            } else if (item.getAlarmId() == 2) {
                reportPresenter.setContent(item.getTitle());
            } else if (item.getAlarmId() == 3) {
                if (!StringUtils.isEmpty(item.getTitle())) {
                    reportPresenter.setPriority(Integer.valueOf(item.getTitle()));
                }
            }
            if (anchor instanceof TextView) {
                TextView textView = (TextView) anchor;
                textView.setText(item.getContent());
            }
        }
    }

    /**
     * Builds a MapReportUploadTask whose first sub-task is the report, followed by one resource
     * sub-task per attachment, numbered from 1; the alarm location is used as the code, and the
     * description as each item's label. For example, two photos and then a video get sequence
     * numbers 1, 2 and 3. The first resource's URL becomes the cover, or a built-in drawable when
     * there are no attachments. The task is queued with TaskManager, then the report list opens
     * and the host activity finishes.
     */
    private void submitToTask(AlarmReport report) {
        List<Resource> items = new ArrayList<>();
        MapReportUploadTask uploadTask = new MapReportUploadTask();
        uploadTask.addSubTask(report);
        if (report != null && report.getLocalList() != null) {
            List<Attachment> medias = report.getLocalList();
            final String code = report.getAlarmLocation();
            if (!CollectionUtils.isEmpty(medias)) {
                int number = 0;
                for (Attachment media : medias) {
                    ++number;
                    items.add(buildMediaItem(uploadTask, media, number, code, report.getDescription()));
                }
            }
        }
        if (CollectionUtils.isEmpty(items)) {
            uploadTask.setCover(UrlSchemes.withDrawablePrefix(R.drawable.img_home_page_report));
        } else {
            uploadTask.setCover(items.get(0).getUrl());
        }
        TaskManager.finishTask().add(uploadTask);

        startActivity(new Intent(context, ReportListActivity.class));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onResult(boolean success, List<AlarmFile> files) {
        if (success) {
            reportPresenter.submitMapAlarm(selectedPoi, files);
        } else {
            dismissLoading();
            ToastUtils.showToastRes(context, R.string.daily_patrol_detail_upload_failure);
        }
    }

    /**
     * A GalleryPhoto becomes an ImageItem and a VideoInfo a VideoItem. Each gets the sequence
     * number, the label and the code, and is added to the task as a ResourceUploadTask with type
     * 262. The returned Resource wraps the same attachment with the same sequence number; any
     * other attachment type adds no sub-task and returns null.
     */
    private Resource buildMediaItem(MapReportUploadTask uploadTask, Attachment media, int number, String code, String label) {
        Resource resource = null;
        if (media instanceof GalleryPhoto) {
            GalleryPhoto image = (GalleryPhoto) media;
            MediaItem item = new ImageItem(image.getPath());
            item.setSeq(number);
            item.setDesc(label);
            item.setAlarmId(code);
            uploadTask.addSubTask(new ResourceUploadTask(262, item));

            resource = new Resource(image);
            resource.setSeq(number);
        } else if (media instanceof VideoInfo) {
            VideoInfo video = (VideoInfo) media;
            MediaItem item = new VideoItem(video.getPath());
            item.setSeq(number);
            item.setDesc(label);
            item.setAlarmId(code);
            uploadTask.addSubTask(new ResourceUploadTask(262, item));

            resource = new Resource(video);
            resource.setSeq(number);
        }
        return resource;
    }
}
