/*
 * Audio resource whose path constructor fixes the media type code to 1.
 */
package com.belvilor.smartpark.model2;

public class AudioItem extends MediaItem
{

    /**
     * 根据路径创建音频资源
     */
    public AudioItem(String path)
    {
        // 1: 音频
        super(path, 1);
    }
}
