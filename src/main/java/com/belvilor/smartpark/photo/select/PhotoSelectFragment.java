/*
 * Shows a grid of photo thumbnails from the photos list and lets the user open a large preview or
 * toggle each photo's selection through a PhotoSelectManager. Both fields must be set before the
 * view is created; without a manager the fragment finishes its activity and builds no grid. While
 * its view exists the fragment is registered as a listener, and each selection change the manager
 * reports refreshes the adapter, so check marks follow the manager's list. Cells are recycled, and
 * each carries a holder that is rebound to a new photo on every getView.
 */
package com.belvilor.smartpark.photo.select;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment;
import com.belvilor.smartpark.utils.ImageLoaderHelper;
import app.ui.image.ScreenUtils;

import app.file.LogUtils;

import lib.core.common.util.CollectionUtils;

import net.valnelor.content.Content;

import java.util.List;

/**
 * 本地图片选择Fragment
 *
 */
public class PhotoSelectFragment extends BaseFragment {
    /**
     * Shared by every instance and computed only once, by the first adapter built: a quarter of
     * the screen width minus the grid's side padding, so a row holds four cells.
     */
    private static int thumbSize;

    PhotoSelectManager manager;

    List<Content> photos;

    private GridView gridView;
    private BaseAdapter adapter;

    /**
     * Only data changes matter here; a folder choice is ignored.
     */
    private PhotoSelectManager.OnSelectChangeListener listener = new PhotoSelectManager.OnSelectChangeListener() {
        @Override
        public void onDataChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFolderSelected(PhotoSelectManager.PhotoFolder folder) {

        }
    };

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_select, parent, false);
        if (manager == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            // gridView must be assigned before the adapter is built, because the adapter's
            // constructor reads the grid's padding.
            gridView = (GridView) view.findViewById(R.id.gv_photos);
            adapter = new PhotoGridAdapter();
            gridView.setAdapter(adapter);

            manager.addListener(listener);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops the manager from calling into an adapter whose view is gone.
        if (manager != null) {
            manager.removeListener(listener);
        }
        super.onDestroyView();

    }

    /**
     * One per grid cell, kept in the cell's tag; photo is replaced whenever the cell is reused for
     * another position.
     */
    private class PhotoItemHolder implements View.OnClickListener {
        Content photo;
        ImageView image;
        View checkView;

        void bind() {
            image.setOnClickListener(this);
            checkView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (v == image) {
                if (photo != null) {
                    // The preview receives the whole grid list, with this photo as the start page.
                    manager.openPreview(photos, photo);
                }
            } else if (v == checkView) {
                if (photo == null) {
                    return;
                }
                // The new state is applied only if the manager accepts it; at the maximum count it
                // refuses, so the check mark stays off.
                boolean isSelected = !v.isSelected();
                if (manager.selectPhoto(photo, isSelected)) {
                    checkView.setSelected(isSelected);
                }
            }

        }
    }

    private class PhotoGridAdapter extends BaseAdapter {
        int padding;
        int itemSize;

        PhotoGridAdapter() {
            padding = gridView.getPaddingTop();
            // Example: a screen width of 1080 and padding 6 give (1080 - 12) / 4 = 267 per cell,
            // and itemSize 267 - 12 = 255 for the image inside.
            if (thumbSize == 0)
                thumbSize = (ScreenUtils.getScreenWidth() - padding * 2) / 4;
            itemSize = thumbSize - padding * 2;

        }

        @Override
        public int getCount() {
            return CollectionUtils.size(photos);
        }

        @Override
        public Content getItem(int offset) {
            return photos.get(offset);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LogUtils.debug("position: " + position);

            // New cells get the square cell size and the grid's padding; recycled cells already
            // have both.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.image_select_item, null);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(thumbSize, thumbSize);
                view.setPadding(padding, padding, padding, padding);
                view.setLayoutParams(params);
            }

            PhotoItemHolder photoHolder = (PhotoItemHolder) view.getTag();
            if (photoHolder == null) {
                photoHolder = new PhotoItemHolder();
                photoHolder.image = (ImageView) view.findViewById(R.id.iv_photo);
                photoHolder.checkView = view.findViewById(R.id.check_photo_select);
                photoHolder.bind();

                view.setTag(photoHolder);

                // Sized once per new holder, since a recycled cell keeps its image size.
                ViewGroup.LayoutParams layoutParams = photoHolder.image.getLayoutParams();
                layoutParams.height = layoutParams.width = itemSize;
                photoHolder.image.setLayoutParams(layoutParams);
            }

            Content it = getItem(position);

            photoHolder.photo = it;
            ImageLoaderHelper.displayImage(photoHolder.image, it.getUrl(), ImageLoaderHelper.LoadMode.DELAY);

            // Recomputed on every bind, because a recycled cell may still show the previous
            // photo's state.
            photoHolder.checkView.setSelected(manager.isPhotoSelected(it));

            return view;
        }
    }
}
