/*
 * Raises an SOS alarm as soon as a location fix arrives and closes it after the user enters a
 * remark. onCreate starts looping background music and location updates. The first location
 * callback, or a failed fix with coordinates 0, stops updates and sends the alarm, which stores
 * the returned alarm id. The close button or the back key opens the remark dialog. Confirming
 * closes the alarm by id. If no id exists yet, awaitingLocation is set, location restarts, and the
 * next successful send closes the alarm with the stored remark.
 */
package com.belvilor.smartpark.ui.module.sos;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import app.device.StringUtils;

import java.io.IOException;

public class SosActivity extends BaseActivity {

    private ImageView closeButton;

    /**
     * 备注内容
     */
    private String remark;

    /**
     * 定位发起报警不需要传定位
     */
    private double longitude, latitude = 0;

    private String poiName;

    private MediaPlayer bgMusicPlayer;

    /**
     * 报警id，发生后可缓存一直不需添加位置
     */
    private String alarmId;

    /**
     * 是否点击解除按钮等待定位
     */
    private boolean awaitingLocation;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLocation must run before onResume, which calls startLocation on the client created
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);

        setBackBtnVisible(true);
        setTitleText(R.string.home_work_bench_sos);

        initView();

        initData();

        bindCloseButton();

        initLocation();

        playBgMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBgMusic();
        releaseLocationClient();
    }

    private void releaseLocationClient() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void releaseBgMusic() {
        if (bgMusicPlayer != null) {
            // stop is only called while playing. release always runs, and clearing the field means
            // a later playBgMusic creates a new player.
            if (bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.stop();
            }
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
    }

    /**
     * Requests continuous high-accuracy updates every second with address lookup and no cache. The
     * listener stops updates after the first callback, so each startLocation leads to one send.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否GPS优先
        option.setGpsFirst(false);
        //设置网络请求超时时间，单位毫秒
        option.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒,默认为2000ms
        option.setInterval(1000);
        //设置是否返回地址信息（默认返回地址信息）
        option.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        option.setOnceLocation(false);
        //设置是否优先返回最新定位结果
        option.setOnceLocationLatest(true);
        //设置定位请求协议为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用设备传感器
        option.setSensorEnable(false);
        //设置是否开启wifi扫描，如果设置为false时同步的wifi信息将不会刷新，同时也会引起定位精度下降
        option.setWifiScan(true);
        //设置是否使用缓存定位，默认为true
        option.setLocationCacheEnable(false);
        //设置语言
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return option;
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(v -> showRemarkDialog());
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);

        // 设置定位监听
        locationClient.setLocationListener(locationListener);

        // The loading dialog is closed in sendSosAlarm's callback, or after the close request when
        // a pending close follows.
        showLoadingRes(R.string.common_requesting);
        locationClient.startLocation();
    }

    private void initData() {

    }

    private void playBgMusic() {
        try {
            if (bgMusicPlayer == null) {
                bgMusicPlayer = new MediaPlayer();
            }

            // Opens the raw audio resource. The descriptor is closed once the player has taken its
            // data source.
            AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.sos_bg_music);
            try {
                bgMusicPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor
                        .getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();

                // prepare runs synchronously before start, and looping is turned on so the sound
                // repeats until release.
                if (!bgMusicPlayer.isPlaying()) {
                    bgMusicPlayer.prepare();
                    bgMusicPlayer.start();
                    bgMusicPlayer.setLooping(true);
                }
            } catch (IOException e) {
                // On an I/O failure the field is cleared, so the screen runs without sound.
                bgMusicPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSosAlarm() {
        // Coordinates go out as text, so a failed fix sends "0.0" for both, with an empty POI
        // name.
        BelvilorSdk.getInstance().openSosAlarm(String.valueOf(longitude), String.valueOf(latitude), poiName, (success, code, response) -> {
            if (success) {
                alarmId = response.getSosAlarmId();
            }

            // If a close was already requested, the stored remark closes the alarm right after a
            // successful send. A failed send clears the request so a later close starts over.
            if (awaitingLocation && success) {
                closeAlarm(remark);
            } else {
                awaitingLocation = false;
                dismissLoadingDialog();
            }
        });
    }

    private void showRemarkDialog() {
        RemarkDialog remarkDialog = new RemarkDialog(this);
        remarkDialog.setListener(new RemarkDialog.RemarkListener() {
            @Override
            public void onConfirm(String remark) {
                remarkDialog.dismiss();
                closeAlarm(remark);
            }

            @Override
            public void onCancel() {
                remarkDialog.dismiss();
            }
        });
        remarkDialog.showPopupWindow();
    }

    private void initView() {
        closeButton = (ImageView) findViewById(R.id.iv_sos_close);
    }

    private void closeAlarm(String remark) {
        // The remark is kept so sendSosAlarm can close the alarm with it after a delayed send.
        this.remark = remark;

        // If no alarm id exists and no wait is pending, the close is deferred. For example, when
        // the user confirms before the first send returns, location restarts; after the send
        // succeeds, sendSosAlarm calls back in with awaitingLocation true and takes the else
        // branch. A second confirm during that wait also takes the else branch with whatever
        // alarmId holds.
        if (StringUtils.isEmpty(alarmId) && !awaitingLocation)
        {
            awaitingLocation = true;
            showLoadingRes(R.string.common_requesting);

            locationClient.startLocation();
        }
        else {
            awaitingLocation = false;
            showLoadingRes(R.string.common_requesting);
            BelvilorSdk.getInstance().closeSosAlarm(alarmId, remark, (success, code, response) -> {
                dismissLoadingDialog();
                if (success) {
                    // The screen closes only after the server accepts the close; on failure it
                    // stays so the user can retry.
                    finish();
                } else {
                    ResultNotifier.showResult(code, response);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键，弹窗提示
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showRemarkDialog();
            //不进行返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null location or a non-zero error code is treated as no fix: the coordinates become 0 and
     * the POI name empty, and the alarm is still sent.
     */
    AMapLocationListener locationListener = location -> {
        if (location == null || location.getErrorCode() != 0) {
            latitude = 0;
            longitude = 0;
            poiName = "";
        } else {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            poiName = location.getPoiName();
        }

        // Stopping before sending means that one startLocation call produces at most one alarm
        // send.
        locationClient.stopLocation();
        sendSosAlarm();
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Location restarts only while longitude is still 0, meaning no fix yet or a failed one,
        // and no alarm id is held yet. This also runs right after onCreate.
        if (longitude == 0.0 && StringUtils.isEmpty(alarmId))
        {
            locationClient.startLocation();
        }
    }
}
