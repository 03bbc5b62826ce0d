/*
 * Shows the image folders that SelectManager found as a list, each row with the folder's newest
 * photo as its thumbnail, the folder name and a photo count. The activity must assign
 * selectManager before committing the fragment; if it is missing, the host activity is finished
 * instead of showing an empty list. Tapping a row hands that folder to
 * SelectManager.notifyFolderSelected, which passes it to every registered listener, including the
 * activity that swaps in the photo grid. Rows are recycled through a holder kept in each view's
 * tag.
 */
package com.belvilor.app.plugin.image.select;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.image.ImageDisplayer;

import com.belvilor.app.core.base.BaseFragment;
import com.belvilor.app.plugin.image.select.SelectManager.FolderInfo;
import com.belvilor.app.view.widget.EmptyView;

import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import lib.core.app.res.StringRes;

import java.util.List;

/**
 * 相册文件夹列表
 */
public class FolderListFragment extends BaseFragment {
    /**
     * Assigned directly by PhotoSelectActivity before the transaction commits; it is both the
     * source of the folders and the route for row clicks.
     */
    SelectManager selectManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_photo_folder, container, false);
        bindFolders(view);
        return view;
    }

    private void bindFolders(View view) {
        // A fragment created without the activity assigning the manager has nothing to show, so
        // the whole picker closes rather than leaving an empty screen.
        if (selectManager == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        ListView listView = (ListView) view.findViewById(IdRes.list_view);

        // 数据源：所有相册
        listView.setAdapter(new FolderAdapter(getActivity(), 0, selectManager.getFolders()));
        // The clicked folder is read back from the adapter by position and passed to the manager,
        // which calls onFolderSelected on each listener; the activity reacts by replacing this
        // fragment with the photo grid.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FolderInfo folder = (FolderInfo) adapterView.getAdapter().getItem(position);
                selectManager.notifyFolderSelected(folder);
            }
        });

        // 空视图展示
        EmptyView emptyView = (EmptyView) view.findViewById(IdRes.view_empty);
        // With no folders the empty view shows its default loading state; with at least one folder
        // it is hidden.
        if (selectManager.getFolderCount() == 0) {
            emptyView.showLoadingDefault();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private class FolderAdapter extends ArrayAdapter<FolderInfo> {
        /**
         * The resource id passed as 0 is never used for inflation, because getView always inflates
         * its own row layout.
         */
        FolderAdapter(Context context, int textViewResourceId, List<FolderInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), LayoutRes.item_photo_folder, null);
            }

            // The holder caches the three child views in the row's tag, so a recycled row skips
            // the findViewById lookups.
            FolderViewHolder holder = (FolderViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new FolderViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(IdRes.iv_thumbnail);
                holder.folderName = (TextView) convertView.findViewById(IdRes.tv_folder_name);
                holder.fileCount = (TextView) convertView.findViewById(IdRes.tv_file_count);
                convertView.setTag(holder);
            }
            // loadFolders only creates a folder when it adds a file to it, and it orders each
            // folder's photos newest first, so photos.get(0) below exists and is the most recent
            // image.
            FolderInfo folder = getItem(position);
            holder.folderName.setText(folder.name);

            // 该文件夹图片数量
            holder.fileCount.setText(getString(StringRes.photo_choose_curr_tip, getItem(position).photos.size()));

            // 文件夹第一张图片为缩略图
            String imageUrl = folder.photos.get(0).getUrl();
            ImageDisplayer.displayImage(holder.thumbnail, imageUrl);

            return convertView;
        }

        class FolderViewHolder {
            ImageView thumbnail;
            TextView fileCount;
            TextView folderName;
        }
    }
}
