/*
 * Shows one image from a Content item in a zoomable PhotoView. File URLs load directly, while ftp
 * and http URLs are fetched through DownloadManager into a cache path before they are shown.
 * loadImageInfo picks the route: it joins a download already running for the same URL, shows a
 * copy already in the cache, or shows the item's label image while it starts a new DownloadTask.
 * downloadListener updates the progress text and, on status 3, shows the downloaded file through
 * displayPath. displayPath records currentPath, which saveToGallery later copies to a gallery file
 * once write permission is granted.
 */
package com.belvilor.smartpark.photo.display;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppComponent;
import com.belvilor.smartpark.activity.ActivityStack;
import com.belvilor.smartpark.app.download.DownloadManager;
import com.belvilor.smartpark.app.download.DownloadTask;
import com.belvilor.smartpark.app.web.AppInitializer;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.permission.PermissionCallback;
import com.belvilor.smartpark.photo.select.LocalPhoto;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.ImageLoaderHelper;
import com.belvilor.smartpark.utils.ToastUtils;

import app.file.LogUtils;
import app.file.UrlSchemes;
import net.valnelor.content.Content;
import app.device.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

public class PhotoBrowseView extends FrameLayout
{

    /**
     * This builder is shared and mutable. Each options constant below calls displayer() and then
     * build() at once, so each keeps the displayer set just before its own build. Both constants
     * skip the disk and memory caches and decode in RGB_565.
     */
    private static final DisplayImageOptions.Builder BASE_OPTIONS = new DisplayImageOptions.Builder().delayBeforeLoading(10)
        .resetViewBeforeLoading(false).cacheOnDisk(false).cacheInMemory(false).considerExifParams(true)
        .imageScaleType(ImageScaleType.NONE_SAFE).bitmapConfig(Bitmap.Config.RGB_565);

    /**
     * Used for file URLs and cached copies; it fades the bitmap in over 200 ms.
     */
    private static final DisplayImageOptions ROUNDED_OPTIONS = BASE_OPTIONS.displayer(new FadeInBitmapDisplayer(200)).build();

    /**
     * Used once a download finishes; it shows the bitmap without animation.
     */
    private static final DisplayImageOptions LOCAL_OPTIONS = BASE_OPTIONS.displayer(new SimpleBitmapDisplayer()).build();

    private View progressLayout;

    private TextView progressText;

    private PhotoView photoView;

    /**
     * Image URI last handed to displayPath, possibly with a file prefix. It is reset to null when
     * loadImageInfo starts and stays null until a local or downloaded file is displayed.
     * saveToGallery does nothing while it is empty.
     */
    private String currentPath;

    /**
     * The task whose listener points at this view, either joined or started here. It is kept so
     * the listener can be cleared on detach.
     */
    private DownloadTask downloadTask;

    @Override
    protected void onDetachedFromWindow()
    {
        // Only the listener is cleared and the task is not dequeued here, so status callbacks stop
        // touching this view's widgets once it leaves the window.
        if (null != downloadTask)
        {
            downloadTask.setListener(null);
            downloadTask = null;
        }
        super.onDetachedFromWindow();
    }

    public PhotoBrowseView(Context context)
    {
        this(context, null);
    }

