/*
 * Shows one full-size image in a zoomable PhotoView, downloading remote images first and showing a
 * progress percentage meanwhile. bindItem picks the source: a file URL loads at once. For an FTP
 * or HTTP URL it joins a running download, loads a cached copy found by file name, or starts a
 * download into the app cache dir. In both download cases the item's label image shows as a
 * preview. When a download finishes, the listener displays the saved file. displayImage records
 * the shown path in currentPath, which saveToAlbum copies into the picture folder after asking for
 * write permission.
 */
package com.belvilor.app.plugin.image.display;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.db.LocalFile;
import com.belvilor.app.db.cache.LocalFileCache;
import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.github.chrisbanes.photoview.PhotoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import net.valnelor.content.Content;
import app.device.StringUtils;
import lib.base.framework.R;
import app.ui.activity.ActivityStack;
import app.download.DownloadManager;
import app.download.DownloadTask;
import app.env.AppEnvironment;
import app.env.AppHandlers;
import app.permission.PermissionCallback;
import app.file.FileUtils;
import app.file.LogUtils;
import app.file.PictureFiles;
import app.file.UrlSchemes;
import app.ui.image.ImageDisplayer;
import app.ui.image.ToastUtils;

import java.util.Locale;

/**
 * 单张大图显示
 *
 */
public class PhotoItemView extends FrameLayout {

