/*
 * Groups the videos of one media bucket and orders them. sortVideos puts each folder's list newest
 * first. sortFolders then compares folders by their first video, so sortVideos has to run on every
 * folder before sortFolders gives a newest-first folder order.
 */
package com.belvilor.app.plugin.video.select;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能描述: 视频文件夹<br>
 */
public class VideoFolder
{
    /**
     * Set by the caller after construction, not by the constructor.
     */
    String folderName;
    String bucketId;
    List<VideoInfo> videos;

    VideoFolder(String bucketId)
    {
        this.bucketId = bucketId;
        this.videos = new ArrayList<>();
    }

    /**
     * Sorts in place by dateAdded, descending.
     */
    void sortVideos()
    {
        Collections.sort(videos, new Comparator<VideoInfo>()
        {
            // 逆向排序
            @Override
            public int compare(VideoInfo e1, VideoInfo e2)
            {
                long date1 = e1.getDateAdded();
                long date2 = e2.getDateAdded();
                // Returns 1 when e1 is older, so newer videos come first; for dates 100 and 200,
                // compare gives 1 and 200 is placed ahead.
                return date1 < date2 ? 1 : (date1 == date2 ? 0 : -1);
            }
        });
    }

    /**
     * A null or empty list returns early; otherwise the caller's list is reordered in place.
     */
    static void sortFolders(List<VideoFolder> folders)
    {
        if (CollectionUtils.size(folders) == 0)
        {
            return;
        }

        Collections.sort(folders, new Comparator<VideoFolder>()
        {
            // 逆向排序
            @Override
            public int compare(VideoFolder e1, VideoFolder e2)
            {
                // Empty folders sort before non-empty ones, and two empty folders compare equal.
                if (e1.videos.isEmpty())
                {
                    return e2.videos.isEmpty() ? 0 : -1;
                }
                else if (e2.videos.isEmpty())
                {
                    return 1;
                }

                // Index 0 is the newest video only if sortVideos has already run on both folders.
                long date1 = e1.videos.get(0).getDateAdded();
                long date2 = e2.videos.get(0).getDateAdded();
                return date1 < date2 ? 1 : (date1 == date2 ? 0 : -1);
            }
        });
    }
}
