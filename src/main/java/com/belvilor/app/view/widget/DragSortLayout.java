/*
 * Lets the user long-press one of a supplied list of views and drag a translucent snapshot of it
 * in a separate window, then reports the drop as a from/to index pair. The dispatchTouchEvent
 * override handles each event before passing it on to the children. A down on a listed view
 * snapshots it and schedules longPressRunnable, which hides the view, starts intercepting and adds
 * the floating image. Moves reposition the image, and up or cancel ends the drag through stopDrag.
 * The layout only reports the move; reordering the views is left to the OnChangeListener.
 */
package com.belvilor.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import lib.core.common.util.CollectionUtils;

/**
 * Drag / Sort
 */
public class DragSortLayout extends FrameLayout {


    /**
     * The press must not leave the pressed view for this long before dragging starts.
     */
    private static final long LONG_PRESS_DELAY_MS = 1000;

    private OnChangeListener listener;

    private boolean dragging = false;
    /**
     * Index into viewList of the pressed view; -1 when the down missed every view, and set to the
     * drop index after a reported move.
     */
    private int dragPosition;

    private int downX, downY;//touch X坐标与Y坐标
    private int touchX, touchY;//touch X坐标与Y坐标
    private int statusBarHeight;

    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    /**
     * The rawOffset pair converts coordinates local to this layout into screen coordinates for the
     * window manager. The offset pair is the distance from the touch point to the pressed view's
     * top-left, so the image keeps the same grab point.
     */
    private int rawOffsetY;
    private int rawOffsetX;
    private int offsetY;
    private int offsetX;

    private Bitmap dragBitmap;
    private ImageView dragImage;
    private View dragView = null;
    private Vibrator vibrator;

    /**
     * Returned by onInterceptTouchEvent; set when the long press fires so the children lose the
     * rest of the gesture, and cleared on the next down.
     */
    private boolean interceptTouch = false;

    private List<View> viewList = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so the
     * long-press callback runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            dragging = true;
            interceptTouch = true;
            vibrator.vibrate(50);

            if (dragView != null) {
                dragView.setVisibility(View.INVISIBLE);
            }

