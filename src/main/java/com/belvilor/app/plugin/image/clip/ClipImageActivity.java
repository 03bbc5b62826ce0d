/*
 * Shows a picture for the user to frame inside the crop box, then returns the framed bitmap as a
 * file path. Callers launch it with start or startWithContext and pass the source path. OK writes
 * the bitmap from ClipImageLayout to the cache directory and sets that path as the result, while
 * any other click just closes the screen.
 */
package com.belvilor.app.plugin.image.clip;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.belvilor.app.core.base.BaseActivity;
import lib.common.base.R;
import app.ui.activity.ActivityStack;
import app.env.AppEnvironment;
import app.file.LogUtils;
import app.ui.image.ImageUtils;
import app.ui.image.ScreenUtils;
import app.core.common.util.IOUtils;
import app.device.StringUtils;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_PATH = "path";

    public static final String EXTRA_CROP_IMAGE = "crop_image";

    public static void start(Fragment frag, String path, int requestCode) {
        // Without an attached activity no intent can be built, so the call is skipped with only a
        // debug log.
        if (frag == null || frag.getActivity() == null) {
            LogUtils.debug("fragment is null or not bind to activity.");
            return;
        }
        Intent intent = new Intent(frag.getActivity(), ClipImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        frag.startActivityForResult(intent, requestCode);
    }

    public static void startWithContext(String path, int requestCode) {
        // 启动当前上下文指定的Activity
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PATH, path);
        // The intent has no component here; the target class is handed to ActivityStack
        // separately.
        ActivityStack.getInstance().startActivityForResult(intent, requestCode, ClipImageActivity.class);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            Bitmap bitmap = clipLayout.getImageBitmap();
            long time = System.currentTimeMillis();
            // The name is the click time in milliseconds plus a suffix; for example, time 12345
            // gives the cache dir string followed by 12345_avatar.tmp.
            String path = StringUtils.concat(AppEnvironment.getInstance().getCacheDir(), Long.toString(time), "_avatar.tmp");
            IOUtils.writeToFile(ImageUtils.bitmapToBytes(bitmap, 0), path);

            Intent intent = new Intent();
            intent.putExtra(EXTRA_CROP_IMAGE, path);
            setResult(RESULT_OK, intent);
        }
        // Reached for both buttons; cancel sets no result, so the caller receives the default
        // RESULT_CANCELED.
        finish();
    }


    private ClipImageLayout clipLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayoutWithTitle(R.layout.activity_crop_image, 0);

        clipLayout = (ClipImageLayout) findViewById(R.id.layout_clip);

        String path = getIntent().getStringExtra(EXTRA_PATH);

        int degree = ImageUtils.readPictureDegree(path);

        Bitmap bitmap = ImageUtils.decodeBitmap(path, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        // An unreadable path ends the activity before any listener is attached.
        if (bitmap == null) {
            finish();
            return;
        }

        Bitmap bm = ImageUtils.rotateBitmap(bitmap, degree);
        clipLayout.setImageBitmap(bm);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }
}
