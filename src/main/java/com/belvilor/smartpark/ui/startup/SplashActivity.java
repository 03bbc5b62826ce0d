/*
 * Entry screen that shows a splash image, then either goes straight to LoginActivity or, on first
 * launch, fades the image out to reveal a three-page guide. The first-launch state lives in
 * KeyValueStore under "FIRST_LOAD" and is cleared as soon as it is read as true, so later launches
 * skip the guide. The last guide page shows a button that opens LoginSettingsActivity with
 * EXTRA_FIRST_LOGIN set. A ViewPager listener swaps that button with the page indicator.
 */
package com.belvilor.smartpark.ui.startup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.transform.DepthPageTransformer;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.utils.CommonUtils;
import com.rd.PageIndicatorView;

import app.support.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    private ViewPager mViewPager;
    private ImageView mViewSplashView;
    private Group mViewGroup;
    private AppCompatButton mButton;
    private PageIndicatorView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);
        enterMediaMode();
        setTitleLayoutVisible(true);
        initView();
        checkFirstLaunch();

    }


    /**
     * 启动图淡出，随后显示引导页
     */
    private void fadeOutSplash() {
        // Fades alpha from 1 to 0 over 1500 ms. The image is removed and the guide group shown
        // only when the animation ends.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mViewSplashView, "alpha", 1.f, 0.f);
        fadeOut.setDuration(1500);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewSplashView.setVisibility(View.GONE);
                mViewGroup.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        fadeOut.start();

    }

    /**
     * 检查是第一次打开app还是第几次打开
     */
    private void checkFirstLaunch() {
        // Defaults to true, so a missing key counts as a first launch.
        boolean isFirstLaunch = KeyValueStore.getInstance().getBoolean("FIRST_LOAD", true);
        if (isFirstLaunch) {
            // Both branches wait 1000 ms before acting, and the work is run on the UI thread.
            new Handler().postDelayed(() -> {
                    runOnUiThread(() -> {
                        initGuidePages();
                        fadeOutSplash();
                    });

            }, 1000);
            // Cleared right away, before the delayed runnable runs, so closing the app during the
            // delay still prevents the guide from showing next time.
            KeyValueStore.getInstance().putBoolean("FIRST_LOAD", false);

        } else {
            new Handler().postDelayed(() -> {
                    runOnUiThread(() -> {
                        gotoLogin();
                    });

            }, 1000);
        }

    }

    private void initGuidePages() {
        List<View> pageList = new ArrayList<>();
        // This order fixes the last page: with three layouts, index 2 is where the button appears
        // and whose title may be replaced.
        int[] pages = new int[]{R.layout.guide_page_one, R.layout.guide_page_two, R.layout.guide_page_three};
        for (int rid : pages) {
            View view = LayoutInflater.from(this).inflate(rid, null);
            pageList.add(view);
        }

        // Only when getAppFlavor() returns 3 is the third page's title replaced with another
        // app-name string.
        if (CommonUtils.getAppFlavor() == 3) {
            TextView textView = pageList.get(2).findViewById(R.id.tv_title);
            textView.setText(getResources().getString(R.string.moudle_login_app_xingan_name));
        }
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three pages, only position 2 shows the button and hides the indicator;
                // positions 0 and 1 do the reverse. Before the first swipe, visibility comes from
                // the layout.
                mButton.setVisibility(position == pageList.size() - 1 ? View.VISIBLE : View.GONE);
                mIndicator.setVisibility(position == pageList.size() - 1 ? View.GONE : View.VISIBLE);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pageList);
        mViewPager.setAdapter(pagerAdapter);
    }

    private void gotoLogin() {
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        // The splash is finished so that back from login does not return here.
        this.finish();

    }

    private void gotoLoginSettings() {
        Intent intent = new Intent();
        intent.setClass(this, LoginSettingsActivity.class);
        intent.putExtra(LoginSettingsActivity.EXTRA_FIRST_LOGIN, true);
        // Unlike gotoLogin, the splash is not finished here, so it stays below
        // LoginSettingsActivity.
        startActivity(intent);

    }

    private void layoutOperButton(View view) {
        gotoLoginSettings();

    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        mViewSplashView = (ImageView) findViewById(R.id.iv_splash);
        mViewGroup = (Group) findViewById(R.id.group_guide);
        mButton = (AppCompatButton) findViewById(R.id.btn_guide_confirm);
        mIndicator = (PageIndicatorView) findViewById(R.id.ll_indicator);
        mButton.setOnClickListener(this::layoutOperButton);

    }

    /**
     * The pages are inflated once and kept, so the adapter adds and removes the same View objects
     * and uses each view as its own key.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public GuidePagerAdapter(List<View> data) {
            pages = data;

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is removed from the container but kept in the list, so instantiateItem can
            // add it again later.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }
    }

}
