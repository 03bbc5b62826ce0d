package com.belvilor.smartpark.photo.select;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import app.device.StringUtils;

public class LocalPhoto extends AbstractPhotoItem
{

    public LocalPhoto()
    {
        super();
    }

    public LocalPhoto(String path)
    {
        super(path);
    }

    /**
     * Registers the file at the current path in the media store and asks for a media scan.
     */
    public void saveToGallery(Context context)
    {
        if (null == context || StringUtils.isEmpty(path))
        {
            return;
        }

        ContentValues values = new ContentValues();
        // the media store keeps this column in seconds
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATA, path);
        // The MIME type is always JPEG, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 0 is the only type PhotoBrowseView.loadImageInfo accepts.
     */
    @Override
    public int getType()
    {
        return 0;
    }

    @Override
    public String getLabel()
    {
        // The label is the path with the file prefix, as getUrl builds it.
        return getUrl();
    }
}