            showDragImage(dragBitmap, downX, downY);
        }
    };


    public DragSortLayout(Context context) {
        this(context, null);
    }


    public DragSortLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DragSortLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 状态栏高度
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }


    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.debug("ACTION_DOWN");
                interceptTouch = false;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                dragPosition = findPosition(downX, downY);
                LogUtils.debug("mDragPosition = " + dragPosition);
                // A down outside every listed view schedules no long press, so no drag can begin
                // in this gesture.
                if (dragPosition == -1) {
                    break;
                }
                handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);

                // 拖动view
                dragView = viewList.get(dragPosition);
                //垂直y坐标偏移量
                offsetY = downY - (dragView.getTop() + ((LinearLayout) dragView.getParent()).getTop());
                //获取坐标x偏移量
                offsetX = downX - (dragView.getLeft() + ((LinearLayout) dragView.getParent()).getLeft());
                rawOffsetY = (int) (ev.getRawY() - downY);
                rawOffsetX = (int) (ev.getRawX() - downX);
                // The snapshot is taken at down time, before the long press fires, so it shows the
                // view as it looked when pressed.
                dragView.setDrawingCacheEnabled(true);
                /* 生成Bitmap */
                dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
                dragView.destroyDrawingCache();
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.debug("ACTION_MOVE");
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();
                // 拖动
                if (dragging && dragImage != null) {
                    updateDragImage(touchX, touchY);
                }

                // Leaving the pressed view before the delay elapses cancels the long press; once
                // it has fired, removing the callback has no effect and the drag continues.
                if (!isInView(dragView, touchX, touchY)) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.debug("ACTION_UP");
                handler.removeCallbacks(longPressRunnable);
                touchX = (int) ev.getX();
                touchY = (int) ev.getY();

                // stopDrag runs while dragging is still true so its onDragMove can report the
                // drop; clearing the flag first, as on cancel, suppresses the report.
                stopDrag();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtils.debug("ACTION_CANCEL");
                // A cancelled gesture ends any drag without reporting a move.
                handler.removeCallbacks(longPressRunnable);
                dragging = false;
                stopDrag();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once true, the children receive a cancel and the rest of the gesture goes to this
        // layout, while dispatchTouchEvent keeps tracking it.
        return interceptTouch;
    }


    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }


    /**
     * 查找当前坐标在容器子view中的位置
     */
    private int findPosition(int x, int y) {
        // Returns the first listed view whose bounds, edges included, contain the point, or -1.
        // Bounds are the view's left/top plus its parent's, so each listed view's parent must be a
        // LinearLayout or the cast throws.
        for (int i = 0; i < CollectionUtils.sizeOf(viewList); i++) {
            View v = viewList.get(i);
            int left = v.getLeft();
            int top = v.getTop();
            LinearLayout father = (LinearLayout) v.getParent();
            int lleft = father.getLeft();
            int ltop = father.getTop();
            left = left + lleft;
            top = top + ltop;
            if (left <= x && x <= left + v.getWidth()) {
                if (top <= y && y <= top + v.getHeight()) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Same bounds test as findPosition, for one view; null counts as outside.
     */
    private boolean isInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }

        int left = view.getLeft();
        int top = view.getTop();
        LinearLayout father = (LinearLayout) view.getParent();
        int lleft = father.getLeft();
        int ltop = father.getTop();
        left = left + lleft;
        top = top + ltop;
        if (x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight()) {
            return true;
        }

        return false;
    }


    private void onDragMove(int x, int y) {
        if (!dragging) {
            return;
        }

        // Only a different listed view under the point counts, so a drop on the original view or
        // outside every view reports nothing. Example: dragging index 1 and releasing over index 3
        // calls onChange(1, 3) and leaves dragPosition at 3.
        int current = findPosition(x, y);
        if (current != dragPosition && current != -1) {
            viewList.get(dragPosition).setVisibility(View.VISIBLE);
            // 回调
            if (listener != null) {
                LogUtils.debug("onChange");
                listener.onChange(dragPosition, current);
            }
            dragPosition = current;
        }
    }


    /**
     * 在窗口中添加拖动Item对应的Image
     */
    private void showDragImage(Bitmap bm, int x, int y) {
        // Top-start gravity makes x and y absolute offsets, and the not-focusable and
        // not-touchable flags let touches pass to the window beneath.
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.gravity = Gravity.TOP | Gravity.START;
        dragParams.x = x - offsetX + rawOffsetX;
        dragParams.y = y - offsetY + rawOffsetY - statusBarHeight;
        dragParams.alpha = 0.55f;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bm);

        windowManager.addView(dragImage, dragParams);
    }


    private void updateDragImage(int x, int y) {
        // Same formula as showDragImage, so the image follows the finger with the original grab
        // point.
        dragParams.x = x - offsetX + rawOffsetX;
        dragParams.y = y - offsetY + rawOffsetY - statusBarHeight;

        windowManager.updateViewLayout(dragImage, dragParams);
        LogUtils.debug("drag image update");
    }


    private void removeDragImage() {
        LogUtils.debug("remove drag image");

        // Null when no long press fired, such as after a plain tap, so stopDrag can call this on
        // every up and cancel.
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }


    private void stopDrag() {
        LogUtils.debug("stop drag");

        onDragMove(touchX, touchY);

        // Restores the view hidden by the long press whether or not a move was reported.
        if (dragView != null) {
            dragView.setVisibility(View.VISIBLE);
        }

        removeDragImage();
    }


    /**
     * Indices passed to the listener refer to this list, which a reported move does not reorder;
     * it keeps the old order until setViewList is called again.
     */
    public void setViewList(List<? extends View> viewList) {
        this.viewList.clear();
        this.viewList.addAll(viewList);
    }


    public interface OnChangeListener {
        /**
         * from is the dragged view's index and to is the index under the drop point; onDragMove
         * only calls this when the two differ.
         */
        void onChange(int from, int to);
    }

}
