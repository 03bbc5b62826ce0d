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
import e.t.a.c.l.f_2;

import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen viewer for one Content image. A file URL is shown directly. For an ftp/http URL, the
 * cached copy is shown if it exists. Otherwise the file is downloaded to the cache while the
 * Content's label is shown with a percentage overlay.
 */
public class PhotoBrowseView extends FrameLayout
{

    /**
     * Both option constants below are derived from this single builder instance, ROUNDED_OPTIONS
     * first.
     */
    private static final e.t.a.c.c_2.b BASE_OPTIONS = new e.t.a.c.c_2.b().a(10).e(false).c(false).a(false).d(true)
        .a(e.t.a.c.j.d_2.NONE_SAFE).a(Bitmap.Config.RGB_565);

    private static final e.t.a.c.c_2 ROUNDED_OPTIONS = BASE_OPTIONS.a(new e.t.a.c.l.c_2(200)).a();

    private static final e.t.a.c.c_2 LOCAL_OPTIONS = BASE_OPTIONS.a(new f_2()).a();

    private View progressLayout;

    private TextView progressText;

    private PhotoView photoView;

    private String currentPath;

    private DownloadTask downloadTask;

    @Override
    protected void onDetachedFromWindow()
    {
        // Removing the listener stops a download that finishes after detach from posting view
        // updates here. The task itself is not cancelled here.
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
     * Shows the Content's label as an interim image. An empty label shows nothing.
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
        // currentPath is cleared first, so saveToGallery does nothing until a new path is
        // displayed. Every early return below leaves it null.
        currentPath = null;
        // Type 0 is the value LocalPhoto reports.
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

        // A download already running for this URL is reused. The listener is attached and the
        // current percentage shown, so no second download starts.
        DownloadTask task = DownloadManager.getInstance().findTask(imageInfo.getUrl());
        // check is download
        if (null != task && task.isDownloading())
        {
            showImageFile(imageInfo);
            progressLayout.setVisibility(VISIBLE);
            progressText.setText(String.format(Locale.getDefault(), "%d%%", task.getProgress()));
            task.setListener(downloadListener);
            return;
        }

        String fileName = StringUtils.getFileName(imageInfo.getUrl());
        // No separator is inserted, so getCachePath() must end with one. The cache path depends
        // only on the URL's file name.
        String outPath = AppInitializer.getInstance().getCachePath() + fileName;
        boolean exists = FileUtil.fileExists(outPath);

        // check local exists
        if (exists)
        {
            loadLocalFile(UrlSchemes.withFilePrefix(outPath));
        }
        else
        {
            // The overlay stays visible until a display callback or a download status hides it.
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
     * currentPath is set before loading starts, so it holds the path even if the load fails.
     */
    private void displayPath(String path, e.t.a.c.c_2 options)
    {
        LogUtils.debug("path: ", path);
        currentPath = path;
        e.t.a.c.d_2.m().a(path, photoView, options, new e.t.a.c.o.a()
        {

            @Override
            public void b(String s, View view)
            {
                progressLayout.setVisibility(GONE);
            }

            @Override
            public void a(String imageUri, View view)
            {
            }

            @Override
            public void a(String imageUri, View view, e.t.a.c.j.b failReason)
            {
                progressLayout.setVisibility(GONE);
            }

            @Override
            public void a(String imageUri, View view, Bitmap loadedImage)
            {
                progressLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * Only tasks started here are kept in downloadTask, so onDetachedFromWindow clears only their
     * listener.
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
            // Every status is reposted through AppComponent.getExecutor() before any view is
            // touched.
            AppComponent.getExecutor().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Status 3 stops listening and shows the downloaded file with LOCAL_OPTIONS.
                    // Status 0 stops listening and hides the overlay. Any other status only
                    // refreshes the percentage.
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

    /**
     * Copies the displayed file to a new album path and registers it in the gallery. Nothing
     * happens if no path was displayed or no activity is on top. Write permission is requested
     * through the top activity.
     */
    public void saveToGallery()
    {
        // check
        if (StringUtils.isEmpty(currentPath))
        {
            return;
        }

        // get top activity
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (null == activity)
        {
            return;
        }

        activity.requestPermissions(new PermissionCallback()
        {
            @Override
            public void onRequestStarted()
            {

            }

            @Override
            public void onGranted()
            {
                // copy file to album path
                String outPath = PhotoFileUtils.getImageFilePath();
                // currentPath carries a file prefix from loadImageInfo or the download callback.
                // It is stripped here to get a filesystem path.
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
