/*
 * Shows one zoomable image inside an inflated browser layout and closes the top activity after a
 * quick single tap. setImageUrl sends network URLs straight to Glide and strips the file prefix
 * from anything else before loading it. Both paths hide the progress view and show a placeholder
 * until the image arrives. dispatchTouchEvent times each press from down to up. A press under 100
 * ms schedules finishRunnable to run 100 ms later, and the next ACTION_DOWN cancels it, so a quick
 * double tap keeps the page open. clickDistory, set to true in initView, decides whether the
 * scheduled run actually finishes the activity.
 */
package com.belvilor.smartpark.ui.module.videotape.snap;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.activity.ActivityStack;
import com.bumptech.glide.Glide;

import app.file.LogUtils;
import app.file.UrlSchemes;
import app.device.StringUtils;

import uk.co.senab.photoview.PhotoView;

public class MyPhotoView extends FrameLayout {

    private PhotoView photoView;
    private View progressLayout;
    private OnPhotoLongClickListener longClickListener;

    /**
     * Holds the ACTION_DOWN timestamp until ACTION_UP, where it is overwritten with the press
     * duration in milliseconds.
     */
    private long lastTouchTime;
    private Handler handler = new Handler();
    private boolean clickDistory;
    /**
     * True once a quick tap has scheduled a close, so the following quick tap is treated as the
     * second half of a double tap.
     */
    private boolean tapPending = false;
    /**
     * Posted on the handler's looper, which belongs to the thread that built the view, and checks
     * clickDistory only when it runs, so a late setClickDistory(false) still blocks the close.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (clickDistory) {
                ActivityStack.getInstance().getTopActivity().finish();
            }
        }
    };

    public MyPhotoView(Context context) {
        super(context);
        initView();
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public interface OnPhotoLongClickListener {
        void onPhotoLongClick();
    }

    /**
     * 设置图片URL
     *
     * @param imageUrl 图片URL
     */
    public void setImageUrl(String imageUrl) {
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }

        // Network URLs go to Glide unchanged, and any other string is treated as a local path.
        if (UrlSchemes.isFtpOrHttpUrl(imageUrl)) {
            // 加载网络图片
            progressLayout.setVisibility(GONE);
            Glide.with(getContext()).load(imageUrl).placeholder(R.drawable.image_default).into(photoView);
        } else {
            // 加载本地图片
            loadImage(UrlSchemes.stripFilePrefix(imageUrl));
        }

    }

    private void loadImage(String imagePath) {
        LogUtils.debug("path: ", imagePath);
        // 进度条隐藏
        progressLayout.setVisibility(GONE);
        // 使用Glide加载图片
        Glide.with(getContext()).load(imagePath).placeholder(R.drawable.image_default).into(photoView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.debug("ACTION_DOWN");
            // Any new press cancels a close that an earlier quick tap scheduled, so the activity
            // closes only if no touch arrives within 100 ms.
            handler.removeCallbacks(finishRunnable);
            lastTouchTime = System.currentTimeMillis();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.debug("ACTION_UP");
            // For example, a down at 1000 ms and an up at 1060 ms give 60 ms, which counts as a
            // quick tap.
            lastTouchTime = System.currentTimeMillis() - lastTouchTime;
            // 快速单击时延迟关闭页面，紧接着的第二次快速点击则不再关闭
            if (lastTouchTime < 100) {
                // The first quick tap schedules the close. A second quick tap finds tapPending
                // true and only clears it, because its own ACTION_DOWN already cancelled the
                // pending close.
                if (!tapPending) {
                    handler.postDelayed(finishRunnable, 100);
                    tapPending = true;
                } else {
                    tapPending = false;
                }
            } else {
                // A slow press such as a long press or a drag never schedules a close, and it
                // resets the double-tap pairing.
                tapPending = false;
            }
        }
        // The event is always passed on, so PhotoView still receives it for zooming, panning and
        // long clicks.
        return super.dispatchTouchEvent(ev);
    }

    public void setClickDistory(boolean clickDistory) {
        this.clickDistory = clickDistory;
    }

    public void setOnPhotoLongClickListener(OnPhotoLongClickListener listener) {
        longClickListener = listener;
    }

    private void initView() {

        clickDistory = true;

        // inflate布局
        View.inflate(getContext(), R.layout.view_photo_browser, this);

        progressLayout = findViewById(R.id.layout_progress);
        photoView = findViewById(R.id.photo_view);
        // 设置长按事件监听器
        photoView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onPhotoLongClick();
            }
            // Returning false reports the long press as not consumed.
            return false;
        });
    }
}
