/*
 * Keeps a screen's background image matched to the soft keyboard. bind registers this object as
 * the keyboard listener of a SoftKeyboardLayout. On status 16, onKeyboardChanged swaps in a top
 * slice of the image scaled to the reported height and hides the mask view. On status 17 it
 * restores the full resource and shows the mask again. The slice is held in cachedBitmap until
 * release recycles it, and release has to come after bind.
 */
package com.belvilor.app.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import app.file.LogUtils;
import com.belvilor.app.core.base.BaseActivity;

public class KeyboardBackgroundHelper implements SoftKeyboardLayout.OnSoftKeyboardListener {
    private int backgroundRes;
    private BaseActivity activity;
    private SoftKeyboardLayout keyboardView;
    private View maskView;
    private Bitmap cachedBitmap;

    public KeyboardBackgroundHelper(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void bind(BaseActivity activity, SoftKeyboardLayout keyboardView, View maskView) {
        this.activity = activity;
        this.keyboardView = keyboardView;
        this.maskView = maskView;

        keyboardView.setSoftKeyboardListener(this);
        // Every touch on the keyboard view is consumed, and a press also asks the activity to hide
        // the soft input.
        keyboardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardBackgroundHelper.this.activity.hideSoftInput();
                }
                return true;
            }
        });
    }

    public void release() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        keyboardView.setSoftKeyboardListener(null);
        keyboardView = null;
        maskView = null;
        activity = null;
    }

    @Override
    public void onKeyboardChanged(int status, int height) {
        switch (status) {
            case 16:
                cropBackground(height);
                break;

            case 17:
                showBackground();
                break;
        }
    }

    public void showBackground() {
        LogUtils.getCallerInfo();
        keyboardView.setBackgroundResource(backgroundRes);
        // The mask reappears 15 ms after the full background is set. The null checks cover a
        // release that lands in between.
        keyboardView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (maskView != null) {
                    maskView.setVisibility(View.VISIBLE);
                }

                if (keyboardView != null) {
                    keyboardView.invalidate();
                }
            }
        }, 15);
    }

    public void cropBackground(int height) {

        LogUtils.debug("height: " + height);
        // Only the first call decodes and crops, so the slice cut for that first height is reused
        // by every later call until release clears it.
        if (cachedBitmap == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), backgroundRes);
            // Example: an image 1920 px tall with height 800 out of a full 1600 gives cropHeight
            // 960, the top half of the image.
            try {
                // cropHeight = bitmapHeight * height / keyboardFullHeight
                int cropHeight = height * bitmap.getHeight() / keyboardView.getFullHeight();
                cachedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), cropHeight);
            } catch (IllegalArgumentException e) {
                // createBitmap throws when cropHeight is zero or beyond the image height.
                // cachedBitmap then stays null and the background is left unchanged.
                LogUtils.logException(e);
            }

            // createBitmap can return the source itself when the crop spans the whole image, so
            // the decoded bitmap is recycled only when it is a separate object.
            if (cachedBitmap != bitmap) {
                bitmap.recycle();
            }
        }

        if (cachedBitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), cachedBitmap);
            keyboardView.setBackgroundDrawable(bitmapDrawable);
        }

        // Hiding the mask is posted so it runs after the new background is applied. release may
        // have cleared the views by then, hence the null checks.
        keyboardView.post(new Runnable() {
            @Override
            public void run() {
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }

                if (keyboardView != null) {
                    keyboardView.invalidate();
                }
            }
        });
    }
}
