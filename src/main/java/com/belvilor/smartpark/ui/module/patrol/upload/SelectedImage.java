/*
 * Extends a gallery photo with a free-text remark that callers set and read alongside the image
 * path; the remark stays null until setRemark is called.
 */
package com.belvilor.smartpark.ui.module.patrol.upload;

import com.belvilor.app.plugin.image.select.GalleryPhoto;

/**
 * 选中的图片项，添加文字说明
 *
 */
public class SelectedImage extends GalleryPhoto {

    private String remark;

    /**
     * 构造函数
     */
    public SelectedImage(String path) {
        super(path);
    }

    /**
     * 设置备注信息
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取备注信息
     */
    public String getRemark() {
        return remark;
    }
}
