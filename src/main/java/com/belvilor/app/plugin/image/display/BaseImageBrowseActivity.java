/*
 * Shows a swipeable, full-screen set of images handed over by PhotoBrowserLauncher, and leaves the
 * page label and the tap action to subclasses. onCreate runs the subclass's initView first. It
 * then takes the pending list once and clamps the start position into range. Next it wires the
 * ImageDisplayView's page and tap callbacks to onPageChanged and onBackClicked, and shows the
 * list. onDestroy reopens the launcher's guard so the next launch can start.
 */
package com.belvilor.app.plugin.image.display;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvilor.app.core.base.BaseActivity;
import net.valnelor.content.Content;
import lib.core.common.util.CollectionUtils;
import lib.base.framework.R;
import app.permission.PermissionCallback;
import app.ui.image.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览 基类
 *
 */
public abstract class BaseImageBrowseActivity<T extends Content> extends BaseActivity {

    /**
     * Intent key for the start index; PhotoBrowserLauncher writes it and onCreate reads it with a
     * default of 0.
     */
    public static final String EXTRA_POS = "extra_pos";

    /**
     * 获取图片列表
     *
     * @return 编辑/预览模式下，图片列表
     */
    public List<T> updateUploadButtons() {
        // Before onCreate has found the view, callers get an empty list rather than null.
        if (imageView == null) {
            return new ArrayList<T>();
        }
        // The cast checks no elements, so an item that is not a T only fails where it is read as
        // T.
        @SuppressWarnings("unchecked")
        List<T> photos = (List<T>) (List) imageView.getPhotoList();
        return photos;
    }

    /** 初始化页面 */
    protected abstract void initView();

    /** 点击行为 */
    protected abstract void onBackClicked();

    /**
     * 页面变更回调
     *
     * @param infoItem 当前显示的图片
     * @param index 图片位置
     * @param count 图片总数
     */
    protected abstract void onPageChanged(T infoItem, int index, int count);

    private ImageDisplayView imageView;

    /** 保存图片 */
    public void saveImage() {
        // Once write permission is granted, the page shown now saves its image;
        // PhotoItemView.saveToAlbum then asks for the same permission itself.
        String[] permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        PermissionCallback callback = new PermissionCallback() {

            @Override
            public void onRequesting() {}

            @Override
            public void onGranted() {
                if (imageView != null) {
                    PhotoItemView itemView = imageView.getDisplayImageView();
                    if (itemView != null) {
                        itemView.saveToAlbum();
                    }
                }
            }

            @Override
            public void onDenied() {}
        };

        requestAppPermissions(callback, permissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must set the layout here, since the pager is looked up by id right after.
        initView();

        ScreenUtils.setTranslucentStatusBar(getWindow(), true);

        Intent intent = getIntent();

        // 点击图片位置
        int curPos = intent.getIntExtra(EXTRA_POS, 0);
        // Taking empties the launcher's slot, so a second read returns null.
        List<Content> showImageList = PhotoBrowserLauncher.takePendingPhotos();

        int size = CollectionUtils.size(showImageList);
        // The upper clamp runs first, so an empty list gives -1 and then 0; with 5 photos and
        // position 7 the start becomes 4.
        if (curPos >= size) {
            curPos = size - 1;
        }

        if (curPos < 0) {
            curPos = 0;
        }

        imageView = findViewById(R.id.view_image_browse);
        imageView.setIndicatorChangeListener(new ImageDisplayView.IndicatorChangeListener() {
            @Override
            public void onPageChanged(Content photo, int index, int count) {
                BaseImageBrowseActivity.this.onPageChanged((T) photo, index, count);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        imageView.showPhotos(showImageList, curPos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhotoBrowserLauncher.resetLaunchGuard();
    }
}
