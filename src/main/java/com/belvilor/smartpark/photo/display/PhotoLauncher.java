/*
 * Starts photo viewer activities and hands them the photo list through a static field rather than
 * the Intent. Each launch method ends in launchPhotosWithIntent or launchPhotosFromActivity, which
 * copy the list into pendingPhotos and set canLaunch to false. The started BasePhotoActivity takes
 * the list once with takePendingPhotos and calls allowLaunch when destroyed. Until then further
 * launch requests are ignored, so a second launch cannot replace the pending list.
 */
package com.belvilor.smartpark.photo.display;

import android.content.Intent;

import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.activity.ActivityStack;

import net.valnelor.content.Content;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示工具类
 * <p>
 * 管理{@link Content}的显示
 */

public class PhotoLauncher {

    /**
     * 临时跳转的图片数据
     */
    private static List<Content> pendingPhotos;

    /**
     * Cleared on each accepted launch and set again only by allowLaunch.
     */
    private static boolean canLaunch = true;

    public static void launchPhoto(Content content) {
        launchPhotoOfClass(PhotoActivity.class, content);
    }

    /**
     * 新开图片浏览界面
     */
    public static void launchPhotoOfClass(Class<? extends BasePhotoActivity> activityClass, Content content) {
        // A single photo is wrapped as a one-item list starting at position 0.
        List<Content> contents = new ArrayList<>();
        contents.add(content);
        launchPhotosOfClass(activityClass, contents, 0);
    }

    public static void launchPhotos(List<? extends Content> photos, int position) {
        launchPhotosOfClass(PhotoActivity.class, photos, position);
    }

    /**
     * 显示图片大图
     */
    public static void launchPhotosOfClass(Class<? extends BasePhotoActivity> activityClass,
        List<? extends Content> photos, int position) {
        // Request code 0 means a plain start without a result.
        launchPhotosAt(activityClass, 0, photos, position);
    }

    public static void launchPhotosAt(Class<? extends BasePhotoActivity> activityClass, int requestCode,
        List<? extends Content> photos, int position) {
        // 有效性检查
        position = position < 0 ? 0 : position;
        // Negative positions become 0 here; the viewer clamps the upper end against the list size.
        Intent intent = new Intent();
        intent.putExtra(BasePhotoActivity.EXTRA_POS, position);
        launchPhotosWithIntent(activityClass, requestCode, intent, photos);
    }

    public static void launchPhotosWithIntent(Class<? extends BasePhotoActivity> clazz, int requestCode, Intent intent,
        List<? extends Content> photos) {
        // The request is dropped, not queued, while a viewer is open or when there are no photos.
        if (!canLaunch || CollectionUtils.size(photos) == 0) {
            return;
        }
        canLaunch = false;
        // 图片列表按值方式传递
        pendingPhotos = new ArrayList<>(photos);

        // Only a positive requestCode starts the activity for a result.
        if (requestCode > 0) {
            ActivityStack.getInstance().startActivityForResult(intent, requestCode, clazz);
        } else {
            ActivityStack.getInstance().startActivity(intent, clazz);
        }
    }

    public static void allowLaunch() {
        canLaunch = true;
    }

    /**
     * Same gate and handoff as launchPhotosWithIntent, but started from the fragment with the
     * intent unchanged, so the intent must already name the viewer and carry EXTRA_POS.
     */
    public static void launchPhotosFromActivity(BaseFragment fragment, int requestCode, Intent intent,
        List<? extends Content> photos) {
        if (!canLaunch || CollectionUtils.size(photos) == 0) {
            return;
        }
        canLaunch = false;
        // 图片列表按值方式传递
        pendingPhotos = new ArrayList<>(photos);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the pending list and clears it, so only the first caller after a launch gets it;
     * with no launch pending it returns null.
     */
    public static List<Content> takePendingPhotos() {
        List<Content> contents = pendingPhotos;
        pendingPhotos = null;
        return contents;
    }

}
