package com.belvilor.smartpark.model2;

/**
 * Type 2 matches the video case in MediaItem.getMimeType.
 */
public class VideoItem extends MediaItem
{

    /**
     * 默认构造函数
     */
    public VideoItem()
    {

    }

    /**
     * 根据路径创建视频资源
     */
    public VideoItem(String path)
    {
        // 2: 视频
        super(path, 2);
    }
}
