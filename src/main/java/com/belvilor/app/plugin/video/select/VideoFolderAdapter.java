/*
 * Turns sorted video folders into list rows that each hold up to two videos. Only the first row of
 * a folder carries its name and video count. getView binds each row and hides the header or the
 * right slot when they are absent. Thumbnails report taps through OnVideoClickListener with the
 * tapped VideoInfo.
 */
package com.belvilor.app.plugin.video.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lib.core.common.util.CollectionUtils;
import app.date.DateUtils;
import app.common.framework.R;
import app.ui.image.ImageDisplayer;
import app.ui.image.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 视频适配器<br>
 */
public class VideoFolderAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<FolderItem> items;
    private OnVideoClickListener listener;

    VideoFolderAdapter(Context context, List<VideoFolder> folders, OnVideoClickListener listener)
    {
        inflater = LayoutInflater.from(context);
        // Building the rows also reorders the caller's folder list, because sortFolders sorts in
        // place.
        items = buildItems(folders);
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return CollectionUtils.size(items);
    }

    @Override
    public FolderItem getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_video_select, parent, false);
        }

        // A recycled view may already hold a holder; one is created only when the tag is missing.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null)
        {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        FolderItem folderItem = getItem(position);
        // Header visibility is set on every bind because a recycled view may still show a previous
        // folder's header.
        if (folderItem.folderName == null)
        {
            viewHolder.titleLayout.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            viewHolder.folderNameView.setText(folderItem.folderName);
            viewHolder.folderDescView.setText(String.format("(%d)", folderItem.count));
        }

        // Integer division truncates, so 61500 ms shows as 61 s.
        int duration = (int) (folderItem.firstVideo.getDuration() / 1000); // 毫秒转成秒
        viewHolder.leftDuration.setText(DateUtils.formatDuration(duration));
        ImageDisplayer.displayImage(viewHolder.leftCover, folderItem.firstVideo.getUrl());
        viewHolder.leftCover.setOnClickListener(new ThumbClickListener(folderItem.firstVideo));

        if (folderItem.secondVideo == null)
        {
            viewHolder.rightDuration.setVisibility(View.GONE);
            viewHolder.rightCover.setVisibility(View.GONE);
            // Clearing the listener stops a recycled view from still reporting a video it showed
            // earlier.
            viewHolder.rightCover.setOnClickListener(null);
        }
        else
        {
            viewHolder.rightDuration.setVisibility(View.VISIBLE);
            viewHolder.rightCover.setVisibility(View.VISIBLE);
            duration = (int) (folderItem.secondVideo.getDuration() / 1000); // 毫秒转成秒
            viewHolder.rightDuration.setText(DateUtils.formatDuration(duration));
            ImageDisplayer.displayImage(viewHolder.rightCover, folderItem.secondVideo.getUrl());
            viewHolder.rightCover.setOnClickListener(new ThumbClickListener(folderItem.secondVideo));
        }

        return convertView;
    }

    /**
     * Walks each folder two videos at a time and adds one row per pair. For a folder with 3
     * videos: row 1 is (v0, v1) with the header and count 3, and row 2 is (v2, null).
     */
    private List<FolderItem> buildItems(List<VideoFolder> videoFolders)
    {
        VideoFolder.sortFolders(videoFolders);

        List<FolderItem> items = new ArrayList<>();
        FolderItem folderItem;
        for (VideoFolder videoFolder : videoFolders)
        {
            for (int i = 0; i < videoFolder.videos.size(); i++)
            {
                folderItem = new FolderItem();
                // 第一行加文件夹标题和文件夹的视频数量
                if (i == 0)
                {
                    // String.valueOf turns a null folder name into the text "null", so first rows
                    // never have a null name and always show a header.
                    folderItem.folderName = String.valueOf(videoFolder.folderName);
                    folderItem.count = videoFolder.videos.size();
                }

                // 一行可显示2个视频
                folderItem.firstVideo = videoFolder.videos.get(i);
                // This increment plus the loop's own increment moves i forward by two for each
                // row; the bounds check below leaves secondVideo null when the count is odd.
                i++;
                if (i < videoFolder.videos.size())
                {
                    folderItem.secondVideo = videoFolder.videos.get(i);
                }
                items.add(folderItem);
            }
        }

        return items;
    }

    /**
     * folderName is null on every row except a folder's first, and getView relies on that to hide
     * the header.
     */
    private class FolderItem
    {
        String folderName;
        int count; // 文件夹下的视频个数
        // 一个Item显示两个视频
        VideoInfo firstVideo;
        VideoInfo secondVideo;
    }

    class ViewHolder
    {
        View titleLayout;
        View container;
        TextView folderNameView;
        TextView folderDescView;
        ImageView leftCover;
        ImageView rightCover;
        TextView leftDuration;
        TextView rightDuration;

        ViewHolder(View convertView)
        {
            titleLayout = convertView.findViewById(R.id.layout_title);
            container = convertView.findViewById(R.id.layout_container);
            folderNameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
            folderDescView = (TextView) convertView.findViewById(R.id.tv_folder_desc);
            leftCover = (ImageView) convertView.findViewById(R.id.iv_left_cover);
            rightCover = (ImageView) convertView.findViewById(R.id.iv_right_cover);
            leftDuration = (TextView) convertView.findViewById(R.id.iv_left_duration);
            rightDuration = (TextView) convertView.findViewById(R.id.iv_right_duration);

            ViewGroup.LayoutParams params = container.getLayoutParams();
            // The row height is 9/32 of the screen width, which is half of a 16:9 height; a 1080
            // px wide screen gives 9720 / 32 = 303 px.
            params.height = ScreenUtils.getScreenWidth() * 9 / 32;
            container.setLayoutParams(params);
        }
    }

    /**
     * Each listener keeps the video it was created for, so a tap reports the video bound at that
     * moment.
     */
    private class ThumbClickListener implements View.OnClickListener
    {
        VideoInfo video;

        ThumbClickListener(VideoInfo video)
        {
            this.video = video;
        }

        @Override
        public void onClick(View v)
        {
            // A null listener makes taps do nothing.
            if (listener != null)
            {
                listener.onVideoClick(video);
            }
        }
    }

    public interface OnVideoClickListener
    {
        void onVideoClick(VideoInfo videoInfo);
    }
}
