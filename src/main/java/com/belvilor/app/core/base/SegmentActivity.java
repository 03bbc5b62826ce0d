/*
 * Shows several BaseContentFragments as ViewPager pages, with a row of segment tabs placed through
 * changeTitle. Fragment instances cannot be put in an intent, so start() parks them in the static
 * pendingFragments and onCreate takes them over. After recreation, onCreate finds them in the
 * FragmentManager by the pager's tags, using a saved count. The static ready flag blocks further
 * starts until an onCreate has consumed the array. selectPage keeps the tab selection, the loaded
 * page and the operation buttons in step with the pager.
 */
package com.belvilor.app.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.common.framework.R;
import app.ui.activity.ActivityStack;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import lib.core.common.util.CollectionUtils;

/**
 * 分段显示activity
 *
 */
public class SegmentActivity extends BaseActivity
{
    /**
     * 待显示Fragment的数量
     */
    private static final String EXTRA_FM_COUNT = "fm_count";

    /**
     * 初始化页面
     */
    private static final String EXTRA_POSITION = "position";

    /**
     * 显示操作按钮
     */
    private static final String EXTRA_SHOW_BTNS = "show_btns";

    /**
     * 是否可以启动新的分段界面
     */
    private static boolean ready = true;

    /**
     * Hand-off slot between start and onCreate; onCreate clears it right after reading, so each
     * array feeds one activity.
     */
    private static BaseContentFragment[] pendingFragments;

    /**
     * 页面容器
     */
    private ViewPager viewPager;

    /**
     * 标签按钮布局
     */
    private LinearLayout tabLayout;

    /**
     * 显示Fragment列表
     */
    private List<BaseContentFragment> fragments;

    /**
     * 是否显示操作按钮
     */
    private boolean showButtons = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_segment);

        FragmentManager fmManager = getSupportFragmentManager();

        // Fragments passed by start take precedence; saved state is only consulted when none are
        // pending.
        if (pendingFragments != null)
        {
            fragments = Arrays.asList(pendingFragments);
            pendingFragments = null;
        }
        // recover fragments
        else if (savedInstanceState != null)
        {
            fragments = new ArrayList<BaseContentFragment>();
            // Only the count is saved, and each fragment is found by the pager tag for its index;
            // missing ones are skipped, so the list can end up shorter than the count.
            int size = savedInstanceState.getInt(EXTRA_FM_COUNT);
            for (int i = 0; i < size; i++)
            {
                Fragment f = fmManager.findFragmentByTag(hasDrawableResource(i));
                if (f != null)
                {
                    fragments.add((BaseContentFragment) f);
                }
            }
        }

        // If neither source produced a fragment, the activity closes at once.
        if (CollectionUtils.size(fragments) == 0)
        {
            finish();
            return;
        }

        Intent intent = getIntent();
        int fragId = intent.getIntExtra(EXTRA_POSITION, 0);
        showButtons = intent.getBooleanExtra(EXTRA_SHOW_BTNS, true);

        // The tabs are built before any selectPage call, which iterates tabLayout.
        updateUploadButtons();

        // add section pager
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new SegmentPagerAdapter(fmManager));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                selectPage(position);
            }
        });

        // New starts are accepted again only after pendingFragments has been consumed and the
        // pager set up.
        ready = true;

        if (fragId > 0)
        {
            viewPager.setCurrentItem(fragId);
        }

        // Called directly so the first page gets loaded and its tab selected even when fragId is 0
        // and the pager reports no page change.
        selectPage(fragId);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the count is stored; the fragments themselves are restored by the FragmentManager
        // and matched by tag in onCreate.
        outState.putInt(EXTRA_FM_COUNT, CollectionUtils.size(fragments));
    }

    /**
     * 切换到指定页面
     *
     * @param position 页面索引
     */
    private void selectPage(int position)
    {
        LogUtils.debug("position: " + position);

        // Exactly the tab whose index equals position is marked selected; all others are cleared.
        for (int i = 0; i < tabLayout.getChildCount(); i++)
        {
            tabLayout.getChildAt(i).setSelected(i == position);
        }

        // load fragment
        BaseContentFragment holder = fragments.get(position);
        // The page's fragment is asked to load each time it is selected, not when it is created.
        holder.loadWhenVisible();

        // update title buttons
        if (showButtons)
        {
            // Buttons are cleared and rebuilt on each selection, so only the current page's
            // buttons show.
            clearOperButtons();

            SparseArray<View.OnClickListener> array = holder.getClickListeners();
            for (int i = 0; i < array.size(); i++)
            {
                addOperButtonAuto(array.keyAt(i), array.valueAt(i));
            }
        }
    }

    private static String hasDrawableResource(int position)
    {
        // Builds the tag FragmentPagerAdapter gives its fragments, "android:switcher:<pager
        // id>:<position>", so restored fragments can be found by index.
        return "android:switcher:" + R.id.view_pager + ":" + position;
    }

    private void updateUploadButtons()
    {
        tabLayout = new LinearLayout(this);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);

        // add tab button
        int size = fragments.size();

        int padV = ScreenUtils.dpToPx(5), padH = ScreenUtils.dpToPx(10);
        int minW = ScreenUtils.dpToPx(60);

        for (int i = 0; i < size; i++)
        {
            BaseContentFragment fragment = fragments.get(i);

            TextView btn = new TextView(this);

            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(getResources().getColorStateList(R.color.color_sel_text_segment));
            btn.setPadding(padH, padV, padH, padV);
            btn.setText(fragment.getTitle());
            btn.setMinWidth(minW);
            btn.setSingleLine();
            btn.setTextSize(16.0F);

            // The tag holds the tab's index; a click moves the pager, whose page listener then
            // calls selectPage.
            btn.setTag(i);
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    viewPager.setCurrentItem(((Integer) v.getTag()));
                }
            });

            // The first tab gets the start background, the last the end one, and the rest the
            // center one, e.g. three tabs give start, center, end.
            if (i == 0)
            {
                btn.setBackgroundResource(R.drawable.bg_segment_start);
            }
            else if (i == size - 1)
            {
                btn.setBackgroundResource(R.drawable.bg_segment_end);
            }
            else
            {
                btn.setBackgroundResource(R.drawable.bg_segment_center);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tabLayout.addView(btn, params);
        }

        changeTitle(tabLayout);
    }

    /**
     * 显示分段Fragment
     *
     * @param fragments 待显示Fragment
     * @param position 当前显示页索引
     * @param showButtons 是否显示操作按钮
     */
    public static void start(
        BaseContentFragment[] fragments, int position, boolean showButtons)
    {
        // Fewer than two fragments launch nothing, since a single page needs no segments.
        if (fragments == null || fragments.length <= 1)
        {
            return;
        }

        // While a previous launch has not yet reached onCreate, further calls are logged and
        // dropped.
        if (!ready)
        {
            LogUtils.error("not prepared.");
            return;
        }

        ready = false;
        pendingFragments = fragments;

        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SHOW_BTNS, showButtons);
        ActivityStack.getInstance().launchActivity(intent, SegmentActivity.class);
    }

    /**
     * 分段Fragment适配器
     *
     */
    public class SegmentPagerAdapter extends FragmentPagerAdapter
    {
        public SegmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return CollectionUtils.size(fragments);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return fragments.get(position).getTitle();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager treat every item as changed and fetch it again when
            // the adapter is notified of changes.
            return POSITION_NONE;
        }
    }
}
