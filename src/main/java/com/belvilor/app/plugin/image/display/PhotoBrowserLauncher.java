/*
 * Starts an image-browse activity and hands it the image list through a static slot instead of the
 * Intent. Each launch overload ends in one of two methods that set launchAllowed to false, copy
 * the list into pendingPhotos and start the activity. The activity reads the list once with
 * takePendingPhotos and calls resetLaunchGuard on destroy, so any launch before then is ignored.
 */
package com.belvilor.app.plugin.image.display;

import android.content.Intent;

import com.belvilor.app.core.base.BaseFragment;
import net.valnelor.content.Content;
import lib.core.common.util.CollectionUtils;
import app.ui.activity.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动图片浏览
 *
 */
public class PhotoBrowserLauncher {

    private static List<Content> pendingPhotos;
    /**
     * Stays false from a started launch until resetLaunchGuard; a null or empty list returns
     * before it is touched.
     */
    private static boolean launchAllowed = true;

    /** 启动图片预览 */
    public static void launch(Content photo) {
        launch(PhotoActivity.class, photo);
    }

    public static void resetLaunchGuard() {
        launchAllowed = true;
    }

    /** 启动图片浏览 */
    public static void launch(Class<? extends BaseImageBrowseActivity> activityClass, Content photo) {
        List<Content> records = new ArrayList<>();
        records.add(photo);
        launch(activityClass, records, 0);
    }

    /** 启动图片浏览 */
    public static void launch(List<? extends Content> photoList, int position) {
        launch(PhotoActivity.class, photoList, position);
    }

    /** 启动图片浏览 */
    public static void launch(Class<? extends BaseImageBrowseActivity> activityClass,
            List<? extends Content> photoList, int position) {
        // Request code 0 starts the activity without a result.
        launch(activityClass, 0, photoList, position);
    }

    /** 启动图片浏览 */
    public static void launch(Class<? extends BaseImageBrowseActivity> activityClass, int requestCode,
            List<? extends Content> photoList, int position) {
        // Only the low end is clamped here; the activity clamps the high end against the list
        // size.
        if (position < 0) {
            position = 0;
        }

        Intent intent = new Intent();
        intent.putExtra(BaseImageBrowseActivity.EXTRA_POS, position);

        launch(activityClass, requestCode, intent, photoList);
    }

    /** 启动图片浏览 */
    public static void launch(Class<? extends BaseImageBrowseActivity> activityClass, int requestCode,
            Intent intent, List<? extends Content> photoList) {
        if (!launchAllowed) {
            return;
        }

        if (CollectionUtils.size(photoList) == 0) {
            return;
        }

        launchAllowed = false;

        // Copied so later changes to the caller's list do not reach the viewer.
        pendingPhotos = new ArrayList<>(photoList);

        // Codes above zero go through startActivityForResult; zero or less uses a plain launch.
        if (requestCode > 0) {
            ActivityStack.getInstance().startActivityForResult(intent, requestCode, activityClass);
        } else {
            ActivityStack.getInstance().launchActivity(intent, activityClass);
        }
    }

    public static void launchForResult(BaseFragment fragment, int requestCode, Intent intent,
            List<? extends Content> photoList) {
        if (!launchAllowed) {
            return;
        }

        if (CollectionUtils.size(photoList) == 0) {
            return;
        }

        launchAllowed = false;

        pendingPhotos = new ArrayList<>(photoList);

        // The caller's intent must already name the activity class; without EXTRA_POS the viewer
        // opens at the first image.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static List<Content> takePendingPhotos() {
        List<Content> photos = pendingPhotos;
        pendingPhotos = null;
        return photos;
    }
}
