/*
 * Image resource; the path constructor sets media type code 0 and stamps the current creation
 * time.
 */
package com.belvilor.smartpark.model2;

public class ImageItem extends MediaItem
{
    /**
     * 默认构造函数
     */
    public ImageItem()
    {

    }

    /**
     * 根据路径创建图片资源
     */
    public ImageItem(String path)
    {
        // 0: 图片
        super(path, 0);
    }
}
