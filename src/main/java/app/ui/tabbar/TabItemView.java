/*
 * Acts as one top-level tab button and owns that tab's row of sub-tabs, one inflated view per
 * fragment. bindTabItem must run first, since it creates the row and the layout params that
 * addFragment uses. attachToLayout then places the row in a shared container, and activate
 * switches the selected sub-tab, unloading the previous fragment and setting the activity's
 * operation buttons and media mode. fragments and tabViews are parallel lists matched by index,
 * and badges are created lazily and kept in each view's tag.
 */
package app.ui.tabbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.kit.client.R;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.core.base.BaseContentFragment;
import com.belvilor.smartpark.widget.view.BadgeView;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表分页项
 */
public class TabItemView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * tab页内容
     */
    private View contentView;

    /**
     * 分页，程序中tab头部
     */
    private LinearLayout tabRow;

    /**
     * 分页参数
     */
    private LinearLayout.LayoutParams itemParams;

    /**
     * 展示项，程序中tab项，即页签
     */
    private List<View> tabViews;

    /**
     * Same order and size as tabViews; index i is the fragment of sub-tab view i.
     */
    private List<BaseContentFragment> fragments;

    /**
     * 资源持有者
     */
    private TabItem tabInfo;

    /**
     * Starts at 0, so the first activate of another position unloads fragment 0 if it was loaded.
     */
    private int selectedPosition;

    /**
     * 固定宽度分页数上限，超过时可滑动
     */
    private static final int MAX_FIXED_TABS = 4;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fragments = new ArrayList<>();
        tabViews = new ArrayList<>();
    }

    /**
     * Out-of-range positions are ignored. The sub-tab's badge is set first, then the top tab's
     * badge is shown when any sub-tab badge is shown.
     */
    private void applyBadge(int position, boolean isVisible) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }

        // 设置子tab角标，顶部tab角标根据所有子tab角标统计
        View textView = tabViews.get(position).findViewById(R.id.tab_tv);
        setBadgeShown(textView, isVisible);

        boolean isTipTabVisible = false;
        for (View view : tabViews) {
            // getBadgeView creates a badge for any sub-tab that has none yet, so this scan may
            // create hidden badges.
            BadgeView tabBadge = getBadgeView(view.findViewById(R.id.tab_tv));
            if (tabBadge != null && tabBadge.isShown()) {
                isTipTabVisible = true;
                break;
            }
        }
        setBadgeShown(this, isTipTabVisible);
    }

    /**
     * 标签信息
     */
    private void applyTabInfo() {
        // Without a title resource, the icon fills the whole tab as its background; with one, the
        // text is shown with the icon drawn above it.
        if (tabInfo.titleResId <= 0) {
            // 无顶部标签
            setBackgroundResource(tabInfo.backgroundRes);
        } else {
            // 有顶部标签
            setText(tabInfo.titleResId);
            setCompoundDrawablePadding(0);

            Resources res = getContext().getResources();
            setTextColor(res.getColor(R.color.text_secondary));

            Drawable drawable = res.getDrawable(tabInfo.backgroundRes);
            setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    private int getScrollTabWidth() {
        // A quarter of the screen width, e.g. 1080 px gives 270 px per sub-tab, so four fit on
        // screen at once.
        return ScreenUtils.getScreenWidth() / MAX_FIXED_TABS;
    }

    /**
     * 刷新tab标签
     */
    public void refreshTitles() {
        // Titles are refreshed only while both lists have the same size, since they are matched by
        // index.
        if (fragments.size() != tabViews.size()) {
            LogUtils.error("fragments and topTabViews size not match!");
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            BaseContentFragment fragment = fragments.get(i);
            TextView tabTextView = tabViews.get(i).findViewById(R.id.tab_tv);
            tabTextView.setText(fragment.getTitle());
        }
    }

    public int getFragmentCount() {
        return fragments.size();
    }

    public int getLastPosition() {
        return selectedPosition;
    }

    public TabItem getResHolder() {
        return tabInfo;
    }

    public String getTitleText() {
        // The title resource is resolved once and cached in the shared TabItem.
        if (StringUtils.isEmpty(tabInfo.title)) {
            tabInfo.title = getContext().getString(tabInfo.titleResId);
        }

        return tabInfo.title;
    }

    /**
     * 绑定tab资源，初始化子tab容器
     */
    void bindTabItem(TabItem item, OnClickListener clickListener) {
        // tabInfo must be set before applyTabInfo and addFragment read it.
        tabInfo = item;

        applyTabInfo();

        setOnClickListener(clickListener);
        // Weight 1 with match_parent lets the top tabs share the container width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;
        setLayoutParams(layoutParams);

        setGravity(Gravity.CENTER);
        setTextAppearance(getContext(), R.style.BottomTabTextStyle);

        tabRow = new LinearLayout(getContext());
        int padding = ScreenUtils.dpToPx(item.paddingDp);
        tabRow.setPadding(padding, 0, padding, 0);

        // More than MAX_FIXED_TABS sub-tabs go into a horizontal scroll view with fixed
        // quarter-screen widths; otherwise each sub-tab gets zero width and weight 1, so they
        // split the row equally.
        if (item.fragments.length > MAX_FIXED_TABS) {
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(tabRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentView = scrollView;

            itemParams = new LinearLayout.LayoutParams(getScrollTabWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            contentView = tabRow;
            itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1.0f;
        }

        tabRow.setBackgroundResource(item.containerBackgroundRes);
    }

    public void addFragment(BaseContentFragment fragment) {
        fragments.add(fragment);

        // Inflated from the TabItem's item layout, which must contain a TextView with id tab_tv.
        View view = View.inflate(getContext(), tabInfo.itemLayoutRes, null);
        TextView tabTextView = view.findViewById(R.id.tab_tv);
        String title = fragment.getTitle();
        tabTextView.setText(title);
        tabViews.add(view);
        tabRow.addView(view, itemParams);
    }

    /**
     * A null container leaves everything as it was; each click reports its index through
     * tabViews.indexOf at click time.
     */
    public void attachToLayout(LinearLayout container, final TabClickListener listener) {
        if (container == null) {
            return;
        }

        for (View txtView : tabViews) {
            txtView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTabClick(tabViews.indexOf(view));
                    }
                }
            });
        }

        // The shared container is emptied first, so only this top tab's row is shown.
        container.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(contentView, layoutParams);

        // The row is hidden when this tab has at most one sub-tab.
        container.setVisibility(tabViews.size() <= 1 ? View.GONE : View.VISIBLE);
    }

    public void activate(BaseActivity activity, int position) {
        LogUtils.debug("position: " + position);

        // Invalid positions are ignored and leave the current selection as it was.
        if (position < 0 || position >= fragments.size()) {
            return;
        }

        if (contentView instanceof HorizontalScrollView) {
            HorizontalScrollView scrollView = (HorizontalScrollView) contentView;
            int tabWidth = getScrollTabWidth();
            // 水平偏移1.5个tab宽度
            scrollView.smoothScrollTo(tabWidth * position - (int) (tabWidth * 1.5), 0);
        }

        // Only a different, valid previous position is unloaded, so activating the same sub-tab
        // again keeps its content.
        if (selectedPosition != position
                && selectedPosition >= 0 && selectedPosition < fragments.size()) {
            // 回收不在显示范围的fragment 释放内存
            fragments.get(selectedPosition).unloadIfLoaded();
        }

        selectedPosition = position;
        BaseContentFragment fragment = fragments.get(selectedPosition);
        // Buttons are rebuilt from scratch: cleared, then one added per entry of the fragment's
        // SparseArray, in key order.
        activity.clearOperButtons();

        SparseArray<OnClickListener> clickListeners = fragment.getClickListeners();
        for (int j = 0; j < clickListeners.size(); j++) {
            int key = clickListeners.keyAt(j);
            OnClickListener listener = clickListeners.valueAt(j);
            activity.addOperButtonAuto(key, listener);
        }

        // A menu value of 1 enters media mode; any other value turns it off.
        if (fragment.getMenuRes() == 1) {
            // 切换到大屏模式
            activity.enterMediaMode();
        } else {
            // 切换到小屏模式
            activity.setMediaMode(false);
        }

        // Exactly one sub-tab view is marked selected.
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            view.setSelected(position == i);
        }

        // The fragment loads last, after the buttons, media mode and selection are set.
        fragment.loadWhenVisible();
    }

    public void updateTitle(BaseContentFragment fragment, String newTitle) {
        // A fragment not in this tab is ignored.
        int index = fragments.indexOf(fragment);
        if (index >= 0) {
            ((TextView) tabViews.get(index).findViewById(R.id.tab_tv)).setText(newTitle);
        }
    }

    public BaseContentFragment getFragment(int position) {
        return fragments.get(position);
    }

    public void setFragment(int position, BaseContentFragment fragment) {
        // Only the list entry is replaced; the sub-tab view and its title stay as they were.
        fragments.set(position, fragment);
    }

    /**
     * 分发tips
     *
     * @param key     - 事件key
     * @param isVisible - 是否可见
     */
    public void updateBadges(int key, boolean isVisible) {
        for (int i = 0; i < fragments.size(); i++) {
            BaseContentFragment fragment = fragments.get(i);
            // Fragments with function id 0 react to every key, the others only to their own key;
            // shouldHandle decides the badge state from the key and the requested visibility.
            if (fragment.getFunctionId() == 0 || fragment.getFunctionId() == key) {
                applyBadge(i, fragment.shouldHandle(key, isVisible));
            }
        }
    }

    private void setBadgeShown(View view, boolean isShown) {
        LogUtils.getCallerInfo();

        BadgeView tabBadge = getBadgeView(view);
        // A view whose tag holds something else gets no badge change.
        if (tabBadge != null) {
            if (isShown) {
                tabBadge.show();
            } else {
                tabBadge.hide();
            }
        }
    }

    private BadgeView getBadgeView(View view) {
        if (view == null) {
            return null;
        }

        BadgeView tabBadge = null;
        // The badge is created on first use and stored in the view's tag, so later calls reuse it;
        // the top tab itself (this) gets a larger horizontal margin than the sub-tabs.
        if (view.getTag() == null) {
            tabBadge = new BadgeView(getContext(), view);
            tabBadge.setBackgroundResource(R.drawable.common_new_tip);
            tabBadge.setBadgePosition(2);

            view.setTag(tabBadge);

            if (this == view) {
                // 顶部tabcontainer微调位置
                tabBadge.setBadgeMargin(10, 3);
            } else {
                tabBadge.setBadgeMargin(0, 3);
            }
        } else if (view.getTag() instanceof BadgeView) {
            tabBadge = (BadgeView) view.getTag();
        } else {
            LogUtils.error("view's tag is not BadgeView");
        }
        return tabBadge;
    }

    /**
     * 分页监听接口
     */
    public interface TabClickListener {
        /**
         * 触发切换分页时回调
         *
         * @param position - 点击项目索引
         */
        void onTabClick(int position);
    }
}
