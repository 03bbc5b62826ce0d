/*
 * Shows one alarm that arrives as a serialized string extra. It parses the extra into an
 * AlarmInfo, fills the text rows, and splits the attached files into an image grid and a video
 * grid. onCreate must call initView before bindAlarm, because bindAlarm writes to the views
 * initView looks up. bindListeners must come last, because it attaches listeners to adapters that
 * bindAlarm creates. Which rows and whether the handle button appear depend on the alarm status.
 * Tapping an attachment opens a preview screen, and the button forwards the same alarm,
 * re-serialized, to AlarmHandleActivity.
 */
package com.belvilor.smartpark.ui.module.alarms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.ui.module.alarms.adapter.AlarmDetailAdapter;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmInfo;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the alarm string; AlarmHandleActivity reads the same literal "alarm_info".
     */
    public static final String EXTRA_ALARM_INFO = "alarm_info";

    private RecyclerView imageRecycler;
    private RecyclerView videoRecycler;
    private AlarmDetailAdapter imageAdapter;
    private AlarmDetailAdapter videoAdapter;

    /**
     * Starts as an empty AlarmInfo, so binding runs on default values when the extra is missing or
     * empty.
     */
    private AlarmInfo alarmInfo = new AlarmInfo();
    /**
     * Rebuilt by bindAlarm from the alarm's file list and handed to the matching adapter.
     */
    private List<AlarmFile> imageList = new ArrayList<>();
    private List<AlarmFile> videoList = new ArrayList<>();

    private LinearLayout deviceLayout;
    private LinearLayout addressLayout;
    private LinearLayout descLayout;
    private LinearLayout timeLayout;
    private LinearLayout resultLayout;

    private TextView deviceText;
    private TextView addressText;
    private TextView typeText;
    private TextView levelText;
    private TextView alarmTimeText;
    private TextView descText;
    private TextView handleTimeText;
    private TextView handleResultText;
    private TextView startHandleButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_detail);
        setTitleText(R.string.module_alarm_detail);

        String alarm = getIntent().getStringExtra(EXTRA_ALARM_INFO);
        if (!StringUtils.isEmpty(alarm)) {
            // The result is read from alarmInfo afterwards, so parseFrom fills this existing
            // instance.
            alarmInfo.parseFrom(alarm);
        }

        initView();
        bindAlarm();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_alarm_detail_start_handle) {
            // 进入处理界面
            Intent intent = new Intent(this, AlarmHandleActivity.class);
            // Passes the alarm on in its string form under the same key; the handle screen parses
            // it back with parseFrom.
            intent.putExtra(EXTRA_ALARM_INFO, alarmInfo.toString());
            startActivity(intent);
        }
    }

    private void bindAlarm() {
        // 图片列表
        imageAdapter = new AlarmDetailAdapter(this);
        // Both grids use three columns per row.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.setAdapter(imageAdapter);

        // 视频列表
        videoAdapter = new AlarmDetailAdapter(this);
        videoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        videoRecycler.setAdapter(videoAdapter);

        // 基本信息
        if (alarmInfo != null) {
            // Status 4 shows the handle time and result rows and hides the description and the
            // start button. Any other status shows the description and lets the user start
            // handling.
            if (alarmInfo.getStatus() == 4) {
                timeLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
                descLayout.setVisibility(View.GONE);
                startHandleButton.setVisibility(View.GONE);
            }
            else {
                timeLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                descLayout.setVisibility(View.VISIBLE);
                startHandleButton.setVisibility(View.VISIBLE);
            }

            // The device name is shown only when the alarm has no location; otherwise the location
            // row replaces it.
            if (StringUtils.isEmpty(alarmInfo.getAlarmLocation())) {
                deviceLayout.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.GONE);
                deviceText.setText(alarmInfo.getDevName());
            }
            else {
                deviceLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                addressText.setText(alarmInfo.getAlarmLocation());
            }

            // Types 1 to 4 each get their own label; any other value, for example 0 from a default
            // AlarmInfo, falls back to the fifth label.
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

            // Levels 1 to 3 each have their own label and colour; any other value uses the fourth
            // label and colour.
            if (alarmInfo.getAlarmLevel() == 1) {
                levelText.setText(getString(R.string.home_mine_center_level_one));
                levelText.setTextColor(getResources().getColor(R.color.color_FB0505));
            }
            else if (alarmInfo.getAlarmLevel() == 2) {
                levelText.setText(getString(R.string.home_mine_center_level_two));
                levelText.setTextColor(getResources().getColor(R.color.color_F56C6C));
            }
            else if (alarmInfo.getAlarmLevel() == 3) {
                levelText.setText(getString(R.string.home_mine_center_level_three));
                levelText.setTextColor(getResources().getColor(R.color.color_67C23A));
            }
            else {
                levelText.setText(getString(R.string.home_mine_center_level_four));
                levelText.setTextColor(getResources().getColor(R.color.color_FE9556));
            }

            // Handle time and result are filled for every status but are visible only when the
            // status is 4.
            alarmTimeText.setText(alarmInfo.getCreateTime());
            descText.setText(alarmInfo.getAlarmDescription());
            handleTimeText.setText(alarmInfo.getUpdateTime());
            handleResultText.setText(alarmInfo.getHandleResult());

            // 添加附件列表
            List<AlarmFile> filesList = alarmInfo.getFileList();
            // Cleared first so that binding again does not duplicate attachments.
            imageList.clear();
            videoList.clear();
            if (!CollectionUtils.isEmpty(filesList)) {
                for (AlarmFile eachFile : filesList) {
                    // File type 1 goes to images and 2 goes to videos; any other type appears in
                    // neither grid.
                    if (eachFile.getFileType() == 1) {
                        // 图片
                        imageList.add(eachFile);
                    } else if (eachFile.getFileType() == 2) {
                        // 视频
                        videoList.add(eachFile);
                    }
                }
            }
            // Set even when the lists are empty, so each grid shows exactly the current
            // attachments.
            imageAdapter.setItems(imageList);
            videoAdapter.setItems(videoList);
        }
    }

    private void bindListeners() {
        // Only the start-handle button routes through onClick.
        startHandleButton.setOnClickListener(this);

        // Both grids share openAsset, which picks the preview kind from the file itself rather
        // than from the grid it came from.
        imageAdapter.setOnItemClickListener(item -> openAsset(item));

        videoAdapter.setOnItemClickListener(item -> openAsset(item));
    }

    private void openAsset(AlarmFile item) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, AssetPreviewActivity.class);
        intent.putExtra("asset_path", item.getFileUrl());
        // Anything other than file type 1 is previewed as video, so an unknown type opens as a
        // video.
        if (item.getFileType() == 1) {
            intent.putExtra("asset_type", "type_image");
        }
        else {
            intent.putExtra("asset_type", "type_video");
        }
        startActivity(intent);
    }

    private void initView() {
        // Looks up the views that bindAlarm and bindListeners write to; each id must exist in
        // activity_alarm_detail.
        deviceLayout = (LinearLayout)findViewById(R.id.ll_alarm_detail_device_layout);
        addressLayout = (LinearLayout)findViewById(R.id.ll_alarm_detail_address_layout);
        descLayout = (LinearLayout)findViewById(R.id.ll_alarm_detail_desc_layout);
        timeLayout = (LinearLayout)findViewById(R.id.ll_alarm_detail_time_layout);
        resultLayout = (LinearLayout)findViewById(R.id.ll_alarm_detail_result_layout);

        deviceText = (TextView)findViewById(R.id.tv_alarm_detail_device);
        addressText = (TextView)findViewById(R.id.tv_alarm_detail_address);
        typeText = (TextView)findViewById(R.id.tv_alarm_detail_type);
        levelText = (TextView)findViewById(R.id.tv_alarm_detail_level);
        alarmTimeText = (TextView)findViewById(R.id.tv_alarm_detail_alarm_time);
        descText = (TextView)findViewById(R.id.tv_alarm_detail_desc);
        handleTimeText = (TextView)findViewById(R.id.tv_alarm_detail_handle_time);
        handleResultText = (TextView)findViewById(R.id.tv_alarm_detail_handle_result);

        imageRecycler = (RecyclerView)findViewById(R.id.rv_alarm_detail_image_recycler);
        videoRecycler = (RecyclerView)findViewById(R.id.rv_alarm_detail_video_recycler);
        startHandleButton = (TextView)findViewById(R.id.tv_alarm_detail_start_handle);
    }

}
