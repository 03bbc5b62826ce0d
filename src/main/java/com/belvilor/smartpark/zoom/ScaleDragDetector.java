package com.belvilor.smartpark.zoom;

import android.content.Context;

import uk.co.senab.photoview.gestures.FroyoGestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;

/**
 * Pinch and drag detector of ImageZoomAttacher: PhotoView's detector with the listener given at
 * construction.
 */
public class ScaleDragDetector extends FroyoGestureDetector {

    public ScaleDragDetector(Context context, OnGestureListener listener) {
        super(context);
        setOnGestureListener(listener);
    }
}