    public PhotoBrowseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundResource(R.color.black);
        View.inflate(getContext(), R.layout.view_photo_browser, this);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressLayout = findViewById(R.id.layout_progress);
        photoView = (PhotoView) findViewById(R.id.photo_view);
    }

    /**
     * Shows the item's label through ImageLoaderHelper while a download runs; an empty label
     * leaves the view unchanged. currentPath is not set here, so this placeholder can never be
     * saved.
     */
    private void showImageFile(Content imageInfo)
    {
        String path = imageInfo.getLabel();
        if (!StringUtils.isEmpty(path))
        {
            ImageLoaderHelper.displayImage(photoView, path, ImageLoaderHelper.LoadMode.NO_DELAY);
        }
    }

    public void loadImageInfo(Content imageInfo)
    {
        currentPath = null;
        // Type 0 is the only type accepted, and LocalPhoto reports 0.
        if (null == imageInfo || imageInfo.getType() != 0)
        {
            LogUtils.error("imageInfo is null or not a image.");
            return;
        }

        // check url
        if (StringUtils.isEmpty(imageInfo.getUrl()))
        {
            LogUtils.error("image url is empty.");
            return;
        }

        // File URLs skip all download handling and go straight to displayPath with the fade-in
        // options.
        if (UrlSchemes.isFileUrl(imageInfo.getUrl()))
        {
            loadLocalFile(imageInfo.getUrl());
            return;
        }

        if (!UrlSchemes.isFtpOrHttpUrl(imageInfo.getUrl()))
        {
            LogUtils.error("this is unknown net url.");
            return;
        }

        // A task still downloading for the same URL is joined rather than started twice. Its
        // progress is shown at once, for example 42 becomes "42%", and later updates arrive
        // through downloadListener.
        DownloadTask task = DownloadManager.getInstance().findTask(imageInfo.getUrl());
        // check is download
        if (null != task && task.isDownloading())
        {
            showImageFile(imageInfo);
            progressLayout.setVisibility(VISIBLE);
            progressText.setText(String.format(Locale.getDefault(), "%d%%", task.getProgress()));
            task.setListener(downloadListener);
            downloadTask = task;
            return;
        }

        String fileName = StringUtils.toFileName(imageInfo.getUrl());
        // No separator is inserted, so getCachePath() must end with one. The cache path depends
        // on the whole URL.
        String outPath = AppInitializer.getInstance().getCachePath() + fileName;
        // A file cached by an earlier download is shown at once, with the file prefix added so the
        // loader reads it as a file URL.
        boolean exists = FileUtil.fileExists(outPath);

        // check local exists
        if (exists)
        {
            loadLocalFile(UrlSchemes.withFilePrefix(outPath));
        }
        else
        {
            // The label image fills the view while the progress layout stays visible. It is hidden
            // later by displayPath's listener or by status 0.
            showImageFile(imageInfo);
            progressLayout.setVisibility(VISIBLE);
            downloadAndShow(imageInfo.getUrl(), outPath);
        }
    }

    private void loadLocalFile(String path)
    {
        displayPath(path, ROUNDED_OPTIONS);
    }

    /**
     * Every outcome except start hides the progress layout, so a failed or cancelled load does not
     * leave the percentage on screen.
     */
    private void displayPath(String path, DisplayImageOptions options)
    {
        LogUtils.debug("path: ", path);
        currentPath = path;
        ImageLoader.getInstance().displayImage(path, photoView, options, new ImageLoadingListener()
        {

            @Override
            public void onLoadingCancelled(String s, View view)
            {
                progressLayout.setVisibility(GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                progressLayout.setVisibility(GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                progressLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * Tasks started here and reused running tasks are kept in downloadTask, so onDetachedFromWindow
     * clears their listener.
     */
    private void downloadAndShow(String url, String outPath)
    {
        downloadTask = new DownloadTask(url, outPath);
        downloadTask.setListener(downloadListener);
        DownloadManager.getInstance().enqueue(downloadTask);
    }

    private DownloadTask.StatusListener downloadListener = new DownloadTask.StatusListener()
    {
        @Override
        public void onStatusChanged(final DownloadTask task, final int status)
        {
            // Each status change is handled in a Runnable posted to AppComponent.getExecutor(),
            // and the view is updated there.
            AppComponent.getExecutor().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Status 3 and status 0 both detach the listener, so no later callback reaches
                    // this view. Status 3 then loads task.getPath() as a file URL with
                    // LOCAL_OPTIONS, whose listener hides the progress layout. Any other status
                    // only refreshes the percentage.
                    if (status == 3)
                    {
                        // show the downloaded file
                        task.setListener(null);
                        displayPath(UrlSchemes.withFilePrefix(task.getPath()), LOCAL_OPTIONS);
                    }
                    else if (status == 0)
                    {
                        task.setListener(null);
                        progressLayout.setVisibility(GONE);
                    }
                    else
                    {
                        progressText.setText(String.format(Locale.getDefault(), "%d%%",
                            task.getProgress()));
                    }
                }
            });
        }
    };

    public void saveToGallery()
    {
        // check
        if (StringUtils.isEmpty(currentPath))
        {
            return;
        }

        // get top activity
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        // Without a top activity there is nothing to ask for the permission, so saving is skipped
        // without a message.
        if (null == activity)
        {
            return;
        }

        activity.requestPermissions(new PermissionCallback()
        {
            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onGranted()
            {
                // copy file to album path
                String outPath = PhotoFileUtils.getImageFilePath();
                // currentPath may carry the file prefix added before displayPath. Stripping it
                // gives a plain file path for the copy.
                FileUtil.copyFile(UrlSchemes.stripFilePrefix(currentPath), outPath);

                // save to gallery
                LocalPhoto photo = new LocalPhoto(outPath);
                photo.saveToGallery(getContext());

                // show tip
                ToastUtils.showToast(getContext(), getContext().getString(
                    R.string.photo_browse_save_success, outPath));
            }

            @Override
            public void onDenied()
            {
                ToastUtils.showToastRes(getContext(), R.string.common_permission_denied_tip);
            }
        }, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

}