    /**
     * Shared builder: no disk or memory cache, EXIF orientation applied, NONE_SAFE keeps the full
     * size unless the bitmap would be too large to draw, and RGB_565 uses 2 bytes per pixel
     * instead of 4.
     */
    private static final DisplayImageOptions.Builder BASE_OPTIONS = new DisplayImageOptions.Builder()
            .delayBeforeLoading(10)
            .resetViewBeforeLoading(false)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.RGB_565);

    /**
     * Built before the builder's displayer is replaced, so this one fades in over 200 ms while
     * ORIGINAL_OPTIONS shows the bitmap at once.
     */
    private static final DisplayImageOptions ROUNDED_OPTIONS = BASE_OPTIONS
            .displayer(new FadeInBitmapDisplayer(200))
            .build();

    private static final DisplayImageOptions ORIGINAL_OPTIONS = BASE_OPTIONS
            .displayer(new SimpleBitmapDisplayer())
            .build();

    private TextView progressText;
    private View progressLayout;

    private PhotoView photoView;

    private String currentPath;

    private DownloadTask downloadTask;

    /**
     * Each state change is posted through AppHandlers so the view updates run on that handler
     * rather than in the caller of onStateChanged; state 3 shows the downloaded file, state 0
     * hides the progress, and any other state shows the percentage, e.g. 42 as 42%.
     */
    private DownloadTask.StateListener downloadListener = new DownloadTask.StateListener() {

        @Override
        public void onStateChanged(final DownloadTask task, int state) {
            AppHandlers.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (state == 3) {
                        // The listener is unhooked before the display, so no later state change
                        // reaches this view.
                        task.setCallback(null);
                        displayImage(UrlSchemes.withFilePrefix(task.getPath()), ORIGINAL_OPTIONS);

                    } else if (state == 0) {
                        task.setCallback(null);
                        progressLayout.setVisibility(View.GONE);

                    } else {
                        progressText.setText(String.format(Locale.getDefault(), "%d%%",
                                task.getProgress()));
                    }
                }
            });
        }
    };

    public PhotoItemView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 清除监听
        if (downloadTask != null) {
            // Unhooks the listener so a detached page gets no more updates.
            downloadTask.setCallback(null);
            downloadTask = null;
        }
        super.onDetachedFromWindow();
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.black);
        inflate(getContext(), R.layout.view_photo_browser, this);

        progressText = findViewById(R.id.tv_progress);
        progressLayout = findViewById(R.id.layout_progress);
        photoView = findViewById(R.id.photo_view);
    }

    private void loadLocalImage(Content imageItem) {
        // The label is used as the image address for the preview; an empty label shows nothing.
        String actualUrl = imageItem.getLabel();
        if (!StringUtils.isEmpty(actualUrl)) {
            ImageDisplayer.loadWithDelay(photoView, actualUrl, ImageDisplayer.LoadDelay.NO_DELAY);
        }
    }

    /** 绑定图片数据项 */
    public void bindItem(Content imageItem) {
        // Cleared first, so a bind that fails leaves saveToAlbum nothing to copy.
        currentPath = null;

        // Only items with type 0 are shown.
        if (imageItem == null || imageItem.getType() != 0) {
            LogUtils.error("imageInfo is null or not a image.");
            return;
        }

        if (StringUtils.isEmpty(imageItem.getUrl())) {
            LogUtils.error("image url is empty.");
            return;
        }

        // 本地资源
        if (UrlSchemes.isFileUrl(imageItem.getUrl())) {
            loadUrl(imageItem.getUrl());
        } else if (UrlSchemes.isFtpOrHttpUrl(imageItem.getUrl())) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            DownloadTask task = downloadManager.getTask(imageItem.getUrl());
            // A running download for the same URL is joined rather than restarted.
            if (task != null && task.isDownloading()) {
                // currentPath stays null here, so saving does nothing until the download's state 3
                // displays the file.
                loadLocalImage(imageItem);

                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText(String.format(Locale.getDefault(), "%d%%", task.getProgress()));
                downloadTask = task;
                task.setCallback(downloadListener);

            } else {
                // 未下载
                String fileName = StringUtils.toFileName(imageItem.getUrl());
                LocalFile passageCapture = LocalFileCache.get(fileName);
                String filePath;

                if (passageCapture != null && passageCapture.isFileAvailable()) {
                    // 文件可用
                    loadUrl(UrlSchemes.withFilePrefix(passageCapture.getFilePath()));
                } else if (FileUtils.fileExists(filePath =
                        AppEnvironment.getInstance().getCacheDir() + fileName)) {
                    // 缓存文件可用
                    loadUrl(UrlSchemes.withFilePrefix(filePath));
                } else {
                    // 未下载
                    loadLocalImage(imageItem);

                    progressLayout.setVisibility(View.VISIBLE);
                    startDownload(imageItem.getUrl(), filePath);
                }
            }

        } else {
            LogUtils.error("this is unknown net url.");
        }
    }

    private void loadUrl(String url) {
        displayImage(url, ROUNDED_OPTIONS);
    }

    /** 显示图片 */
    private void displayImage(String path, DisplayImageOptions options) {
        LogUtils.debug("path: ", path);
        currentPath = path;
        // Every outcome except the start hides the progress overlay.
        ImageLoader.getInstance().displayImage(path, photoView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void startDownload(String url, String filePath) {
        // The field holds the task so that onDetachedFromWindow can unhook its listener.
        downloadTask = new DownloadTask(url, filePath);
        downloadTask.setCallback(downloadListener);

        DownloadManager.getInstance().enqueue(downloadTask);
    }

    /** 保存图片 */
    public void saveToAlbum() {
        // Nothing is saved before displayImage has run for this page.
        if (StringUtils.isEmpty(currentPath)) {
            return;
        }

        // Permission is asked through whichever activity is on top of the stack; if there is none,
        // nothing is saved.
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();

        if (activity == null) {
            return;
        }

        activity.requestAppPermissions(new PermissionCallback() {

            @Override
            public void onRequesting() {}

            @Override
            public void onGranted() {
                // 保存图片
                String filePath = PictureFiles.newImagePath();
                // currentPath carries a file prefix from UrlSchemes, which is stripped here to get
                // the path to copy.
                FileUtils.copyFile(UrlSchemes.stripFilePrefix(currentPath), filePath);

                // The copy gets a fresh path from PictureFiles and is then handed to GalleryPhoto;
                // the toast shows that path.
                GalleryPhoto photo = new GalleryPhoto(filePath);
                photo.saveToGallery(getContext());

                String message = getContext().getString(R.string.photo_browse_save_success, filePath);
                ToastUtils.showMessage(getContext(), message);
            }

            @Override
            public void onDenied() {
                ToastUtils.showResource(getContext(), R.string.common_permission_denied_tip);
            }
        }, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
    }
}
