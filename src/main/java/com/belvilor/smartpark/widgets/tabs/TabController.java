/*
 * Builds a row of TabItemView buttons from TabSpec entries and keeps every tab's fragments in one
 * flat list, in tab order. TabPagerAdapter pages only through the fragments of the current tab,
 * using fragmentOffset to map pager positions into that flat list. setTabs must run before the
 * other methods, because it fills the lists and selects the first tab. selectTab recalculates the
 * offset, refreshes the adapter, updates the tab states and notifies the listener. selectPage
 * forwards pager changes to the current tab, and destroy removes the fragments and drops the
 * references.
 */
package com.belvilor.smartpark.widgets.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import app.event.BroadcastManager;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选项卡的控制类。
 *
 */
public class TabController {

    private BaseActivity activity;

    /** 选项卡容器 */
    private LinearLayout tabContainer;

    /** 选项卡子项列表 */
    private List<TabItemView> tabViews;

    /** 界面列表 */
    private List<BaseFragment2> fragments;

    /** 当前tab索引 */
    private int currentIndex;

    /**
     * Index in the flat fragments list of the current tab's first fragment. With tabs holding 2
     * and 3 fragments, selecting tab 1 gives offset 2, so pager position 1 maps to fragments[3].
     */
    private int fragmentOffset;

    private TabPagerAdapter pagerAdapter;

    /**
     * Registered for the tab-tip action at the end of setTabs and unregistered in destroy.
     */
    private BroadcastReceiver tabTipReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored so that reading the action cannot throw.
            if (intent == null) {
                return;
            }

