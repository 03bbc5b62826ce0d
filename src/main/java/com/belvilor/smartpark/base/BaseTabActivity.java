/*
 * Base activity for a screen with a bottom tab bar, a header area and a ViewPager, all driven by a
 * TabController built from the subclass's getTabs list. onCreate sets the layout and calls
 * initTabs, then reselects the tab index saved by onSaveInstanceState. Selecting a tab sets the
 * title, replaces the header view using the tab's view factory, attaches the tab's items to
 * tabLayout and moves the pager to the tab's last page. Every page change goes through hasDrawable
 * into TabController.selectPage, and selectFunction maps a function id to a tab and a page.
 */
package com.belvilor.smartpark.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.SlideableViewPager;
import com.belvilor.smartpark.widgets.tabs.TabController;
import com.belvilor.smartpark.widgets.tabs.TabItemView;
import com.belvilor.smartpark.widgets.tabs.TabPosition;
import com.belvilor.smartpark.widgets.tabs.TabSpec;
import com.belvilor.smartpark.widgets.tabs.TabViewFactory;
import app.file.LogUtils;

import java.util.List;

/**
 * {@link BaseTabActivity}
 *
 * <P>
 * 带底部 Tab 栏和顶部 Header 的页面 Activity.
 * <br>
 * 子类通过 {@link #getTabs()} 提供 Tab 列表.
 * </P>
 *
 */
public abstract class BaseTabActivity extends BaseActivity implements TabController.TabSelectionListener {

    /**
     * ViewPager 预加载页面数量
     */
    private final static int OFFSCREEN_PAGE_LIMIT = 5;

    /** 页面嵌套 */
    protected ViewPager viewPager;

    /** Top Header */
    protected LinearLayout headerLayout;

    /** bottomLayout */
    protected LinearLayout bottomLayout;

    /** tab控件Layout */
    protected LinearLayout tabLayout;

    private TabController tabController;

    /** 判断是否是第一次跳转到主页 */
    private boolean firstLoad = true;

    public TabController getTabController() {
        return tabController;
    }

    protected void initTabs() {
        // Destroys any earlier controller so that a repeated initTabs call does not leave the old
        // one alive.
        if (tabController != null) {
            tabController.destroy();
            tabController = null;
        }
        
        tabController = new TabController(this, this);

        /** 初始化载入ViewPager */
        viewPager = findViewById(R.id.pager);
        
        viewPager.setAdapter(tabController.getPagerAdapter());

        // Keeps up to five pages on each side of the current one alive, so their fragments are not
        // recreated while switching among them.
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Page changes from swipes and from setCurrentItem both reach hasDrawable here.
                hasDrawable(position);
            }
        });

        tabLayout = findViewById(R.id.main_tab);
        bottomLayout = findViewById(R.id.main_bottom);
        headerLayout = findViewById(R.id.main_header);
        // onTabSelected reads headerLayout, tabLayout and viewPager, so these are assigned before
        // the tabs are set.
        tabController.setTabs(bottomLayout, getTabs());

        // firstLoad is true on first creation, so the back button shows; setFirstLoad affects only
        // later initTabs calls.
        setBackBtnVisible(firstLoad);
    }

    protected abstract List<TabSpec> getTabs();

    /**
     *  刷新消息或者列表
     */
    public void refreshCurrentTab() {
        TabItemView tabItem = tabController.getCurrentTab();
        // If the current tab's title differs from the message-tab string, the tab found for
        // function id 10 is selected; on the message tab only the refresh toast appears.
        if (!getString(R.string.main_bottom_tab_message).equals(tabItem.getTitleText())) {
            TabPosition tabPosition = tabController.locateFragment(10);
            tabController.selectTab(tabPosition.getTabIndex());
        } else {
            ToastUtils.showToastRes(this, R.string.common_refresh_data);
        }
    }

    @Override
    public void onTabSelected(TabItemView tabItem) {

        LogUtils.debug("Enter");

        setTitleText(tabItem.getTitleText());

        if (headerLayout != null) {
            // The old header is removed even when the new tab has no factory, which leaves the
            // header empty.
            if (headerLayout.getChildCount() > 0) {
                headerLayout.removeAllViews();
            }

            TabViewFactory viewFactory = tabItem.getResHolder().viewFactory;
            if (viewFactory != null) {
                headerLayout.addView(viewFactory.createView(this));
            }

        }

        // Clicking an item in the attached tab view moves the pager to that item's position.
        tabController.getCurrentTab().attachTo(tabLayout, new TabItemView.OnTabClickListener() {

            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        viewPager.setCurrentItem(tabItem.getLastPosition());
        // Called directly because setCurrentItem does not fire onPageSelected when the page is
        // already current.
        hasDrawable(tabItem.getLastPosition());

        // 消息如果选中,则消除badge
        if (getString(R.string.main_bottom_tab_message).equals(tabItem.getTitleText())) {
            tabItem.updateBadges(10, false);
        }
    }

    /** 页面下方Tab用作切换页面时隐藏 */
    public void setBottomHidden(boolean hide) {
        setTitleLayoutVisible(hide);
        bottomLayout.setVisibility(hide ? View.GONE : View.VISIBLE);

        // 底部隐藏时禁止滑动切换页面
        if (viewPager instanceof SlideableViewPager) {
            ((SlideableViewPager) viewPager).setSlideable(!hide);
        }
    }

    public void setFirstLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab_page);

        initTabs();

        if (savedInstanceState != null) {
            // Reselects the tab saved under "tab_index" so that a recreated activity returns to
            // the same tab.
            tabController.selectTab(savedInstanceState.getInt("tab_index"));
        }
    }

    @Override
    protected void onDestroy() {
        tabController.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (tabController != null) {
            outState.putInt("tab_index", tabController.getCurrentIndex());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 页面切换后的处理.
     *
     * @param position 页面位置
     */
    protected void hasDrawable(int position) {
        // Overrides that skip super stop the controller from learning of page changes.
        tabController.selectPage(position);
    }

    /**
     * 根据功能 id 选中对应的 Tab
     *
     * @param functionId 功能 id
     */
    public void selectFunction(int functionId) {
        // 0 and 99 are rejected before lookup; 99 is the default that BaseFragment2.getFunctionId
        // returns.
        if (functionId == 0 || functionId == 99) {
            LogUtils.debug("functionId cannot shown");
            return;
        }

        TabPosition position = tabController.locateFragment(functionId);
        // With no tab holding the id, the result is null and the selection stays unchanged.
        if (position != null) {
            tabController.selectTab(position.getTabIndex());
            // Selects the tab first, then the page inside it.
            viewPager.setCurrentItem(position.getPageIndex());
            hasDrawable(position.getPageIndex());
        }
    }
}
