/*
 * Pages through a list of Content items, one PhotoItemView per page, and reports page changes and
 * taps to its owner. The inner adapter builds a PhotoItemView for each page the pager asks for and
 * keeps it in displayViews under its position until the page is destroyed. Because of this,
 * getDisplayImageView finds only pages that are alive now. Every touch passes through a
 * ClickDetector first, which turns single taps into performClick on this view. The list survives
 * save and restore inside a Bundle, next to the pager's own state.
 */
package com.belvilor.app.plugin.image.display;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.app.view.widget.SafeViewPager;
import net.valnelor.content.Content;
import net.valnelor.content.ContentStateStore;
import lib.core.common.util.CollectionUtils;
import app.file.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示
 *
 */
public class ImageDisplayView extends SafeViewPager {

    private List<Content> photoList = new ArrayList<>();

    private static final String KEY_SAVED_INSTANCE = "saved_instance";

    /**
     * Holds only pages between instantiateItem and destroyItem, keyed by adapter position.
     */
    private SparseArray<PhotoItemView> displayViews = new SparseArray<>();

    /**
     * Made on the first touch and dropped on detach, so a reattached view gets a fresh one.
     */
    private ClickDetector touchDetector;

    private PhotoPagerAdapter adapter = new PhotoPagerAdapter();

    public ImageDisplayView(Context context) {
        this(context, null);
    }

    public ImageDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setAdapter(adapter);

        //页面改变监听
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The index is 1-based: selecting position 2 reports index 3.
                if (indicatorListener != null) {
                    indicatorListener.onPageChanged(adapter.getPhoto(position), position + 1,
                            adapter.getCount());
                }
            }
        });
    }

    private void setPhotoList(List<Content> photos) {
        photoList = photos;
        // The adapter must be told, since it reads photoList on every getCount and getPhoto call.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (touchDetector == null) {
            touchDetector = new ClickDetector(this);
        }

        // The detector only watches; the event still reaches the pager, so swiping keeps working.
        touchDetector.onTouch(ev);

        return super.dispatchTouchEvent(ev);
    }

    /** 获取当前显示图片控件 */
    public PhotoItemView getDisplayImageView() {
        // Null when no page view is alive at the current position.
        return displayViews.get(getCurrentItem());
    }

    public List<Content> getPhotoList() {
        return photoList;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (touchDetector != null) {
            // Cancels any posted run and drops the view reference, so no click fires after detach.
            touchDetector.reset();
            touchDetector = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        LogUtils.getCallerInfo();
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Mirrors onSaveInstanceState: pager state sits under KEY_SAVED_INSTANCE and the list
            // sits in the same Bundle through ContentStateStore.
            Parcelable superState = bundle.getParcelable(KEY_SAVED_INSTANCE);
            super.onRestoreInstanceState(superState);

            // restore
            List<Content> photos = ContentStateStore.restoreState(bundle);
            setPhotoList(photos);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        LogUtils.getCallerInfo();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SAVED_INSTANCE, super.onSaveInstanceState());
        ContentStateStore.saveState(photoList, bundle);
        return bundle;
    }

    private class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public Content getPhoto(int position) {
            // Returns null for a position at or past the end; instantiateItem passes that null to
            // bindItem, which logs it and shows nothing.
            return position < getCount() ? photoList.get(position) : null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry must go with the view, or getDisplayImageView could return a removed
            // page.
            displayViews.remove(position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(photoList);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Content photo = getPhoto(position);
            PhotoItemView itemView = new PhotoItemView(getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            itemView.bindItem(photo);
            displayViews.put(position, itemView);
            container.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private IndicatorChangeListener indicatorListener;

    /** 页面变更 */
    public interface IndicatorChangeListener {

        void onPageChanged(Content photo, int index, int count);
    }

    public void setIndicatorChangeListener(IndicatorChangeListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }

    /**
     * 显示图片
     *
     * @param imageList 资源列表
     * @param position 显示初始位置
     */
    public void showPhotos(List<Content> imageList, int position) {
        // A null list keeps the current one.
        if (imageList != null) {
            setPhotoList(imageList);
        }
        // An out-of-range position leaves the current page as it is.
        if (position >= 0 && position < adapter.getCount()) {
            setCurrentItem(position);
        }
        // Called directly because selecting the page already shown does not fire onPageSelected,
        // so the indicator still gets a first value; for a position past the end the item passed
        // is null.
        if (indicatorListener != null) {
            indicatorListener.onPageChanged(adapter.getPhoto(position), position + 1,
                    adapter.getCount());
        }
    }
}
