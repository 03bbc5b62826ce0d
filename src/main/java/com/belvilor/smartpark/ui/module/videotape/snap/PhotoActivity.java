/*
 * Shows a list of photos in a ViewPager, with an optional "current/total" indicator, the photo's
 * name, a fullscreen toggle and an exit button. start() copies the list into the static
 * pendingImages and puts only the start position in the intent, because the list of maps is not
 * passed as an extra. onCreate hands the list to PhotoPagerAdapter and then clears it. After
 * recreation, onCreate restores the adapter from the state saved in onSaveInstanceState instead.
 * launchAllowed blocks further start() calls from the moment a launch begins until onDestroy.
 */
package com.belvilor.smartpark.ui.module.videotape.snap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.utils.CommonUtils;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.cameraplay.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends BaseActivity {

    public static final String IMAGE_URL_KEY = "photoactivity_image_url";

    public static final String IMAGE_NAME_KEY = "photoactivity_image_name";

    /**
     * Static launch gate: start() sets it to false and only onDestroy sets it back, so calls made
     * while the browser is open are ignored.
     */
    private static boolean launchAllowed = true;
    /**
     * Passes the list from start() to the next onCreate. It is cleared as soon as it is read.
     */
    private static List<Map<String, String>> pendingImages;

    private boolean fullscreen = false;

    private TextView pageIndicator;
    private TextView pageNameView;
    private ImageView fullscreenButton;
    private ImageView exitButton;
    private PhotoPagerAdapter photoAdapter;

    /**
     * 创建照片浏览活动并显示
     *
     * @param images   图片集合
     * @param position 初始位置（索引）
     */
    public static void start(List<Map<String, String>> images, int position) {
        if (!launchAllowed) {
            return;
        }

        // An empty list starts nothing and leaves the gate open.
        if (CommonUtils.sizeOf(images) == 0) {
            return;
        }
        // 不允许启动
        launchAllowed = false;

        // A shallow copy, so later changes to the caller's list do not change the pages, although
        // the maps inside it are shared.
        pendingImages = new ArrayList<>(images); // 拷贝图片集合

        Intent intent = new Intent();
        // Read back in onCreate, with a default of 0 when the extra is missing.
        intent.putExtra("position", position);

        ActivityStack.getInstance().startActivity(intent, PhotoActivity.class);
    }

    /**
     * 切换全屏/退出全屏
     */
    private void toggleFullscreen() {

        // fullscreen records which orientation was last requested, so each tap flips both the
        // orientation and the button icon.
        if (fullscreen) {
            // 全屏切换到竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullscreenButton.setImageResource(R.mipmap.btn_video_fullscreen);
            fullscreen = false;
        } else {
            // 竖屏切换到全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            fullscreenButton.setImageResource(R.drawable.btn_fullscreen_exit_d);
            fullscreen = true;
        }

    }

    /**
     * Updates the indicator and name for a zero-based page. For example, position 2 of 5 pages
     * shows "3/5" and the name stored under IMAGE_NAME_KEY in the third map. Nothing is written
     * when there is only one page.
     */
    private void hasDrawable(int position) {

        // 页码指示
        if (pageIndicator.getVisibility() != View.VISIBLE) {
            pageIndicator.setVisibility(View.VISIBLE);
        }

        // 页码值从1开始
        int count = position + 1;
        if (photoAdapter.getCount() > 1) {
            pageIndicator.setText(String.format("%d/%d", count, photoAdapter.getCount()));

            // 设置图片名字提示
            Map<String, String> image = photoAdapter.getPhoto(count - 1);
            pageNameView.setText(image.get(IMAGE_NAME_KEY));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化UI控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayouts(R.layout.activity_photo_browser, 0, android.R.color.black);

        ScreenUtils.setStatusBarTransparent(getWindow(), true);

        pageIndicator = (TextView) findViewById(R.id.photo_browser_page_indicator);
        pageNameView = (TextView) findViewById(R.id.photo_browser_page_name);
        fullscreenButton = (ImageView) findViewById(R.id.photo_browser_page_fullscreen);
        exitButton = (ImageView) findViewById(R.id.photo_browser_page_exit);
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_browser_view_pager);

        //noinspection ConstantConditions
        viewPager.setAdapter(photoAdapter = new PhotoPagerAdapter(this));

        // On recreation, the adapter's saved state replaces the static list, which was already
        // cleared on the first creation.
        if (savedInstanceState != null) {
            photoAdapter.restoreViewState(savedInstanceState);
        } else {
            // 设置图片数据
            photoAdapter.setPhotos(pendingImages);
            // Clearing the list stops the static field from holding the photos after use and
            // forces each start() to supply its own data.
            pendingImages = null;
        }

        // 设置初始位置
        int initWhich = getIntent().getIntExtra("position", 0);
        // Set after the adapter has its data, so the requested index refers to a loaded page.
        viewPager.setCurrentItem(initWhich);

        // The indicator and name are used only for multiple photos, and a single photo hides the
        // indicator.
        if (photoAdapter.getCount() > 1) {
            // 页面变化时更新当前位置
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // 当前页码改变处理
                    hasDrawable(position);
                }
            });
            // The listener was attached after setCurrentItem, so the starting page's indicator and
            // name are filled in here.
            hasDrawable(viewPager.getCurrentItem());
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        // 监听全屏按钮
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全屏切换
                toggleFullscreen();
            }
        });

        // 监听退出按钮
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reopens the launch gate so start() can open the browser again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 恢复启动权限
        launchAllowed = true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with restoreViewState in onCreate so the pages survive recreation.
        photoAdapter.saveViewState(outState);
    }
}
