/*
 * Converts picker media into app attachments and back. fromLocalMedia chooses each item's usable
 * path and wraps it as a VideoInfo when the mime type starts with "video", otherwise as a
 * GalleryPhoto. toLocalMedia copies only the path and mime type into new LocalMedia objects. Both
 * methods return an empty list for null input.
 */
package com.belvilor.smartpark.photo.select.engine;

import android.text.TextUtils;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import sdk.core.app.module.media.Attachment;

/**
 * Converts between the picker's media and the app's attachments: a video mime type gives a
 * VideoInfo, anything else a GalleryPhoto.
 */
public class MediaConverter {

    private MediaConverter() {
    }

    public static List<Attachment> fromLocalMedia(List<LocalMedia> medias) {
        List<Attachment> result = new ArrayList<>();
        if (medias == null) {
            return result;
        }
        for (LocalMedia media : medias) {
            // Prefers the Android Q copy path when it is non-empty and falls back to the original
            // path; an item with neither is skipped, so the result can be shorter than the input.
            String path = TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            String mime = media.getMimeType();
            // A null mime type counts as a photo; for example "video/mp4" gives a VideoInfo and
            // "image/jpeg" a GalleryPhoto.
            result.add(mime != null && mime.startsWith("video") ? new VideoInfo(path) : new GalleryPhoto(path));
        }
        return result;
    }

    public static List<LocalMedia> toLocalMedia(List<? extends Attachment> attachments) {
        List<LocalMedia> result = new ArrayList<>();
        if (attachments == null) {
            return result;
        }
        for (Attachment attachment : attachments) {
            LocalMedia media = new LocalMedia();
            media.setPath(attachment.getPath());
            media.setMimeType(attachment.getMimeType());
            result.add(media);
        }
        return result;
    }
}
