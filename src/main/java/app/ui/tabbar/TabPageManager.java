/*
 * Builds the top tab bar from TabItem descriptions and drives a single FragmentPagerAdapter that
 * shows only the selected top tab's fragments. All fragments are kept in one flat list in tab
 * order, and adapterOffset marks where the current tab's slice starts, so adapter position p maps
 * to fragments[adapterOffset + p]. bindTabs or bindTabsAt must run before the other calls: it
 * creates the tab views, selects a tab and registers the broadcast receiver that forwards badge
 * events, while clear unregisters it and drops the references.
 */
package app.ui.tabbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.event.BroadcastManager;
import app.file.LogUtils;
import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.core.base.BaseContentFragment;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面管理器，管理全局tab、fragment
 */

public class TabPageManager {

    /**
     * 分页控件
     */
    private LinearLayout tabContainer;

    /**
     * 分页实现
     *
     * @see #selectTab(int)
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * 分页监听器
     */
    private TabChangeListener changeListener;

    /**
     * 各个分页对应的标签
     */
    private List<TabItemView> tabViews;

    /**
     * fragments对象
     */
    private List<BaseContentFragment> fragments;

    /**
     * Index into tabViews of the selected top tab; the adapter's count, item ids and offset all
     * depend on it.
     */
    private int currentIndex;

    /**
     * {@link TabPagerAdapter#getItem(int)}时需要对fragments偏移量调整
     */
    private int adapterOffset;

    /**
     * 宿主界面
     */
    private BaseActivity host;

