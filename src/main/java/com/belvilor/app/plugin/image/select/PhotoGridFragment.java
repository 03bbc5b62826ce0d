/*
 * Shows the photos of one folder in a four-column grid. Tapping a thumbnail opens the preview of
 * the whole folder at that photo, and tapping its check mark toggles the photo's selection through
 * SelectManager. The activity assigns items and selectManager before committing; if the manager is
 * missing, the host activity is finished. While the view exists, the fragment is registered as a
 * SelectListener, so any selection change, whether from this grid or from the preview result,
 * redraws the check marks. The cell size is computed once from the screen width and kept in a
 * static field.
 */
package com.belvilor.app.plugin.image.select;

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

import app.file.LogUtils;
import app.ui.image.ImageDisplayer;
import app.ui.image.ScreenUtils;

import com.belvilor.app.core.base.BaseFragment;
import com.belvilor.app.plugin.image.select.SelectManager.FolderInfo;
import com.belvilor.app.plugin.image.select.SelectManager.SelectListener;

import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import lib.core.common.util.CollectionUtils;

import net.valnelor.content.Content;

import java.util.List;

/**
 * 相册图片选择
 */
public class PhotoGridFragment extends BaseFragment {

    // 当前文件夹的图片
    List<Content> items;
    // 图片选择管理器
    SelectManager selectManager;

    // 图片显示框大小
    private static int itemSize = 0;

    private GridView grid;
    private BaseAdapter adapter;

    /**
     * Only onDataChanged matters here: it rebinds the visible cells so the check marks follow the
     * manager's selected list. The listener is added in onCreateView after the adapter exists and
     * removed in onDestroyView, so it never runs without an adapter.
     */
    private SelectListener listener = new SelectListener() {

        @Override
        public void onFolderSelected(FolderInfo folder) {

        }

        @Override
        public void onDataChanged() {
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_photo_select, container, false);

        // Without a manager there is nothing to list, so the picker closes and the bare layout is
        // returned.
        if (selectManager == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return view;
        }

        grid = (GridView) view.findViewById(IdRes.gv_photos);

        adapter = new PhotoGridAdapter();
        grid.setAdapter(adapter);

        selectManager.addListener(listener);

        return view;
    }

    @Override
    public void onDestroyView() {
        // This guard matches the early return in onCreateView, where no listener was registered.
        if (selectManager != null) {
            selectManager.removeListener(listener);
        }

        super.onDestroyView();
    }

    /**
     * There is one holder per recycled cell. Its photo field is reassigned on every getView, so a
     * click always acts on the photo currently bound to that cell.
     */
    private class PhotoItemHolder implements View.OnClickListener {

        ImageView thumb;
        View checkBox;
        Content photo;

        void bindListeners() {
            thumb.setOnClickListener(this);
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == thumb) {
                //预览图片
                if (photo != null) {
                    // The preview receives the whole folder together with the tapped photo, which
                    // openPreview finds by identity to choose the starting page.
                    selectManager.openPreview(items, photo);
                }
            } else if (v == checkBox) {
                if (photo == null) {
                    return;
                }

                // The wanted state is the opposite of the check mark's current state. The mark
                // only flips when the manager accepts the change; at the maximum the manager
                // refuses with a toast and the mark stays off.
                boolean select = !v.isSelected();
                if (selectManager.toggleSelect(photo, select)) {
                    checkBox.setSelected(select);
                }
            }
        }
    }

    private class PhotoGridAdapter extends BaseAdapter {

        // 缩略图边长
        int itemSide;

        // 图片框边框大小
        int padding;

        /**
         * The grid's top padding doubles as the padding of each cell.
         */
        PhotoGridAdapter() {
            padding = grid.getPaddingTop();

            // 计算图片大小和边框大小
            if (itemSize == 0) {
                // Four cells per row share the screen width minus twice the padding, and the
                // thumbnail is the cell minus its padding on both sides. For a 1080 px screen and
                // 6 px padding, (1080 - 12) / 4 = 267 for the cell and 267 - 12 = 255 for the
                // thumbnail. Because the field is static, this value is computed only once.
                itemSize = (ScreenUtils.getScreenWidth() - padding * 2) / 4;
            }
            itemSide = itemSize - padding * 2;
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public Content getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtils.debug("position: " + position);
            View itemView = convertView;
            // New cells get fixed square layout params and the shared padding; recycled cells keep
            // the ones they already have.
            if (itemView == null) {
                itemView = View.inflate(getActivity(), LayoutRes.image_select_item, null);

                // 图片边框宽高
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
                itemView.setPadding(padding, padding, padding, padding);
                itemView.setLayoutParams(params);
            }

            //  保存的viewholder都是一样的(复用了)
            PhotoItemHolder viewHolder = (PhotoItemHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new PhotoItemHolder();
                viewHolder.thumb = (ImageView) itemView.findViewById(IdRes.iv_photo);
                viewHolder.checkBox = itemView.findViewById(IdRes.check_photo_select);

                viewHolder.bindListeners();
                itemView.setTag(viewHolder);

                // The thumbnail is made square at itemSide only once per cell, when its holder is
                // created.
                ViewGroup.LayoutParams thumbParams = viewHolder.thumb.getLayoutParams();
                thumbParams.height = thumbParams.width = itemSide;
                viewHolder.thumb.setLayoutParams(thumbParams);
            }

            // Every bind refreshes the holder's photo, loads the thumbnail with the normal delay
            // and sets the check mark from the manager's selected list.
            Content photo = getItem(position);

            viewHolder.photo = photo;
            ImageDisplayer.loadWithDelay(viewHolder.thumb, photo.getUrl(), ImageDisplayer.LoadDelay.NOR_DELAY);
            viewHolder.checkBox.setSelected(selectManager.isSelected(photo));

            return itemView;
        }
    }
}
