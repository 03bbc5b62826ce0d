/*
 * ViewPager that shows a list of Content items, one PhotoBrowseView page each, and reports the
 * current photo with a 1-based position and the total. PhotoPagerAdapter builds and drops pages
 * and keeps displayViews in step, so the live page can be fetched for saving. Every touch first
 * passes through a TapDetector, which turns a single tap into performClick. The photo list is
 * written into the saved state and read back before the pager restores its page.
 */
package com.belvilor.smartpark.photo.display;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.smartpark.widget.view.CustomViewPager;

import net.valnelor.content.Content;
import net.valnelor.content.ContentStateStore;
import lib.core.common.util.CollectionUtils;
import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图片显示控件
 */
public class ImageDisplayView extends CustomViewPager {

    // 页面状态key值
    private static final String SAVED_INSTANCE_KEY = "saved_instance";

    /**
     * Live page views keyed by position; only pages that are instantiated and not yet destroyed
     * are present.
     */
    private SparseArray<PhotoBrowseView> displayViews;

    private PhotoPagerAdapter pagerAdapter;
    /**
     * setPhotoList replaces this list without copying it, and the adapter count is read from it.
     */
    private List<Content> photoList = new ArrayList<>();

    private TapDetector tapDetector;

    public interface IndicatorChangeListener {

        /**
         * 显示的图片change回调通知
         *
         * @param content  当前图片
         * @param position 当前位置
         * @param count    图片总数
         */
        void onIndicatorChanged(Content content, int position, int count);
    }

    private IndicatorChangeListener indicatorListener;

    public ImageDisplayView(Context context) {
        this(context, null);
    }

    public ImageDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayViews = new SparseArray<>();
        pagerAdapter = new PhotoPagerAdapter();
        setAdapter(pagerAdapter);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager's position is 0-based, so listeners get position + 1: page 0 of 4 is
                // reported as 1 of 4.
                if (indicatorListener != null) {
                    indicatorListener.onIndicatorChanged(pagerAdapter.getPhotoAt(position), position + 1,
                        pagerAdapter.getCount());
                }
            }
        });
    }

    /**
     * 显示图片列表
     */
    public void showPhotos(List<Content> photos, int position) {
        // A null list keeps the current photos.
        if (photos != null) {
            setPhotoList(photos);
        }

        // An out-of-range position leaves the current page as is.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            setCurrentItem(position);
        }
        // 手动触发一次
        if (indicatorListener != null) {
            // setCurrentItem does not report a page that is already current, such as 0 on first
            // show, so the listener is called here. With a position at or past the count, it gets
            // a null photo.
            indicatorListener.onIndicatorChanged(pagerAdapter.getPhotoAt(position), position + 1,
                pagerAdapter.getCount());
        }
    }

    private void setPhotoList(List<Content> photos) {
        photoList = photos;
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Created on the first touch and dropped on detach, so a reattached view gets a fresh
        // detector.
        if (tapDetector == null) {
            tapDetector = new TapDetector(this);
        }
        tapDetector.onTouch(ev);
        // The detector only watches; the event still reaches the pager so swiping works.
        return super.dispatchTouchEvent(ev);
    }

    public PhotoBrowseView getDisplayImageView() {
        // Null when the current page has not been instantiated.
        return displayViews.get(getCurrentItem());
    }

    public List<Content> getPhotoList() {
        return photoList;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any pending delayed click so it cannot fire on a detached view.
        if (tapDetector != null) {
            tapDetector.reset();
            tapDetector = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        LogUtils.getCallerInfo();
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The list is restored before the pager's own state, so the adapter already has its
            // count when the saved current item is applied.
            setPhotoList(ContentStateStore.restoreState(bundle));
            super.onRestoreInstanceState(bundle.getParcelable(SAVED_INSTANCE_KEY));
            if (indicatorListener != null) {
                int position = getCurrentItem();
                indicatorListener.onIndicatorChanged(pagerAdapter.getPhotoAt(position), position + 1,
                    pagerAdapter.getCount());
            }
            return;
        }

        // Non-Bundle state is handed to the pager unchanged.
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        LogUtils.getCallerInfo();
        Bundle bundle = new Bundle();
        // Wraps the pager's state under SAVED_INSTANCE_KEY next to the photo list, the layout
        // onRestoreInstanceState expects.
        bundle.putParcelable(SAVED_INSTANCE_KEY, super.onSaveInstanceState());
        ContentStateStore.saveState(photoList, bundle);
        return bundle;
    }

    /**
     * 显示的图片change监听器
     */
    public void setIndicatorChangeListener(IndicatorChangeListener listener) {
        indicatorListener = listener;
    }

    /**
     * 图片适配器
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Keeps displayViews limited to live pages.
            displayViews.remove(position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(photoList);
        }

        public Content getPhotoAt(int position) {
            // Positions at or past the count give null instead of throwing.
            if (position < getCount()) {
                return photoList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Content imageResPath = getPhotoAt(position);
            PhotoBrowseView displayView = new PhotoBrowseView(getContext());
            displayView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
            // Each page gets a new view; views are not reused between positions.
            displayView.loadImageInfo(imageResPath);

            displayViews.put(position, displayView);
            container.addView(displayView);
            return displayView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself.
            return view == object;
        }
    }
}
