/*
 * Tab host activity. onCreate sets the tab layout, creates a TabPageManager, and then initTabPage
 * connects the ViewPager to the manager's adapter and binds the subclass's tab items. Page swipes,
 * tab changes and function-id jumps all end in hasDrawableResource, which sends the position to
 * the manager and refreshes the button state. onTabChanged updates the title, replaces the header
 * view and reattaches tab clicks. The current tab index is saved under "tab_index" and restored
 * only after initTabPage, because selectTab needs tabManager and viewPager to exist.
 */
package com.belvilor.app.core.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import ext.common.core.R;
import app.ui.tabbar.TabItem;
import app.ui.tabbar.TabItemView;
import app.ui.tabbar.TabPageManager;
import ext.common.core.ui.tabbar.TabPosition;
import app.ui.tabbar.TabViewFactory;
import app.file.LogUtils;

import com.belvilor.app.view.widget.SlidableViewPager;

import java.util.List;

/**
 * TabActivity基类
 *
 */
public abstract class BaseTabActivity extends BaseActivity implements TabPageManager.TabChangeListener {

	/**
	 * The ViewPager keeps this many pages alive on each side of the current one.
	 */
	private static final int OFFSCREEN_PAGE_LIMIT = 4;

	/**
	 * Created in onCreate before initTabPage and cleared in onDestroy; most methods here
	 * dereference it without a null check.
	 */
	private TabPageManager tabManager;

	protected RelativeLayout mainContainer;

	// 标签容器
	protected LinearLayout tabContainer;

	// 底部容器
	protected LinearLayout bottomContainer;

	protected ViewPager viewPager;

	// 头部区容器
	protected LinearLayout headerContainer;

	public TabPageManager getTabManager() {
		return tabManager;
	}

	/**
	 * 首页ViewPager初始化
	 */
	protected void initTabPage() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(tabManager.getPagerAdapter());
		viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

		// Every selected page goes through hasDrawableResource, so the manager and the buttons
		// follow swipes.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				hasDrawableResource(position);
			}
		});

		mainContainer = (RelativeLayout) findViewById(R.id.main_container);

		// 底部标签
		tabContainer = (LinearLayout) findViewById(R.id.main_tab);
		bottomContainer = (LinearLayout) findViewById(R.id.main_bottom);
		headerContainer = (LinearLayout) findViewById(R.id.main_header);

		// The items come from the abstract updateUploadButtons and are bound into bottomContainer.
		// tabContainer is filled later, in onTabChanged.
		tabManager.bindTabs(bottomContainer, updateUploadButtons());
		// 隐藏返回按钮
		setBackButtonHidden(true);
	}

	/**
	 * 底部标签项变更回调函数
	 */
	@Override
	public void onTabChanged(final TabItemView currentItem) {
		LogUtils.debug("Enter");

		// 更新标题
		setTitleText(currentItem.getTitleText());

		// 更新Header栏
		if (headerContainer.getChildCount() > 0) {
			// The old header is removed first, so at most one factory-made header view is shown at
			// a time.
			headerContainer.removeAllViews();
		}

		TabViewFactory viewFactory = currentItem.getResHolder().viewFactory;
		if (viewFactory != null) {
			headerContainer.addView(viewFactory.createTabView(BaseTabActivity.this));
		}

		// 绑定Tab点击事件
		tabManager.getCurrentTabView().attachToLayout(tabContainer, new TabItemView.TabClickListener() {
			@Override
			public void onTabClick(int position) {
				// A click on a tab inside the current tab view moves the pager to that position.
				viewPager.setCurrentItem(position);
			}
		});
		// 首页设置
		viewPager.setCurrentItem(currentItem.getLastPosition());
		// Called directly because setCurrentItem on the already selected page fires no
		// onPageSelected, which would leave the manager and the buttons out of step.
		hasDrawableResource(currentItem.getLastPosition());
	}

	/**
	 * True hides the title bar and the bottom bar and turns off swiping on a SlidableViewPager;
	 * false restores all three.
	 */
	public void setBottomHidden(boolean isShow) {
		setTitleBarHidden(isShow);
		bottomContainer.setVisibility(isShow?View.GONE:View.VISIBLE);
		// 左右手势滑动
		if (viewPager instanceof SlidableViewPager) {
			((SlidableViewPager) viewPager).setSlideable(!isShow);
		}
	}

	// ===================== 生命周期 =====================
	// 开始
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tab_page);
		tabManager = new TabPageManager(this, this);

		initTabPage();

		// 还原显示Tab
		if (savedInstanceState != null) {
			// Restores the tab saved by onSaveInstanceState; this runs only after initTabPage has
			// built the pager.
			tabManager.selectTab(savedInstanceState.getInt("tab_index"));
		}
	}

	// 结束
	@Override
	protected void onDestroy() {
		// Clears the manager's state before the activity is destroyed.
		tabManager.clear();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		TabItemView tabItem = tabManager.getCurrentTabView();
		// Asks the last-shown fragment of the current tab to load. If that fragment is not yet
		// resumed, the load is deferred to its own onResume through pendingLoad.
		tabItem.getFragment(tabItem.getLastPosition()).loadWhenVisible();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		// Guards against a save before onCreate has assigned the manager; in that case no index is
		// stored and nothing is restored.
		if (null != tabManager) {
			outState.putInt("tab_index", tabManager.getCurrentIndex());
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * 页面切换处理
	 */
	protected void hasDrawableResource(int position) {
		tabManager.dispatchPosition(position);
		updateUploadButtonsState();
	}

	protected abstract List<TabItem> updateUploadButtons();

	/**
	 * 按功能编号切换页面
	 *
	 * @param functionId 功能编号
	 */
	public void selectTabByFunctionId(int functionId) {
		// 0 and -1 are the same no-function values that BaseContentFragment.updateStatus skips.
		if (0 == functionId || -1 == functionId) {
			LogUtils.debug("functionId cannot shown");
			return;
		}

		// A null position means no tab page has this id, and nothing changes.
		TabPosition position = tabManager.findPosition(functionId);
		if (null != position) {
			// 底部标签和Pager界面对应位置都需要改变
			tabManager.selectTab(position.getTabIndex());
			// Both the bottom tab and the pager page must move; setting only the tab would leave
			// the pager on its old page.
			viewPager.setCurrentItem(position.getPosition());
			hasDrawableResource(position.getPosition());
		}
	}
}
