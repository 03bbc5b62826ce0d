package com.belvilor.smartpark.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.OverScroller;

import uk.co.senab.photoview.Compat;
import uk.co.senab.photoview.gestures.OnGestureListener;

/**
 * 自定义图片缩放控制
 *
 */
public class ImageZoomAttacher implements View.OnTouchListener, OnGestureListener, View.OnLayoutChangeListener {

    /**
     * Attaches to a view as its touch listener. Every scale setter passes the full min, mid and
     * max triple through ImageViewUtil.checkScales before storing it.
     */
    private static float DEFAULT_MAX_SCALE = 3.0f;
    private static float DEFAULT_MID_SCALE = 1.75f;
    private static float DEFAULT_MIN_SCALE = 1.0f;
    private static int DEFAULT_ANIMATION_DURATION = 200;

    private static final int EDGE_UNKNOWN = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private static int DEFAULT_EDGE_MODE = EDGE_RIGHT;

    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private int animationDuration = DEFAULT_ANIMATION_DURATION;

    private View imageView;

    private int baseHeight;

    private int baseWidth;

    private FlingRunner currentFling;
    private float maxScale = DEFAULT_MAX_SCALE;

    private float midScale = DEFAULT_MID_SCALE;

    private float minScale = DEFAULT_MIN_SCALE;

    private GestureDetector gestureDetector;
    private boolean allowParentIntercept = true;
    private boolean blockParentIntercept = false;

    private final Matrix transformMatrix = new Matrix();
    private float rotation;
    private ScaleDragDetector scaleDetector;

    private int scrollEdge = EDGE_BOTH;

    private boolean zoomable = true;

    public ImageZoomAttacher(View imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(ImageZoomAttacher.this);
        imageView.addOnLayoutChangeListener(this);

        // The base size is read here, or at the first layout if the view has no width yet.
        // getScale divides the current width by baseWidth, so this must be the unzoomed width.
        baseWidth = imageView.getWidth();
        baseHeight = imageView.getHeight();

        // In edit mode both detectors stay null, which is why onTouch checks them before use.
        if (imageView.isInEditMode()) {
            return;
        }

        rotation = 0;
        scaleDetector = new ScaleDragDetector(imageView.getContext(), this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            public void onLongPress(MotionEvent e) {
                //Do Nothing
            }
        });

        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                try {
                    // Double tap cycles through the three levels. With the defaults, 1.0 goes to
                    // 1.75, 1.75 goes to 3.0, and 3.0 or more goes back to 1.0.
                    float scale = getScale();
                    float x = ev.getX();
                    float y = ev.getY();

                    if (scale < getMediumScale()) {
                        zoomTo(getMediumScale(), x, y, true);
                    }
                    else if (scale >= getMediumScale() && scale < getMaximumScale()) {
                        zoomTo(getMaximumScale(), x, y, true);
                    }
                    else {
                        zoomTo(getMinimumScale(), x, y, true);
                    }
                }
                catch (ArrayIndexOutOfBoundsException e) {
                }

