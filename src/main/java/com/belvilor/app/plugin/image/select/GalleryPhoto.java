/*
 * A gallery image backed by a local file path; it reports its URL as its label and 0 as its type,
 * and it can register its file with the system media store.
 */
package com.belvilor.app.plugin.image.select;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import sdk.core.app.module.media.Attachment;
import app.device.StringUtils;

/**
 * 相册图片
 */
public class GalleryPhoto extends Attachment {

    public GalleryPhoto() {

    }

    public GalleryPhoto(String path) {
        super(path);
    }

    @Override
    public String getLabel() {
        return getUrl();
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * 保存到相册
     *
     * @param context The Context
     */
    public void saveToGallery(Context context) {
        // Does nothing when there is no context or no path.
        if (context == null || StringUtils.isEmpty(path)) {
            return;
        }
        ContentValues values = new ContentValues();

        //添加图片存放的位置
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // DATE_ADDED is stored in seconds, hence the division of currentTimeMillis by 1000. The
        // row records the file path and a JPEG MIME type, and the URI returned by the insert is
        // then sent in a media-scanner broadcast.
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
