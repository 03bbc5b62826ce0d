package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): instead of its own
 * album and camera screens it opens the system picker or camera (PictureSelectionModel.forResult),
 * and obtainMultipleResult turns that screen's result into LocalMedia, each copied to a readable
 * file in shared storage (the public Pictures folder), where a device's picker keeps them.
 */
public final class PictureSelector {

    static Context appContext;
    static Uri pendingCameraUri;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        Context c = activity != null ? activity : fragment.requireContext();
        appContext = c.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    /**
     * When no app handles the intent, the exception is dropped, so nothing opens and no result
     * comes back. PictureSelector always opens its own screen instead.
     */
    void start(Intent intent, int requestCode) {
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException ignored) {
        }
    }

    void view(Intent intent) {
        try {
            context().startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
        }
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage(), false).setPictureStyle(style);
    }

    /** plays a video in the system player */
    public void externalPictureVideo(String path) {
        if (path == null) {
            return;
        }
        view(new Intent(Intent.ACTION_VIEW).setDataAndType(uriOf(path), "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    static Uri uriOf(String path) {
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /**
     * This reads the system screen's ClipData, its data Uri or the pending camera Uri. It does not
     * read the media list that PictureSelector's own screens put in the intent, so it finds none
     * of that list.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (pendingCameraUri != null) {
            uris.add(pendingCameraUri);
        }
        pendingCameraUri = null;
        if (appContext == null) {
            return result;
        }
        for (Uri uri : uris) {
            LocalMedia media = fromUri(uri);
            if (media != null) {
                result.add(media);
            }
        }
        Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (uris.isEmpty() && thumbnail instanceof Bitmap) {
            File file = newFile("jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
                result.add(media(file.getAbsolutePath(), "image/jpeg"));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    private static LocalMedia fromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            return media(path, mimeOf(MimeTypeMap.getFileExtensionFromUrl(path)));
        }
        String mime = resolver.getType(uri);
        String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        File file = newFile(ext == null ? "bin" : ext);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return media(file.getAbsolutePath(), mime);
    }

    private static String mimeOf(String ext) {
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return mime == null ? "image/jpeg" : mime;
    }

    /**
     * Only the id, path, AndroidQ path and mime type are set. Size, width, height and duration
     * stay at their defaults, while the library's own results carry them.
     */
    private static LocalMedia media(String path, String mime) {
        LocalMedia media = new LocalMedia();
        media.setId(System.nanoTime());
        media.setPath(path);
        media.setAndroidQToPath(path);
        media.setMimeType(mime);
        return media;
    }

    private static File newFile(String ext) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picture_selector");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() % 100000 + "." + ext);
    }
}