            String action = StringUtils.nullToEmpty(intent.getAction());
            if ("com.belvilor.product.UI_ACTION_TAB_TIP".equals(action)) {
            }
        }
    };

    /** 选项卡选中监听 */
    private TabSelectionListener selectionListener;

    /** 禁止操作选项卡和界面切换 */
    private boolean locked = false;

    /**
     * Both lists start empty; setTabs fills them before any tab can be selected or located.
     */
    public TabController(BaseActivity activity, TabSelectionListener listener) {
        this.activity = activity;
        selectionListener = listener;
        this.tabViews = new ArrayList<TabItemView>();
        this.fragments = new ArrayList<BaseFragment2>();
    }

    public void setTabs(LinearLayout tabContainer, List<TabSpec> resHolders) {
        setTabs(tabContainer, resHolders, 0);
    }

    /**
     * Scans the tabs in order, and the first fragment whose functionId matches returns at once.
     * Otherwise the result points to the last fragment seen whose id is 0; if there is no match
     * and no zero-id fragment, the TabPosition comes back as constructed. Example: looking for 7
     * with tab0 = [0, 3] and tab1 = [5, 7] gives tab 1, index 1. Looking for 9 instead falls back
     * to tab 0, index 0.
     */
    public TabPosition locateFragment(int functionId) {
        TabPosition position = new TabPosition();
        for (int tab = 0; tab < tabViews.size(); tab++) {
            int index = -1;
            TabItemView tabView = tabViews.get(tab);
            for (int i = 0; i < tabView.getFragmentCount(); i++) {
                BaseFragment2 fragment = tabView.getFragment(i);
                if (fragment.getFunctionId() == functionId) {
                    index = i;
                    break;
                } else if (fragment.getFunctionId() == 0) {
                    // 记录默认位置
                    position.setFragmentIndex(i);
                    position.setTabIndex(tab);
                }
            }

            if (index >= 0) {
                position.setFragmentIndex(index);
                position.setTabIndex(tab);
                return position;
            }
        }

        return position;
    }

    /**
     * selectTab sets locked while it refreshes the adapter, so page selections that arrive in that
     * window do not reach the tab.
     */
    public void selectPage(int position) {
        LogUtils.debug(new String[]{"position: " + position, ", lockPage: " + this.locked});

        if (!this.locked) {
            tabViews.get(currentIndex).selectPosition(this.activity, position);
        }
    }

    /**
     * Afterwards activity is null, so no method that reaches the activity may be called again on
     * this controller.
     */
    public void destroy() {
        final List<BaseFragment2> fs = this.fragments;
        // Fragments are removed only while the activity is in the foreground; committing a
        // transaction after the state has been saved throws IllegalStateException.
        if (activity.isInForeground()) {
            // 移除已有的Fragment
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            for (BaseFragment2 fragment : fs) {
                transaction.remove(fragment);
            }
            transaction.commit();
        }

        BroadcastManager.getInstance().unregister(this.tabTipReceiver);

        activity = null;
        fragments.clear();
        tabViews.clear();

        if (tabContainer != null) {
            tabContainer.removeAllViews();
            tabContainer = null;
        }
    }

    /**
     * 设置选项卡列表
     */
    public void setTabs(LinearLayout tabContainer, List<TabSpec> resHolders, int defaultIndex) {
        // A null list leaves the previous tabs and fragments untouched.
        if (resHolders == null) {
            LogUtils.error(new String[]{"resHolders is null"});
            return;
        }

        // All previous views and fragments are cleared, so calling setTabs again replaces the tabs
        // rather than appending to them.
        this.tabContainer = tabContainer;
        this.tabContainer.removeAllViews();
        this.tabViews.clear();
        this.fragments.clear();

        // 添加TabView
        for (TabSpec holder : resHolders) {
            addTab(holder);
        }

        // A single tab hides the tab bar entirely.
        if (resHolders.size() <= 1) {
            this.tabContainer.setVisibility(View.GONE);
        } else {
            this.tabContainer.setVisibility(View.VISIBLE);
        }

        // resHolders must be non-empty and defaultIndex must be in range, otherwise getCurrentTab
        // throws IndexOutOfBoundsException.
        this.selectTab(defaultIndex);

        // 注册选项卡提示广播
        BroadcastManager.getInstance().register(this.tabTipReceiver, "com.belvilor.product.UI_ACTION_TAB_TIP");
    }

    /**
     * 获得FragmentPagerAdapter。
     */
    public TabPagerAdapter getPagerAdapter() {
        // The adapter is created lazily with the activity's fragment manager, so the first call
        // needs a live activity.
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new TabPagerAdapter(this.activity.getSupportFragmentManager());
        }
        return this.pagerAdapter;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void addTab(TabSpec holder) {
        // bind must come before addFragment, because addFragment reads the spec's type and visible
        // flag.
        TabItemView tabView = new TabItemView(this.activity.getApplicationContext());
        tabView.bind(holder, this.tabClickListener);
        this.tabContainer.addView(tabView);
        this.tabViews.add(tabView);

        BaseFragment2[] hFragments = holder.fragments;
        // A spec with no fragments still produces a tab, but selecting that tab stops after
        // logging an error.
        if (hFragments != null && hFragments.length != 0) {
            for (BaseFragment2 fragment : hFragments) {
                tabView.addFragment(fragment);
                fragments.add(fragment);
            }
        }
    }

    public void selectTab(int index) {
        locked = true;

        // currentIndex is updated before the empty check, so an empty tab still becomes the
        // current one.
        currentIndex = index;
        TabItemView tabView = getCurrentTab();
        if (tabView.getFragmentCount() == 0) {
            LogUtils.error(new String[]{"tabView is empty"});
            return;
        }

        // Relies on the flat list holding each tab's fragments contiguously in tab order, which
        // addTab guarantees.
        fragmentOffset = fragments.indexOf(tabView.getFragment(0));
        // Because getItemPosition returns POSITION_NONE, this refresh makes the pager rebuild
        // every page for the new tab.
        getPagerAdapter().notifyDataSetChanged();

        for (TabItemView tab : tabViews) {
            // The selected tab is disabled, so clicking it again does not re-run the selection.
            tab.setEnabled(tabView != tab);
            tab.setSelected(tabView == tab);
        }

        locked = false;

        // Called without a null check, so the listener must be non-null whenever selectTab runs,
        // including from setTabs.
        this.selectionListener.onTabSelected(tabView);
    }

    private android.view.View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if ((TabController.this.selectionListener != null) && (v instanceof TabItemView)) {
                // The clicked view's index in tabViews becomes the tab index.
                selectTab(tabViews.indexOf(v));
            }
        }
    };

    /**
     * @return 获取当前选项卡。
     */
    public TabItemView getCurrentTab() {
        return this.tabViews.get(this.currentIndex);
    }

    public TabItemView getTab(int index) {
        // Unlike getCurrentTab, an out-of-range index returns null instead of throwing.
        if (index < 0 || index >= this.tabViews.size()) {
            return null;
        }

        return this.tabViews.get(index);
    }

    public interface TabSelectionListener {

        void onTabSelected(TabItemView tabItem);
    }

    /**
     * 描述：选项卡切换适配器
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.debug(new String[]{"position:" + position});
            return TabController.this.fragments.get(fragmentOffset + position);
        }

        /**
         * 描述：按当前选项卡区分页面ID
         */
        @Override
        public long getItemId(int position) {

            // Makes item ids distinct across tabs, so FragmentPagerAdapter does not reuse a
            // fragment from another tab at the same position. With 5 fragments in total, tab 1
            // position 0 gets id 5 while tab 0 position 0 gets id 0.
            return currentIndex * CollectionUtils.size(fragments) + position;
        }

        @Override
        public int getCount() {
            if (TabController.this.tabViews.isEmpty()) {
                return 0;
            }

            // Only the current tab's fragment count is paged, not the whole flat list.
            TabItemView tabView = tabViews.get(currentIndex);
            if (tabView == null) {
                return 0;
            }

            return tabView.getFragmentCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BaseFragment2 f = TabController.this.fragments.get(fragmentOffset + position);
            return f.getTitle();
        }

        /**
         * 描述：重写以便返回系统缓存的对象
         *
         * @see androidx.viewpager.widget.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.getCallerInfo();

            // super may return an instance the FragmentManager restored by tag instead of the one
            // getItem supplies. In that case the stored references in the flat list and in the tab
            // are replaced, so later lookups reach the attached instance.
            BaseFragment2 fragment = (BaseFragment2) super.instantiateItem(container, position);

            if (fragment != getItem(position)) {
                // 更新保存的frament
                fragments.set(fragmentOffset + position, fragment);

                TabItemView tab = getCurrentTab();
                tab.setFragment(position, fragment);

                // A restored fragment that is the tab's selected page is shown directly, since no
                // selectPosition call will show it.
                if (tab.getLastPosition() == position) {
                    // 若为当前选中页则主动显示
                    fragment.tryShow();
                }
            }
            return fragment;
        }

        /**
         * 描述：重载以便ViewPager初始化数据
         *
         * @see androidx.viewpager.widget.PagerAdapter#getItemPosition(java.lang.Object)
         */
        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as changed, which makes notifyDataSetChanged rebuild the pages
            // on each tab switch.
            return POSITION_NONE;
        }
    }
}
