/*
 * Shows a tabbed pager with a single device-alarm report page, plus a title-bar button that opens
 * ReportListActivity for a result. onCreate builds the tab lists first, then the views and
 * adapter, then the click handler, since each step reads what the previous one set. The returned
 * result is routed to the page fragment: a non-empty alarmInfo string is passed to it, and an
 * empty one with isDelete set clears its data.
 */
package com.belvilor.smartpark.ui.module.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.widget.view.MapViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警上报 画面
 */
public class AlarmReportActivity extends BaseActivity {
    /**
     * fragments and pageTitles are read by index by ReportPagerAdapter and must have the same
     * length; each holds one entry.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<String> pageTitles = new ArrayList<>();

    private MapViewPager viewPager;
    private TextView sureView;
    /**
     * Request code that matches the ReportListActivity result in onActivityResult.
     */
    private int REPORT_LIST_REQUEST = 0x4526;

    //设置tab数据
    private void initTabData() {
        pageTitles.clear();
        //目前只有设备报警
        pageTitles.add(getString(R.string.alarm_report_device_alarm));
        //只有设备报警
        fragments.clear();
        //目前界面，只有设备报警
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        // After recreation, the FragmentManager restores the page under the tag
        // FragmentPagerAdapter builds from the pager id and position. Reusing that fragment keeps
        // onActivityResult talking to the fragment on screen rather than to a new, unattached
        // instance.
        fragments.add(restored instanceof DeviceAlarmReportFragment ? restored : new DeviceAlarmReportFragment());
    }

    private void bindSureClick() {
        //跳转到报警列表
        sureView.setOnClickListener(v->{
            Intent intent=new Intent(AlarmReportActivity.this, ReportListActivity.class);
            startActivityForResult(intent,REPORT_LIST_REQUEST);
        });
    }

    private void initView() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        //注意参数里面的 getSupportFragmentManager()
        ReportPagerAdapter reportPagerAdapter = new ReportPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(reportPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        sureView=findViewById(R.id.tv_sure);
        sureView.setVisibility(View.VISIBLE);
        sureView.setText(getResources().getText(R.string.module_alarm_record));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REPORT_LIST_REQUEST){
            // A result without an Intent changes nothing, and resultCode is not checked.
            if (data!=null){
                // The string is handed to the fragment unchanged.
                String alarmInfo=data.getStringExtra("alarmInfo");
                //传过来，是否删除
                boolean isDelete=data.getBooleanExtra("isDelete",false);

                // A non-empty alarmInfo takes precedence over isDelete. isDelete clears the
                // fragment's data only when alarmInfo is empty, and with neither set nothing
                // changes.
                if (!TextUtils.isEmpty(alarmInfo)){
                    if (fragments.get(0) != null && fragments.get(0) instanceof DeviceAlarmReportFragment) {
                        DeviceAlarmReportFragment alarmReportFragment = (DeviceAlarmReportFragment) fragments.get(0);
                        alarmReportFragment.setAlarmData(alarmInfo);
                    }
                }else if (fragments.get(0) != null && fragments.get(0) instanceof DeviceAlarmReportFragment) {
                    DeviceAlarmReportFragment alarmReportFragment = (DeviceAlarmReportFragment) fragments.get(0);
                    if (isDelete) {
                        alarmReportFragment.setAlarmData(null);
                    }

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayouts(R.layout.activity_alarm_report, R.layout.activity_main_title_layout);
        setTitleText(R.string.home_work_bench_alarm_report);
        // Order matters: the tab lists feed the adapter built in initView, and bindSureClick needs
        // the sureView assigned in initView.
        initTabData();
        initView();
        bindSureClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    /**
     * Declared as an inner class so it can read the activity's fragments and pageTitles. getCount
     * follows pageTitles, so getItem relies on fragments holding as many entries.
     */
    public class ReportPagerAdapter extends FragmentPagerAdapter {

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }
}
