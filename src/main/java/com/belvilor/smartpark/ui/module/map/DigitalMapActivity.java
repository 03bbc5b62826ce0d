/*
 * Hosts the digital map screen: a MapViewPager shows two tabs, a live-trajectory page and a
 * history-trajectory page, through an inner FragmentPagerAdapter that reads the activity's title
 * and fragment lists by the same index. A title-bar icon opens UserSelectFragment for a result.
 * onActivityResult parses the returned user JSON into a UserInfo and only logs it. onCreate must
 * fill the lists before the adapter is attached, and must find the icon view before its listener
 * is set.
 */
package com.belvilor.smartpark.ui.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.module.chat.UserSelectFragment;
import com.belvilor.smartpark.widget.view.MapViewPager;
import com.belvilor.towerlibrary.protocol.user3.UserInfo;
import com.google.android.material.tabs.TabLayout;

import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称: 数字地图界面 <br>
 */
public class DigitalMapActivity extends BaseActivity {

    /**
     * 发起群聊requestCode
     */
    private static final int REQUEST_CODE_CHAT = 0x65;

    //选项卡 viewpager
    private MapViewPager viewPager;

    // fragment 实体
    private List<Fragment> fragments = new ArrayList<>();

    // tab title
    private List<String> tabTitles = new ArrayList<>();

    //发起群聊
    private ImageView refreshButton;


    //<editor-fold desc="fragment">
    public class TabPagerAdapter extends FragmentPagerAdapter
    {

        public TabPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position)
        {
            // The index into fragments is the same as the index into tabTitles, so both lists
            // filled by initTabs must keep the same order.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            // The page count comes from tabTitles, not from fragments, so a title with no matching
            // fragment would make getItem throw IndexOutOfBoundsException.
            return tabTitles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position)
        {
            return tabTitles.get(position);
        }
    }

    /**
     * Both lists are cleared first, so a repeated call rebuilds exactly two tabs instead of adding
     * duplicates.
     */
    private void initTabs()
    {
        //页签标题
        tabTitles.clear();
        tabTitles.add(getString(R.string.digital_map_now_trajectory));
        tabTitles.add(getString(R.string.digital_map_history_trajectory));

        //页签页面
        fragments.clear();
        fragments.add(new MapNowFragment());
        fragments.add(new HistoryTrajectoryFragment());
    }

    /**
     * 初始化监听器
     */
    private void initListeners()
    {
        // Opens UserSelectFragment through PlaceHolderActivity with request code 0x65 (101), and
        // the answer comes back in onActivityResult.
        refreshButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("click", true);
            //发起群聊
            PlaceHolderActivity.startFragmentForResult(UserSelectFragment.class, intent, REQUEST_CODE_CHAT);
        });
    }

    private void initView()
    {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);
        // Tab labels come from the adapter's getPageTitle, so this call must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);


        refreshButton = findViewById(R.id.iv_refresh);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_group_chat));
    }
    //</editor-fold>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            // Only the group-chat request is handled, and its selection arrives as a JSON string
            // under the "content" extra.
            if (requestCode == REQUEST_CODE_CHAT && data != null)
            {
                // 解析返回的关联对象
                String userJson = data.getStringExtra("content");
                UserInfo userInfo = new UserInfo();
                userInfo.parseFrom(userJson);

                // The parsed user is only logged here; nothing else is done with this result.
                LogUtils.error("mapdev", " userInfo :  " + userInfo + " name : " + userInfo.getUserName());
            }
        }
    }

    //<editor-fold desc="lifecycle">
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initLayouts(R.layout.activity_alarm_report, R.layout.activity_main_title_layout);
        setTitleText(R.string.home_work_bench_digital_map);

        // Order matters: initTabs fills the lists the adapter reads in initView, and initListeners
        // needs the refreshButton that initView finds.
        initTabs();

        initView();

        initListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    //</editor-fold>

}
