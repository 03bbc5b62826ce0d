/*
 * Hosts two search tabs, vehicle inquiry and personnel search, in a MapViewPager tied to a
 * TabLayout. onCreate fills the parallel titles and fragments lists, then attaches a
 * TabPagerAdapter that reads both lists by index, so the title at position i labels the fragment
 * at position i.
 */
package com.belvilor.smartpark.ui.module.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.widget.view.MapViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :The activity for searching people and vehicles
 */
public class HomeSearchActivity extends BaseActivity {

    private Context context;

    /**
     * fragment content to show
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * title list to show
     */
    private List<String> titles = new ArrayList<>();

    /**
     * pager for the search tabs
     */
    private MapViewPager viewPager;

    private View rootView;

    /**
     * init fragments and titles data
     */
    private void initTabs() {
        // Both lists are cleared before they are filled, so they hold exactly two matching entries
        // even if this runs again.
        titles.clear();
        titles.add(this.getString(R.string.home_search_inquiry_vehicle_title));
        titles.add(this.getString(R.string.home_search_inquiry_personnel_title));

        fragments.clear();
        fragments.add(new InquiryVehicleFragment());
        fragments.add(new PersonnelSearchFragment());
    }

    /**
     * init view
     */
    private void initView() {
        // tab layout
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // view pager
        viewPager = findViewById(R.id.view_pager);

        FragmentManager manager = getSupportFragmentManager();
        TabPagerAdapter adapter = new TabPagerAdapter(manager);
        viewPager.setAdapter(adapter);
        // Builds one tab for each adapter page, labels it from getPageTitle, and links tab taps
        // with page swipes.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_report);
        setTitleText(R.string.home_work_bench_search_people_car);
        // initTabs must come before initView, because attaching the adapter reads the count and
        // the page titles from the lists.
        initTabs();
        initView();
        setupDefaults();
    }

    private void setupDefaults() {

    }

    /**
     * Tab ViewPager PagerAdapter
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // The count comes from titles, so fragments must hold at least as many entries or
            // getItem fails with an index error.
            return titles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
