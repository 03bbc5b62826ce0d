/*
 * Lets the user choose one local video. Storage permission is requested in onCreate. When it is
 * granted, MediaStore videos are queried, filtered, grouped by bucket into folders and shown
 * through VideoFolderAdapter; a denial closes the screen. Tapping a thumbnail remembers that video
 * and opens a preview. When the preview returns RESULT_OK, the remembered video is sent back under
 * the "data" extra and the activity finishes.
 */
package com.belvilor.app.plugin.video.select;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.plugin.video.play.VideoPreviewActivity;
import com.belvilor.app.view.widget.EmptyView;
import app.common.framework.R;
import app.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 视频选择界面<br>
 */
public class VideoSelectActivity extends BaseActivity
        implements PermissionCallback
{
    private static final int REQUEST_VIDEO_PREVIEW = 17;

    private VideoInfo selectedVideo;
    /**
     * The tapped video is stored before the preview starts so that onActivityResult knows which
     * video was confirmed.
     */
    private VideoFolderAdapter.OnVideoClickListener clickListener = new VideoFolderAdapter.OnVideoClickListener()
    {
        @Override
        public void onVideoClick(VideoInfo video)
        {
            VideoSelectActivity.this.selectedVideo = video;
            VideoPreviewActivity.startForResult(video.getUrl(), REQUEST_VIDEO_PREVIEW);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview_with_empty);
        setTitleTextRes(R.string.video_choose_title);

        // 请求权限用户拒绝时处理
        this.requestAppPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private List<VideoInfo> updateUploadButtons()
    {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        String[] proj = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

        // No selection or sort order is given, because videos and folders are sorted later.
        Cursor cursor = getContentResolver().query(pickIntent.getData(), proj, null, null, null);

        List<VideoInfo> videoList = new ArrayList<>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                // A video is kept only if it lasts more than 1000 ms and isRemote() returns true;
                // a 900 ms clip is dropped.
                VideoInfo video = new VideoInfo(cursor);

                // 只保留时长超过1秒的视频
                if (video.getDuration() > 1000 && video.isRemote())
                {
                    videoList.add(video);
                }
            }

            cursor.close();
        }

        return videoList;
    }

    @Override
    public void onGranted()
    {
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        EmptyView emptyView = (EmptyView) findViewById(R.id.view_empty);
        // The empty view starts in its loading state and becomes the list's empty view, so it
        // stays visible when no rows are produced.
        emptyView.showLoadingDefault();
        listView.setEmptyView(emptyView);

        List<VideoInfo> videoList = updateUploadButtons();
        List<VideoFolder> folderList = buildFolders(videoList);
        VideoFolderAdapter adapter = new VideoFolderAdapter(this, folderList, clickListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRequesting()
    {
        // nothing
    }

    @Override
    public void onDenied()
    {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_VIDEO_PREVIEW)
        {
            // Any other result, or no remembered video, leaves the activity open on the list.
            if (resultCode == RESULT_OK && selectedVideo != null)
            {
                Intent intent = new Intent();
                // The video is passed as its toString() text.
                intent.putExtra("data", selectedVideo.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Videos sharing a bucket id are collected into one folder, named after the first video seen
     * with that id. Each folder's videos are sorted here; folder order is set later by the
     * adapter.
     */
    private List<VideoFolder> buildFolders(List<VideoInfo> videoList)
    {
        Map<String, VideoFolder> folders = new androidx.collection.ArrayMap<>();
        VideoFolder folder;
        for (VideoInfo video : videoList)
        {
            folder = folders.get(video.getBucketId());
            if (folder == null)
            {
                folder = new VideoFolder(video.getBucketId());
                folder.folderName = video.getBucketName();
                folders.put(folder.bucketId, folder);
            }

            folder.videos.add(video);
        }

        Collection<VideoFolder> folderList = folders.values();
        for (VideoFolder f : folderList)
        {
            f.sortVideos();
        }

        return new ArrayList<>(folderList);
    }
}
