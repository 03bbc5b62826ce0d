/*
 * Bitmap-drawn on/off switch. Four resource bitmaps supply the background and thumb for each
 * state, and the view sizes itself to the off background when attached. While a finger is down,
 * the thumb follows it and the images switch at the middle of the track. On release, the half the
 * finger is in decides checked, and the listener hears of any change. setChecked and toggle always
 * notify the listener, while updateChecked only redraws.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import lib.shared.core.R;

/**
 * slide-switch-button
 */
public class SwitchButton extends View implements View.OnTouchListener {
    private OnCheckedChangeListener listener;
    private boolean checked = false;

    private boolean touching = false;

    /** off-background; */
    private Bitmap offBackground;
    /** on-background; */
    private Bitmap onBackground;

    /** on-thumb; */
    private Bitmap onThumb;
    /** off-thumb; */
    private Bitmap offThumb;

    /**
     * thumbOnRect.left is where the thumb rests when unchecked. thumbOffRect.left, the off
     * background width minus the off thumb width, is where it rests when checked.
     */
    private Rect thumbOnRect;
    private Rect thumbOffRect;
    private float downX, currentX;

    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public SwitchButton(Context context) {
        super(context);

        loadBitmaps();
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadBitmaps();
    }

    private void loadBitmaps() {
        onBackground = BitmapFactory.decodeResource(getResources(), R.drawable.myview_slidbtn_on_bg);
        offBackground = BitmapFactory.decodeResource(getResources(), R.drawable.myview_slidbtn_off_bg);

        onThumb = BitmapFactory.decodeResource(getResources(), R.drawable.myview_slidbtn_on);
        offThumb = BitmapFactory.decodeResource(getResources(), R.drawable.myview_slidbtn_off);

        // Example: a 100 px track and a 40 px thumb give resting lefts of 0 and 60.
        thumbOnRect = new Rect(0, 0, onThumb.getWidth(), onThumb.getHeight());
        thumbOffRect = new Rect(offBackground.getWidth() - offThumb.getWidth(), 0, offBackground.getWidth(),
                offThumb.getHeight());
        setOnTouchListener(this);

    }

    /**
     * checked without callback;
     */
    public void updateChecked(boolean checked) {
        this.checked = checked;

        // update ui.
        invalidate();
    }

    public void toggle() {
        setChecked(!isChecked());
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Width and height are forced to the off background's size so the bitmaps fill the view
        // exactly. With no layout params, nothing changes.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = offBackground.getWidth();
            lp.height = offBackground.getHeight();
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example with a 100 px track and a 40 px thumb: dragging at 70 gives left 50, at 120
        // gives 80 clamped to 60, and at 10 gives -10 clamped to 0. At rest, checked draws at 60
        // and unchecked at 0.
        float currentLeft;
        if (touching) {
            // 跟随手指滑动;
            if (currentX >= onBackground.getWidth()) {
                // A finger past the right edge is treated as sitting at the edge, and the clamp
                // below then pins the thumb to the end of the track.
                currentLeft = onBackground.getWidth() - onThumb.getWidth() / 2f;
            } else {
                // The thumb is centered on the finger.
                currentLeft = currentX - onThumb.getWidth() / 2f;
            }
        } else {
            // 滑动到指定位置;
            if (checked) {
                currentLeft = thumbOffRect.left;
            } else {
                currentLeft = thumbOnRect.left;
            }
        }

        // 边界控制;
        if (currentLeft < 0) {
            currentLeft = 0;
        } else if (currentLeft > onBackground.getWidth() - onThumb.getWidth()) {
            currentLeft = onBackground.getWidth() - onThumb.getWidth();
        }

        // While dragging, the off images are drawn left of the middle; otherwise they are drawn
        // whenever unchecked.
        if (touching ? currentX < onBackground.getWidth() / 2.0 : !checked) {
            // 背景;
            canvas.drawBitmap(offBackground, matrix, paint);
            // 滑块;
            canvas.drawBitmap(offThumb, currentLeft, 0, paint);
        } else {
            // 背景;
            canvas.drawBitmap(onBackground, matrix, paint);
            // 滑块;
            canvas.drawBitmap(onThumb, currentLeft, 0, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press right of or below the on background leaves the
                // gesture unconsumed, so the rest of it is not delivered here.
                if (event.getX() > onBackground.getWidth() || event.getY() > onBackground.getHeight()) {
                    return false;
                }
                touching = true;
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                // keep the parent from intercepting the drag
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                boolean ch = checked;
                // The release point alone decides the state: with a 100 px track, lifting at 50 or
                // beyond checks the switch.
                if (event.getX() >= (onBackground.getWidth() / 2.0)) {
                    checked = true;
                } else {
                    checked = false;
                }

                // A drag notifies only on a real change, whereas setChecked notifies even when the
                // value stays the same.
                if (listener != null && ch != checked) {
                    // check-status changed-callback;
                    listener.onChanged(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel leaves checked as it was, and the redraw below snaps the thumb back to
                // its resting place.
                touching = false;
                break;
            default:
                break;
        }
        // Every event triggers a redraw so the thumb tracks the finger.
        invalidate();

        return true;
    }

    public void setChecked(boolean checked) {
        updateChecked(checked);

        // check-status changed-callback;
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    public void setOnChangedListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onChanged(SwitchButton btn);
    }
}