                // The tap is reported as consumed even when the zoom threw and the exception was
                // ignored.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF displayRect = getDisplayRect();
                // The tap counts as consumed only when its point lies inside the display
                // rectangle.
                return displayRect != null && displayRect.contains(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    private void updateDisplayRect() {
        RectF rect = getDisplayRect();
        transformMatrix.mapRect(rect);

        Rect srcRect = new Rect();
        rect.round(srcRect);
        imageView.requestRectangleOnScreen(srcRect);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        if (baseWidth == 0) {
            baseWidth = right - left;
            baseHeight = bottom - top;
        }
    }

    private void onMatrixChanged(Matrix matrix) {

    }

    private void cancelFling() {
        if (currentFling != null) {
            currentFling.cancel();
            currentFling = null;
        }
    }

    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Moves reported while a scale is in progress are ignored, so a pinch does not also pan.
        if (scaleDetector.isScaling()) {
            return;
        }

        transformMatrix.postTranslate(dx, dy);
        updateDisplayRect();

        ViewParent parent = imageView.getParent();
        // The parent may take the gesture back only when this is allowed, nothing is scaling and
        // nothing is blocking. scrollEdge then decides: BOTH always hands back, LEFT only for a
        // rightward drag of at least 1 px, and RIGHT only for a leftward drag of at least 1 px.
        // Every other case keeps the parent from intercepting.
        if (allowParentIntercept && !scaleDetector.isScaling() && !blockParentIntercept) {
            if (scrollEdge == EDGE_BOTH || ((scrollEdge == EDGE_LEFT) && (dx >= 1f))
                    || ((scrollEdge == EDGE_RIGHT) && (dx <= -1f))) {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        else {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Each fling gets a fresh scroller sized to the view's area inside its padding. The runner
        // reposts itself until the scroller finishes.
        currentFling = new FlingRunner(imageView.getContext());
        currentFling.fling(getContentWidth(imageView), getContentHeight(imageView), (int) velocityX, (int) velocityY);
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Growing is allowed only below maxScale and shrinking only above minScale. For example,
        // at 3.0 with a max of 3.0, a factor of 1.1 is dropped but 0.9 is applied. One step can
        // still carry the scale past a limit.
        if (getScale() < maxScale || scaleFactor < 1f) {
            if (getScale() > minScale || scaleFactor > 1f) {
                transformMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                updateDisplayRect();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean handled = false;

        // The touched view must be an ImageView, or the cast throws ClassCastException.
        if (zoomable && ImageViewUtil.isSupportedImageView((ImageView) v)) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                if (parent != null) {
                    // The gesture is claimed from the parent at once; onDrag may hand it back
                    // later.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                // A new touch stops any fling that is still running.
                cancelFling();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // If the user has zoomed less than min scale, zoom back
                // to min scale
                if (getScale() < minScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        // The snap back animates from the current scale to minScale about the
                        // rectangle's center.
                        v.post(new AnimatedZoomRunner(getScale(), minScale, rect.centerX(), rect.centerY()));
                        handled = true;
                    }
                }
                break;
            }

            if (scaleDetector != null) {
                // States are captured before the event, so a gesture that ends on this event still
                // counts as scaling or dragging.
                boolean wasScaling = scaleDetector.isScaling();
                boolean wasDragging = scaleDetector.isDragging();

                handled = scaleDetector.onTouchEvent(ev);

                boolean nonScaling = !wasScaling && !scaleDetector.isScaling();
                boolean nonDrag = !wasDragging && !scaleDetector.isDragging();

                // This is true only when the detector was neither scaling nor dragging, both
                // before and after this event.
                blockParentIntercept = (nonScaling && nonDrag);
            }

            if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Returns the bounds of the view as the display rectangle
     *
     * @return The bounds of the view in its parent.
     */
    public RectF getDisplayRect() {
        return new RectF(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMinimumScale() {
        return minScale;
    }

    /**
     * Scale is the current width over the base width captured at construction or first layout. For example, 1500 over a
     * base of 1000 gives 1.5.
     */
    public float getScale() {
        return imageView.getWidth()*1.0f / baseWidth;
    }

    public void setImageLayoutSize(int width, int height) {
        // The parent must be a FrameLayout or null. It is resized to the same size as the view.
        FrameLayout f = (FrameLayout) imageView.getParent();
        if (f != null) {
            ViewGroup.LayoutParams p = f.getLayoutParams();
            p.width = width;
            p.height = height;
            f.setLayoutParams(p);
        }

        ViewGroup.LayoutParams p = imageView.getLayoutParams();
        p.width = width;
        p.height = height;
        imageView.setLayoutParams(p);
        imageView.invalidate();
    }

    /**
     * Sets the middle scale. You can think of this value as the normal size of
     * the image. Setting this property does not scale the current image. You
     * should ensure that {@link #setMinimumScale(float)} < mid <
     * {@link #setMaximumScale(float)}
     *
     * @param mid Scale multiplier for image (default 1.75x)
     * @see #setMinimumScale(float)
     * @see #setMaximumScale(float)
     */
    public void setMediumScale(float mid) {
        ImageViewUtil.checkScales(minScale, mid, maxScale);
        this.midScale = mid;
    }

    /**
     * Sets the minimum scale. Think of this value as the scale at which the
     * image is fit on screen.
     *
     * @param min Scale multiplier for image (default 1.0x)
     * @see #setMediumScale(float)
     * @see #setMaximumScale(float)
     */
    public void setMinimumScale(float min) {
        ImageViewUtil.checkScales(min, midScale, maxScale);
        this.minScale = min;
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    private int getContentWidth(View view) {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    public void setAllowParentIntercept(boolean allowParentIntercept) {
        this.allowParentIntercept = allowParentIntercept;
    }

    /**
     * Sets the maximum scale an image can be zoomed to. Think of this as the size of
     * the image at which it is zoomed in close-up.
     *
     * @param max Scale multiplier for image (default 3.0x)
     * @see #setMediumScale(float)
     * @see #setMinimumScale(float)
     */
    public void setMaximumScale(float max) {
        ImageViewUtil.checkScales(minScale, midScale, max);
        this.maxScale = max;
    }

    /**
     * Allows you to set the minimum, medium and maximum scale levels of an image
     *
     * @param min Minimum scale of the image
     * @param mid Intermediate scale of the image
     * @param max Maximum scale of the image
     */
    public void setScales(float min, float mid, float max) {
        ImageViewUtil.checkScales(min, mid, max);
        minScale = min;
        midScale = mid;
        maxScale = max;
    }

    /**
     * Set the zoom level of the image with optional animation.
     *
     * @param scale     Zoom level to set
     * @param animate   true - animate the zoom, false - zoom instantly
     * @see #setMinimumScale(float)
     * @see #setMediumScale(float)
     * @see #setMaximumScale(float)
     */
    public void setScale(float scale, boolean animate) {
        // The focal point is the centre of the view, in parent
        // coordinates.
        zoomTo(scale, (imageView.getLeft() + imageView.getRight()) / 2f, (imageView.getTop() + imageView.getBottom()) / 2f, animate);
    }

    public void zoomTo(float scale, float focalX, float focalY, boolean animate) {
        // Any target outside [minScale, maxScale] throws, whether the call is animated or not.
        if (scale < minScale || scale > maxScale) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }

        if (animate) {
            imageView.post(new AnimatedZoomRunner(getScale(), scale, focalX, focalY));
        }
        else {
            // Matrix.setScale replaces the whole matrix, so any earlier translation is dropped.
            // The other paths use post-operations instead.
            transformMatrix.setScale(scale, scale, focalX, focalY);
            updateDisplayRect();
        }
    }

    /**
     * Set the interpolator to use when zooming in or out.
     *
     * @param interpolator the interpolator to use for animating zooming in or out
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Set the animation duration for the interpolator to use when zooming in or out.
     * @param animationDuration the duration of the animation in ms
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    private int getContentHeight(View v) {
        return v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
    }

    /**
     * Steps the zoom once per animation frame. onScale applies only relative factors, so each
     * frame converts the wanted scale into one.
     */
    private class AnimatedZoomRunner implements Runnable {
        private final float focalX;
        private final float focalY;
        private final long startTime;
        private final float startScale;
        private final float targetScale;
        private float appliedScale;

        public AnimatedZoomRunner(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            startTime = System.currentTimeMillis();
            this.startScale = currentZoom;
            this.appliedScale = currentZoom;
            this.targetScale = targetZoom;
        }

        private float getElapsedFraction() {
            // Wall-clock progress is clamped to 1 before interpolation. For example, 100 ms into
            // the default 200 ms gives 0.5.
            float elapsedFraction = Math.min(1f, (System.currentTimeMillis() - startTime) * 1f / animationDuration);
            return interpolator.getInterpolation(elapsedFraction);
        }

        @Override
        public void run() {
            float elapsedFraction = getElapsedFraction();
            // This is the scale wanted at this frame; dividing by the scale reached at the previous
            // frame gives the factor onScale applies. For example, from 1.0 to 1.75 at an interpolated
            // 0.5, the wanted scale is 1.375, and at a previous 1.1 the factor is 1.25.
            float startTargetDiffer = startScale + (targetScale - startScale) * elapsedFraction;
            float delta = startTargetDiffer / appliedScale;
            appliedScale = startTargetDiffer;

            onScale(delta, focalX, focalY);

            // We haven't hit our target scale yet, so post ourselves again
            if (elapsedFraction < 1f) {
                // Reposting stops only once the interpolator returns 1 or more. onScale may refuse
                // a step, so reaching the target is not guaranteed.
                Compat.postOnAnimation(imageView, this);
            }
        }
    }

    /**
     * Converts OverScroller positions into matrix translations, one frame at a time.
     */
    private class FlingRunner implements Runnable {
        private int lastX;
        private int lastY;
        private final OverScroller scroller;

        public FlingRunner(Context context) {
            scroller = new OverScroller(context);
        }

        public void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {

            // After cancel or the natural end of the fling, the runner stops reposting itself.
            if (scroller.isFinished()) {
                return;
            }

            if (scroller.computeScrollOffset()) {
                final int newX = scroller.getCurrX();
                final int newY = scroller.getCurrY();

                // The delta is negated because scroller positions are content offsets: a rising X
                // moves the image left.
                transformMatrix.postTranslate(lastX - newX, lastY - newY);
                updateDisplayRect();

                lastX = newX;
                lastY = newY;

                // Post On animation
                Compat.postOnAnimation(imageView, this);
            }
        }

        public void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }

            // Scroller positions are the negated left and top of the rectangle.
            final int startX = Math.round(-rect.left);
            final int minX, maxX, minY, maxY;

            // A scroll range exists only when the rectangle is larger than the view. For example,
            // 1500 wide in a 1000 view gives an X range of 0 to 500. Otherwise the axis is pinned
            // to its start.
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            }
            else {
                minX = maxX = startX;
            }

            final int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            }
            else {
                minY = maxY = startY;
            }

            // The last position is seeded so the first frame translates only by the fling's own
            // movement.
            lastX = startX;
            lastY = startY;

            // If we actually can move, fling the scroller
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

    }

}
