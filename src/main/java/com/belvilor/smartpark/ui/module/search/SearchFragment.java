/*
 * Shows a search area with a single vehicle inquiry tab in a MapViewPager tied to a TabLayout.
 * onCreateView inflates the layout and builds the tabs only the first time; later calls return the
 * cached root view after detaching it from any previous parent. When the host is a
 * ParkMainActivity, attaching also dims that activity's background.
 */
package com.belvilor.smartpark.ui.module.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.smartpark.widget.view.MapViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : search fragment showing the vehicle inquiry tab
 */
public class SearchFragment extends BaseFragment {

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

    /**
     * Cached root view, kept across onCreateView calls so the pager and tabs are built only once.
     */
    private View rootView;

    /**
     * init view
     *
     * @param root root view
     */
    private void initViews(View root) {
        // tab layout
        TabLayout tabLayout = root.findViewById(R.id.tab_layout);
        // view pager
        viewPager = root.findViewById(R.id.view_pager);

        // Pages are hosted by this fragment's child fragment manager, so they follow its lifecycle.
        FragmentManager manager = getChildFragmentManager();
        // The adapter reads the fragments and titles lists, so initTabs has to fill them first.
        SearchPagerAdapter adapter = new SearchPagerAdapter(manager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * init fragments and titles data
     */
    private void initTabs() {
        // Only one title and one fragment are added, so the pager has a single page at index 0.
        titles.clear();
        titles.add(this.getString(R.string.home_search_inquiry_vehicle_title));

        fragments.clear();
        fragments.add(new InquiryVehicleFragment());
    }

    public void setupView(View rootView) {
        // Order matters here: initViews attaches the adapter, which reads the lists filled by
        // initTabs.
        initTabs();
        initViews(rootView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        // The background is dimmed only when the host is a ParkMainActivity; other hosts are left
        // alone.
        if (activity instanceof ParkMainActivity) {
            ((ParkMainActivity)activity).setBackgroundDimmed(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_search, container, false);
            setupView(rootView);
        } else {
            // A view can have only one parent, so the cached root is removed from its old
            // container before it is returned for reuse.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Tab ViewPager PagerAdapter
     */
    public class SearchPagerAdapter extends FragmentStatePagerAdapter {

        public SearchPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // The count follows titles, so fragments must hold as many entries.
            return titles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
