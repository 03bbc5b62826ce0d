/*
 * Shows a work order as two tabs, information and process, with both fragments created from one
 * bundle that holds the intent's work_child_info string. onCreate sets the layout and title, finds
 * the views, then calls setupPages to fill the titles and fragments in matching order and attach a
 * FragmentPagerAdapter linked to the TabLayout. The adapter holds the activity's own lists, so
 * when the fragment manager supplies an existing fragment, the activity's list is updated too.
 * refreshProcess relies on that to reach the live process fragment.
 */
package com.belvilor.smartpark.ui.module.workorder;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.ui.module.workorder.fragment.WorkOrderInfoFragment;
import com.belvilor.smartpark.ui.module.workorder.fragment.WorkOrderProcessFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderDetailActivity extends BaseActivity {

    public static final String EXTRA_WORK_CHILD_INFO = "work_child_info";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    private void setupPages() {
        String info = getIntent().getStringExtra(EXTRA_WORK_CHILD_INFO);
        // Both lists are cleared before refilling, so repeated setup does not add duplicate tabs.
        titles.clear();
        titles.add(getResources().getString(R.string.work_order_detail_information));
        titles.add(getResources().getString(R.string.work_order_detail_process));
        fragments.clear();
        BaseFragment infoFragment, processFragment;
        // One bundle is shared, so both fragments receive the same work_child_info value.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_WORK_CHILD_INFO, info);
        infoFragment = new WorkOrderInfoFragment();
        infoFragment.setArguments(bundle);
        processFragment = new WorkOrderProcessFragment();
        processFragment.setArguments(bundle);
        fragments.add(infoFragment);
        fragments.add(processFragment);
        // Behavior 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, and the
        // lists are passed by reference rather than copied.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 1, fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from getPageTitle, and passing true makes the tabs refresh when the
        // adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.my_viewPager);
    }

    /**
     * Reloads the first WorkOrderProcessFragment in the list and does nothing if there is none.
     */
    public void refreshProcess() {
        if (fragments == null) {
            return;
        }
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof WorkOrderProcessFragment) {
                    ((WorkOrderProcessFragment) fragments.get(i)).loadProcess();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_work_order_detail);
        setTitleText(R.string.work_order_detail);

        initView();
        setupPages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * These empty lists are replaced by the constructor with the activity's lists.
         */
        private List<BaseFragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public TabPagerAdapter(@NonNull FragmentManager fm, int behavior, List<BaseFragment> fragment,
                               List<String> tabTitle) {
            super(fm, behavior);
            this.titles = tabTitle;
            this.fragments = fragment;
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass reuses a fragment the manager already holds and calls getItem only if
            // it has none. Storing the returned fragment keeps the shared list pointing at the
            // instance actually shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment) {
                fragments.set(position, (BaseFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int i) {
            // Titles line up with fragments by index because setupPages adds them in the same
            // order.
            return titles.get(i);
        }
    }

}
