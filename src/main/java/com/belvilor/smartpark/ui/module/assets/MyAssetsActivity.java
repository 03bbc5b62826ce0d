/*
 * Hosts a tabbed two-page pager, with lending on page 0 and returning on page 1, plus a title-bar
 * button that opens the scanner. onPageSelected tracks the current page in currentPage and reloads
 * the return list whenever page 1 is selected. Scan results come back with request code 101 and
 * are forwarded to the fragment of the current page. onCreate must run initData before initView,
 * because the pager adapter reads the titles and fragments lists directly. initListeners comes
 * last because it uses the viewPager and scanButton that initView looks up.
 */
package com.belvilor.smartpark.ui.module.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.widget.view.MapViewPager;
import com.google.android.material.tabs.TabLayout;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

public class MyAssetsActivity extends BaseActivity {


    private MapViewPager viewPager;


    private List<Fragment> fragments = new ArrayList<>();

    private List<String> titles = new ArrayList<>();

    private ImageView scanButton;


    private LendAssetsFragment lendFragment;

    private ReturnAssetsFragment returnFragment;

    /**
     * Starts at 0 to match the pager's first page and is changed only by onPageSelected; it
     * decides which fragment receives a scan result.
     */
    private int currentPage = 0;

    /**
     * Both lists are cleared first, so running this again does not duplicate entries. titles and
     * fragments must keep the same size and order, since the adapter takes its count from titles
     * and its items from fragments.
     */
    private void initData() {

        titles.clear();
        titles.add(getString(R.string.my_assets_asset_lend));
        titles.add(getString(R.string.my_assets_asset_return));
        fragments.clear();

        // After a restart the pager keeps the fragments the system restored, so scan results
        // and page refreshes are routed to those, even before the pager lays them out.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LendAssetsFragment) {
                lendFragment = (LendAssetsFragment) fragment;
            } else if (fragment instanceof ReturnAssetsFragment) {
                returnFragment = (ReturnAssetsFragment) fragment;
            }
        }

        if (lendFragment == null) {
            lendFragment = new LendAssetsFragment();
        }

        if (returnFragment == null) {
            returnFragment = new ReturnAssetsFragment();
        }


        // The order fixes index 0 as lend and 1 as return, matching the currentPage checks in the
        // page listener and in onActivityResult.
        fragments.add(lendFragment);
        fragments.add(returnFragment);
    }


    /**
     * Serves pages straight from the activity's lists, so they must already be filled when
     * setAdapter is called.
     */
    public class AssetsPagerAdapter extends FragmentPagerAdapter {

        public AssetsPagerAdapter(FragmentManager fm) {

            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return titles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    private void initView() {

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        viewPager = (MapViewPager) findViewById(R.id.view_pager);

        AssetsPagerAdapter adapter = new AssetsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);

        // ViewPager raises any limit below 1 to 1, so with two pages both fragments stay attached.
        viewPager.setOffscreenPageLimit(0);

        tabLayout.setupWithViewPager(viewPager);

        scanButton = (ImageView) findViewById(R.id.iv_refresh);

        scanButton.setVisibility(View.VISIBLE);

        scanButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_assets_scan));
    }


    private void initListeners() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentPage = position;


                // the return page reloads its list each time it is shown
                if (currentPage == 1 && returnFragment != null) {

                    returnFragment.refreshList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        scanButton.setOnClickListener(view -> {

            startScan();
        });
    }

    /**
     * Opens the capture screen with all five config flags switched on. The result returns to
     * onActivityResult under request code 101.
     */
    private void startScan() {

        Intent intent = new Intent(this, CaptureActivity.class);


        ZxingConfig config = new ZxingConfig();

        config.g(true);

        config.c(true);

        config.d(true);

        config.e(true);

        config.f(true);

        intent.putExtra("zxingConfig", config);

        startActivityForResult(intent, 101);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled scans and other request codes stop after the base handling.
        if (requestCode == 101 && resultCode == RESULT_OK) {


            // hand the scan result to the fragment of the current page
            if (currentPage == 0 && lendFragment != null) {


                lendFragment.onActivityResult(requestCode, resultCode, data);


                return;
            }


            if (currentPage == 1 && returnFragment != null) {


                returnFragment.onActivityResult(requestCode, resultCode, data);


                return;
            }


            // Reached only when the fragment for the current page is null or currentPage is
            // neither 0 nor 1.
            setStatusBar(R.string.my_assets_asset_lend_scan_error_tip);


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must contain tab_layout and view_pager and the title layout
        // iv_refresh, because initView looks these ids up.
        initLayouts(R.layout.activity_alarm_report, R.layout.activity_main_title_layout);

        setTitleText(R.string.home_work_bench_assets);


        initData();


        initView();


        initListeners();


    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
