/*
 * A TextView that serves as one bottom tab button and owns the pages behind it. bind must run
 * first because it stores the TabSpec that addFragment reads. addFragment then records each page
 * and, for a visible spec, inflates a sub-tab view into tabRow, which attachTo later puts into a
 * container. selectPosition switches pages by hiding the previous fragment, rebuilding the
 * activity's toolbar buttons from the new fragment's listeners, marking its sub-tab selected and
 * showing it. Badges are created lazily and kept in view tags, and the tab's own badge is shown
 * when any sub-tab badge is shown.
 */
package com.belvilor.smartpark.widgets.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.widget.view.BadgeView;

import app.file.LogUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：底部选项卡样式。
 *
 */
public class TabItemView extends TextView {

  private TabSpec spec;

  private LinearLayout tabRow;

  /**
   * Lines up index for index with tabViews only when spec.visible is true; for a hidden spec
   * tabViews stays empty.
   */
  private List<BaseFragment2> fragments = new ArrayList();

  private List<View> tabViews = new ArrayList<>();

  /**
   * Starts at 0, so the first selectPosition(0) hides nothing.
   */
  private int lastPosition;

  private LayoutInflater inflater;

  public TabItemView(Context context) {
    this(context, null);
  }

  public TabItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.inflater = LayoutInflater.from(context);
  }

  /**
   * 绑定选项卡数据Spec
   */
  void bind(TabSpec spec, OnClickListener listener) {
    this.spec = spec;
    bindSpec();

    setOnClickListener(listener);
    // A width and height of -1 (MATCH_PARENT) with weight 1 makes the tabs share the container's
    // width equally.
    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -1);
    p.weight = 1;
    setLayoutParams(p);
    setGravity(Gravity.CENTER);
    setTextAppearance(getContext(), R.style.BottomTabTextStyle);
  }

  /** 显示选项卡标题和图标 */
  private void bindSpec() {
    setText(this.spec.titleRes);
    setCompoundDrawablePadding(0);
    setCompoundDrawablesWithIntrinsicBounds(null,
            getContext().getResources().getDrawable(this.spec.iconRes), null, null);
  }

  /**
   * Positions outside tabViews are ignored. After setting one sub-tab's badge, the loop re-derives
   * the tab's own badge from all sub-tabs.
   */
  private void updateBadge(int position, boolean show) {
    if (position < 0 || position >= this.tabViews.size()) {
      return;
    }

    View tabView = this.tabViews.get(position);
    setBadgeShown(tabView.findViewById(R.id.tab_tv), show);

    // 只要有一个显示即主界面显示
    boolean foundShown = false;
    for (View tv : this.tabViews) {
      // getBadgeView also creates a badge for any sub-tab that has none yet.
      BadgeView badge = getBadgeView(tv.findViewById(R.id.tab_tv));
      if (badge != null && badge.isShown()) {
        foundShown = true;
        break;
      }
    }
    setBadgeShown(this, foundShown);
  }

  public void addFragment(BaseFragment2 fragment) {
    this.fragments.add(fragment);
    // tabRow is created on the first fragment, so a tab that never gets fragments has no row.
    if (this.tabRow == null) {
      this.tabRow = new LinearLayout(getContext());
    }

    int resId = R.layout.activity_bar_item;
    if (TabType.HEADER == this.spec.type) {
      resId = R.layout.activity_bar_item_head;
    }

    // When the spec is not visible the fragment is still kept, but it gets no sub-tab view.
    if (this.spec.visible) {
      View tabView = this.inflater.inflate(resId, this.tabRow, false);
      TextView titleView = (TextView) tabView.findViewById(R.id.tab_tv);
      titleView.setText(fragment.getTitle());
      this.tabViews.add(tabView);
      this.tabRow.addView(tabView);
    }
  }

  /**
   * 自定选项卡内容显示。
   */
  public void attachTo(LinearLayout viewGroup, OnTabClickListener clickListener) {
    if (viewGroup == null) {
      return;
    }

    for (View tab : this.tabViews) {
      tab.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          if (clickListener != null) {
            // The index passed on is the clicked view's position in tabViews.
            clickListener.onItemClick(tabViews.indexOf(v));
          }
        }
      });
    }

    int visibility = View.VISIBLE;
    LinearLayout.LayoutParams params;
    if (TabType.HEADER == this.spec.type) {
      params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      // A NORMAL tab with one or no sub-tabs hides the container, while a HEADER tab always stays
      // visible.
      if (this.tabViews.size() <= 1) {
        visibility = View.GONE;
      }
    }

    // Clearing the container first lets attachTo be called again on the same container without
    // adding tabRow twice.
    viewGroup.removeAllViews();
    viewGroup.addView(this.tabRow, params);
    viewGroup.setVisibility(visibility);
  }

  /**
   * 设置选中项。
   */
  public void selectPosition(BaseActivity activity, int position) {
    LogUtils.debug(new String[] {"position: " + position});

    if (position < 0 || position >= this.fragments.size()) {
      return;
    }

    // 隐藏前界面
    if (this.lastPosition != position && this.lastPosition >= 0
            && this.lastPosition < this.fragments.size()) {
      BaseFragment2 f = this.fragments.get(this.lastPosition);
      f.hideIfShown();
    }
    this.lastPosition = position;

    BaseFragment2 f = this.fragments.get(lastPosition);
    // 重置工具栏按钮
    activity.clearOperBtns();
    activity.clearLeftOperBtns();

    SparseArray<View.OnClickListener> longListeners = f.getLongClickListeners();
    for (int i = 0; i < longListeners.size(); i++) {
      activity.addOperBtn(longListeners.keyAt(i), longListeners.valueAt(i), false);
    }

    SparseArray<View.OnClickListener> clickListeners = f.getClickListeners();
    for (int i = 0; i < clickListeners.size(); i++) {
      activity.addOperBtn(clickListeners.keyAt(i), clickListeners.valueAt(i), true);
    }
    for (int i = 0; i < this.tabViews.size(); i++) {
      View tabView = this.tabViews.get(i);
      tabView.setSelected(position == i);
    }

    f.tryShow();
  }

  public void refreshTitles() {
    // Titles are copied only when every fragment has its own sub-tab view.
    if (this.fragments.size() != this.tabViews.size()) {
      LogUtils.error(new String[] {"fragments and topTabViews size not match!"});
      return;
    }

    for (int i = 0; i < this.fragments.size(); i++) {
      BaseFragment2 f = this.fragments.get(i);
      View tabView = this.tabViews.get(i);
      TextView titleView = (TextView) tabView.findViewById(R.id.tab_tv);
      titleView.setText(f.getTitle());
    }

  }

  public BaseFragment2 getFragment(int index) {
    return this.fragments.get(index);
  }
  
  public int getFragmentCount() {
    return this.fragments.size();
  }

  public int getLastPosition() {
    return this.lastPosition;
  }

  public TabSpec getResHolder() {
    return this.spec;
  }

  /** 获取标题，未设置时使用标题资源 */
  public String getTitleText() {
    // The resolved resource string is written back into the shared spec, so later calls and other
    // holders of the spec see it.
    if (StringUtils.isEmpty(this.spec.title)) {
      this.spec.title = getContext().getString(this.spec.titleRes);
    }
    return this.spec.title;
  }

  public void setFragment(int index, BaseFragment2 fragment) {
    this.fragments.set(index, fragment);
  }

  /** 修正标题显示 */
  public void setFragmentTitle(BaseFragment2 fragment, String title) {
    // Uses the fact that fragment and sub-tab indexes line up; a fragment that is not found or has
    // no view is ignored.
    int position = this.fragments.indexOf(fragment);
    if (position >= 0 && position < this.tabViews.size()) {
      View tabView = this.tabViews.get(position);
      TextView titleView = (TextView) tabView.findViewById(R.id.tab_tv);
      titleView.setText(title);
    }
  }

  /** 更新各界面对应的提示标记 */
  public void updateBadges(int functionId, boolean isSwitchChange) {
    // Fragments with id 0 decide their own badge through onSwitchChanged. The others change only
    // when their id matches, and then show the badge exactly when isSwitchChange is true. Example:
    // for functionId 5 with isSwitchChange true, a fragment with id 5 shows its badge and one with
    // id 3 is left as it was.
    for (int i = 0; i < this.fragments.size(); i++) {
      BaseFragment2 fragment = this.fragments.get(i);

      // 功能ID为0的Fragment，交给其自行判断是否显示
      if (fragment.getFunctionId() == 0) {
        boolean shown = fragment.onSwitchChanged(functionId, isSwitchChange);
        updateBadge(i, shown);
        continue;
      }

      // 匹配其它Fragment，仅根据函数ID判断是否显示
      if (fragment.getFunctionId() == functionId) {
        updateBadge(i, isSwitchChange);
      }
    }
  }

  /**
   * 设置 Badge 是否显示
   */
  private void setBadgeShown(View badgeView, boolean show) {
    LogUtils.getCallerInfo();

    // A null view or a tag of another type yields no badge, so the call does nothing.
    BadgeView badge = getBadgeView(badgeView);

    if (badge != null) {
      if (show) {
        badge.show();
      } else {
        badge.hide();
      }
    }
  }

  /**
   * 获取 BadgeView 实例
   */
  private BadgeView getBadgeView(View view) {
    // The first call on a view creates the BadgeView and stores it in the view's tag, and later
    // calls return that same instance. A tag of any other type is logged and gives null.
    if (view != null) {
      if (view.getTag() == null) {
        BadgeView badge = new BadgeView(getContext(), view);
        badge.setBackgroundResource(R.drawable.common_new_tip);
        badge.setBadgePosition(2);
        view.setTag(badge);

        int sLeft = 0;
        // 主界面部分特殊处理
        if (this == view) {
          // The tab itself gets a left margin of 10, while sub-tab badges get 0.
          sLeft = 10;
        }
        badge.setBadgeMargin(sLeft, 3);
        return badge;
      } else {
        if (view.getTag() instanceof BadgeView) {
          return (BadgeView) view.getTag();
        } else {
          LogUtils.error(new String[] {"view's tag is not BadgeView"});
        }

      }
    }
    return null;
  }


  /** 描述：选项卡监听 */
  public interface OnTabClickListener {

    void onItemClick(int index);
  }
}