    private BroadcastReceiver tabTipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = StringUtils.nullToEmpty(intent.getAction());
            if ("com.belvilor.product.UI_ACTION_TAB_TIP".equals(action)) {
                // A nonzero count shows the badge for funcId in every top tab, and a zero count
                // hides it.
                int funcId = intent.getIntExtra("func_id", 0);
                int funcCount = intent.getIntExtra("func_count", 0);

                for (TabItemView tabView : tabViews) {
                    tabView.updateBadges(funcId, funcCount != 0);
                }
            }
        }
    };

    /**
     * tab分页切换通知Fragment状态，调用此变量作为控制，执行自定义分页操作
     *
     * @see #dispatchPosition(int)
     */
    private boolean pageLocked = false;

    public TabPageManager(BaseActivity activity, TabChangeListener listener) {
        host = activity;
        changeListener = listener;
        tabViews = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    public void bindTabs(LinearLayout container, List<TabItem> resHolders) {
        bindTabsAt(container, resHolders, 0);
    }

    /**
     * While selectTab holds pageLocked, page positions are dropped; otherwise they go to the
     * current top tab's activate.
     */
    public void dispatchPosition(int position) {
        LogUtils.debug("position: " + position, ", lockPage: " + pageLocked);
        if (!pageLocked) {
            tabViews.get(currentIndex).activate(host, position);
        }
    }

    public void selectTab(int target) {
        // 切换过程中需要锁定按键事件、布局等操作，回收资源也需要在按键锁定期间执行
        pageLocked = true;

        // currentIndex changes before the empty-tab check, and the early return then skips both
        // the adapter refresh and the listener.
        currentIndex = target;
        TabItemView tabView = getCurrentTabView();
        if (tabView.getFragmentCount() == 0) {
            LogUtils.error("tabView is empty");
            pageLocked = false;
            return;
        }

        // 调整Fragment偏移量
        adapterOffset = fragments.indexOf(tabView.getFragment(0));
        // getItemPosition returns POSITION_NONE, so every page is rebuilt for the new slice.
        getPagerAdapter().notifyDataSetChanged();  // 切换Fragment显示切换状态

        // 设置页签选中状态
        for (TextView tabView0 : tabViews) {
            // The selected tab is disabled, so tapping it again does not run selectTab, while the
            // others stay clickable.
            tabView0.setEnabled(tabView != tabView0);
            tabView0.setSelected(tabView == tabView0);
        }

        // 恢复按键锁定
        pageLocked = false;

        // The listener runs after the lock is released, so positions it dispatches are handled.
        changeListener.onTabChanged(tabView);
    }

    public void clear() {
        // The receiver is unregistered and all views and fragments are released; host is null
        // afterwards.
        BroadcastManager.getInstance().unregister(tabTipReceiver);

        host = null;

        fragments.clear();
        tabViews.clear();

        if (tabContainer != null) {
            tabContainer.removeAllViews();
            tabContainer = null;
        }
    }

    /**
     * position is the top tab index selected once all tabs are added; a null resHolders leaves
     * everything untouched.
     */
    public void bindTabsAt(LinearLayout container, List<TabItem> resHolders, int position) {
        if (resHolders == null) {
            LogUtils.error("resHolders is null");
            return;
        }

        // 容器需要全局引用，先清空再添加tab项
        tabContainer = container;
        // The container is kept for clear and emptied before the new tabs are added.
        tabContainer.removeAllViews();

        for (TabItem info : resHolders) {
            // 未使用tabViewFactory
            addTabItem(info);
        }

        if (resHolders.size() <= 1) {
            // 如果只有一个tabitem 隐藏
            tabContainer.setVisibility(View.GONE);
        }
        // The first tab is selected before the badge receiver is registered.
        selectTab(position);

        BroadcastManager.getInstance().register(tabTipReceiver, "com.belvilor.product.UI_ACTION_TAB_TIP");
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void addTabItem(TabItem info) {
        // The tab view is created from the application context, not the activity.
        TabItemView tabView = new TabItemView(host.getApplicationContext());
        tabView.bindTabItem(info, tabClickListener);
        tabContainer.addView(tabView);
        tabViews.add(tabView);

        BaseContentFragment[] infoFragments = info.fragments;
        if (infoFragments == null || infoFragments.length == 0) {
            return;
        }

        // Fragments are appended in tab order, which keeps each tab's slice contiguous for
        // adapterOffset.
        for (BaseContentFragment fragment : infoFragments) {
            tabView.addFragment(fragment);

            fragments.add(fragment);
        }
    }

    public TabPagerAdapter getPagerAdapter() {
        if (pagerAdapter == null) {
            // Created once, on the host activity's support FragmentManager.
            pagerAdapter = new TabPagerAdapter(host.getSupportFragmentManager());
        }
        return pagerAdapter;
    }

    public TabItemView getCurrentTabView() {
        return tabViews.get(currentIndex);
    }

    /**
     * 根据功能id定位分页
     *
     * @param funcId - 功能id
     * @return - 分页位置
     */
    public PagePosition findPosition(int funcId) {
        // Within each tab, an exact funcId match wins and stops the search; otherwise the last
        // fragment with id 0 seen so far is kept as the fallback. E.g. searching for 7 over tabs
        // with ids [0, 5] and [3, 7] first records tab 0 fragment 0, then finds tab 1 fragment 1
        // and stops. With neither a match nor an id-0 fragment, the new PagePosition is returned
        // as created.
        PagePosition position = new PagePosition();

        // 遍历所有tab项
        for (int i = 0; i < tabViews.size(); i++) {
            // 获取当前tab项
            TabItemView tabView = tabViews.get(i);

            int currentPosition = -1;
            // 遍历当前tab下所有fragment
            for (int j = 0; j < tabView.getFragmentCount(); j++) {
                BaseContentFragment fragment = tabView.getFragment(j);
                // 当前fragment是否为特定功能项
                if (fragment.getFunctionId() == funcId) {
                    // 是，记录当前的fragment position
                    currentPosition = j;
                    break;
                }

                // 当前fragment是否为默认功能项
                if (fragment.getFunctionId() == 0) {
                    // 是，记录当前的fragment position和tab position
                    position.setFragmentIndex(j);
                    position.setTabIndex(i);
                }
            }

            if (currentPosition >= 0) {
                // 记录当前fragment position
                position.setFragmentIndex(currentPosition);
                position.setTabIndex(i);
                // 找到特定功能项，已经定位当前tab退出遍历
                break;
            }
        }

        return position;
    }

    /**
     * 接口：监听页签改变
     */
    public interface TabChangeListener {
        void onTabChanged(TabItemView tabView);
    }

    /**
     * Tab切换
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tab clicks are ignored when no change listener was given, since selectTab would call
            // it.
            if (changeListener == null) {
                return;
            }
            if (view instanceof TabItemView) {
                selectTab(tabViews.indexOf(view));
            }
        }
    };

    /**
     * 绑定activity tab
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.debug("position:" + position);
            // Adapter positions are relative to the current tab's slice.
            return fragments.get(adapterOffset + position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are unique across tabs: with 5 fragments in total, tab 1 position 0 gets id 5.
            // FragmentPagerAdapter tags fragments by id, so it never reuses another tab's
            // fragment.
            return CollectionUtils.size(fragments) * currentIndex + position;
        }

        @Override
        public int getCount() {
            // The count is the current tab's fragment count, or 0 before any tab is added.
            if (tabViews.isEmpty()) {
                return 0;
            }

            TabItemView tabView = tabViews.get(currentIndex);
            if (tabView == null) {
                return 0;
            }
            return tabView.getFragmentCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(adapterOffset + position).getTitle();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.getCallerInfo();
            BaseContentFragment fragment = (BaseContentFragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter may hand back a fragment already held by the FragmentManager
            // instead of the one in the list. The list and the tab view then adopt that instance,
            // and it loads at once if it is the tab's selected sub-tab.
            if (fragment != getItem(position)) {
                fragments.set(adapterOffset + position, fragment);

                TabItemView tabView = getCurrentTabView();
                tabView.setFragment(position, fragment);
                if (tabView.getLastPosition() == position) {
                    fragment.loadWhenVisible();
                }
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // 切换tab时，刷新当前tab展示view
            return POSITION_NONE;
        }
    }
}
