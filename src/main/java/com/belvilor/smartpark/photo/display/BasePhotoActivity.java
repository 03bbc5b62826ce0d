/*
 * Base full-screen photo viewer whose subclasses supply the layout (setupViews), the close action
 * and page-change handling. onCreate takes the photo list handed over by PhotoLauncher, clamps the
 * start position to it and shows it in an ImageDisplayView. Page changes and clicks from that view
 * are routed to the subclass hooks. onDestroy tells PhotoLauncher that another viewer may be
 * launched.
 */
package com.belvilor.smartpark.photo.display;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.permission.PermissionCallback;
import app.ui.image.ScreenUtils;

import net.valnelor.content.Content;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础图片浏览界面
 */
public abstract class BasePhotoActivity<T extends Content> extends BaseActivity {

    /**
     * Intent extra holding the 0-based start position.
     */
    public static final String EXTRA_POS = "extra_pos";

    private ImageDisplayView imageView;

    /**
     * Before onCreate finds the view, this returns an empty list.
     */
    public List<T> getPhotos() {
        return imageView == null ? new ArrayList<>() : (List<T>) imageView.getPhotoList();
    }

    /**
     * Asks for write-storage permission and, once granted, saves the page currently shown; a page
     * not yet built gives a null view and nothing is saved.
     */
    public void saveImage() {
        requestPermissions(new PermissionCallback() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onGranted() {
                if (imageView != null) {
                    PhotoBrowseView view = imageView.getDisplayImageView();
                    if (view != null) {
                        view.saveToGallery();
                    }
                }
            }

            @Override
            public void onDenied() {

            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    protected abstract void onClose();

    /**
     * 显示页切换，子类可重写该方法并实现相关处理。
     *
     * @param content  当前显示的图片信息
     * @param position 当前显示位置(从1开始)
     * @param count    总显示张数
     */
    protected abstract void onPageChanged(T content, int position, int count);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first because it inflates the layout that holds the view found below.
        setupViews();

        ScreenUtils.setTranslucentStatusBar(getWindow(), true);

        int position = getIntent().getIntExtra(EXTRA_POS, 0);

        // One-shot handoff: a second call returns null.
        List<Content> photos = PhotoLauncher.takePendingPhotos();

        int count = CollectionUtils.size(photos);

        // 传入大于等于size时处理为最大pos，小于0时处理为0
        int realP;
        // Clamps into 0..count-1: count 3 with position 5 gives 2, and an empty list gives -1,
        // which is raised to 0.
        if (position >= count)
            realP = count - 1;
        else realP = position;
        realP = realP < 0 ? 0 : realP;

        imageView = (ImageDisplayView) findViewById(R.id.view_image_browse);
        // Set before showPhotos so the first page is reported to onPageChanged.
        imageView.setIndicatorChangeListener(new ImageDisplayView.IndicatorChangeListener() {
            @Override
            public void onIndicatorChanged(Content content, int position, int count) {
                onPageChanged((T) content, position, count);
            }
        });
        // ImageDisplayView calls performClick on a single tap, so a tap closes the viewer through
        // onClose.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭大图
                onClose();
            }
        });
        imageView.showPhotos(photos, realP);
    }

    /**
     * 初始化view.
     * <p>
     * 子类初始化自定义的view以及插入到页面上。
     */
    protected abstract void setupViews();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Re-enables PhotoLauncher, which blocks new viewers while this one exists.
        PhotoLauncher.allowLaunch();
    }
}
