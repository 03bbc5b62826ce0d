/*
 * Shows the current user's locally saved snapshots as one grid per day, with the newest day key
 * first, and supports deleting chosen snapshots or all of them. reloadSnaps is the central path:
 * it queries the stored SnapFile records, sorts and groups them by day, leaves edit mode and
 * rebuilds every view. It runs each time the fragment is shown and after every deletion. The title
 * bar's edit/cancel button toggles editMode. The shared selected list is filled by check clicks in
 * the grid adapters, enables the delete button and drives deleteSelected.
 */
package com.belvilor.smartpark.ui.module.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.smartpark.utils.FileUtil;
import com.belvilor.smartpark.utils.ImageLoaderHelper;
import com.belvilor.smartpark.widget.view.EmptyView;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SnapListFragment extends BaseFragment2 implements View.OnClickListener {

    private Context context;

    private EmptyView emptyView;
    private LinearLayout container;
    /**
     * The full snapshot list for the user, replaced with a fresh query result on every reload.
     */
    private List<SnapFile> snaps = new ArrayList<>();
    /**
     * Maps a formatted day string to that day's snapshots. refreshView splits each key on a space,
     * showing the first part as the date and the second as the year.
     */
    private Map<String, List<SnapFile>> snapsByDate = new HashMap<>();
    private View bottomBar;
    private TextView deleteButton;
    private TextView deleteAllButton;

    /**
     * Controls the bottom delete bar and the check marks, and every reload resets it to false.
     */
    private boolean editMode = false;
    /**
     * Holds the same SnapFile instances that are in snaps; isSelected matches by reference and the
     * uncheck path removes by equals.
     */
    private List<SnapFile> selected = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete) {
            confirmDelete(false);
        } else if (v.getId() == R.id.tv_delete_all) {
            confirmDelete(true);
        }
    }

    // 确认是否要删除检索到的或者删除全部
    private void confirmDelete(final boolean all) {
        // For delete-all, selected is pointed at the snaps list itself, so deleteSelected walks
        // every snapshot. Its final clear then empties that shared list before reloadSnaps assigns
        // a new one to snaps.
        showMessageDialog(getString(all ? R.string.module_key_delete_all_sure : R.string.module_delete_sure), new ConfirmCallback() {
            @Override
            public void onConfirm(Dialog dialog) {

                if (all) {
                    selected = snaps;
                }
                deleteSelected();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    private void deleteSelected() {
        for (SnapFile snap : selected) {
            // Each snapshot loses its stored record and then its image file. The media scanner
            // broadcast for the file URI lets other apps see that the image is gone.
            snap.delete();
            FileUtil.deleteFile(snap.getImagePath());
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + snap.getImagePath())));
        }
        selected.clear();
        // Reloading rebuilds the views from storage, so removed snapshots disappear and edit mode
        // ends.
        reloadSnaps();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_snap_list;
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);
        emptyView = (EmptyView) contentView.findViewById(R.id.view_empty);
        container = (LinearLayout) contentView.findViewById(R.id.layout_container);
        bottomBar = contentView.findViewById(R.id.layout_bottom);
        deleteButton = (TextView) contentView.findViewById(R.id.tv_delete);
        deleteAllButton = (TextView) contentView.findViewById(R.id.tv_delete_all);
        // Delete-all needs no selection; only the delete button is enabled or disabled by
        // updateDeleteButton.
        deleteButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
    }

    @Override
    protected void onShown() {
        super.onShown();

        // Reloading on every show picks up snapshots saved while this page was hidden.
        reloadSnaps();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        context = getActivity();
    }

    @Override
    public int getTitleResId() {
        return R.string.module_snap_local;
    }

    private void reloadSnaps() {
        snaps = SnapFile.queryByUser(AppConfig.getSharedInstance().getId(), "");
        // The sort uses SnapFile's own ordering, which also sets the order of snapshots within
        // each day's grid.
        Collections.sort(snaps);
        // groupByDate appends into existing lists, so the map must be cleared first or every
        // reload would duplicate entries.
        snapsByDate.clear();
        editMode = false;
        groupByDate();
        refreshView();

    }

    private void groupByDate() {
        for (SnapFile snap : snaps) {
            // Snapshots whose times format to the same string share one key, and so one grid.
            String date = DateUtils2.format(new Date(snap.getSnapTime()), getString(R.string.time_format_1));
            List<SnapFile> days = snapsByDate.get(date);
            if (days == null) {
                days = new ArrayList<>();
                days.add(snap);
                snapsByDate.put(date, days);
            } else {
                days.add(snap);
            }
        }
    }

    private void refreshView() {
        // The delete bar and title button are updated before the empty check, so both stay correct
        // when the list is empty.
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        updateTitleBar();
        updateDeleteButton();

        // 显示空页面
        if (CommonUtils.sizeOf(snaps) == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showNoDataWithIcon(R.drawable.ic_snap_empty);
            container.setVisibility(View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }

        // All day grids are rebuilt from scratch on each refresh, so new adapters pick up the
        // current editMode and selection.
        container.removeAllViews();
        Set<String> dates = snapsByDate.keySet();
        List<String> dateList = new ArrayList<>(dates);
        // Keys are ordered by descending string comparison.
        Collections.sort(dateList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // 日期倒序
                return o2.compareTo(o1);
            }
        });
        for (String date : dateList) {
            List<SnapFile> days = snapsByDate.get(date);
            View view = View.inflate(getActivity(), R.layout.view_snap_grid, null);
            TextView dateText = (TextView) view.findViewById(R.id.tv_date);
            TextView yearText = (TextView) view.findViewById(R.id.tv_year);
            // Each key must contain a space, or reading index 1 of the split fails.
            dateText.setText(date.split(" ")[0]);
            yearText.setText(date.split(" ")[1]);
            ExGridViewWithHeaderAndFooter snapsView = (ExGridViewWithHeaderAndFooter) view.findViewById(R.id.grid_view);
            SnapGridAdapter adapter = new SnapGridAdapter(days);
            snapsView.setAdapter(adapter);
            container.addView(view);
        }

    }

    private void updateTitleBar() {
        BaseActivity titleBar = getBaseActivity();
        // Existing buttons are cleared first so repeated refreshes do not stack buttons; with no
        // snapshots none is added.
        titleBar.clearOperBtns();
        if (CommonUtils.sizeOf(snaps) == 0) {
            return;
        }

        titleBar.addTextBtn(editMode ? R.string.common_txt_cancel : R.string.common_btn_edit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is cleared both when entering and when leaving edit mode.
                        selected.clear();
                        editMode = !editMode;
                        refreshView();
                    }
                }, false);
    }

    private void updateDeleteButton() {
        // The delete button is enabled only while at least one snapshot is checked.
        if (CollectionUtils.isEmpty(selected)) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    private boolean isSelected(SnapFile snap) {
        for (SnapFile temp : selected) {
            if (snap == temp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Backs one day's grid, holding the same list object that snapsByDate stores for that day.
     */
    private class SnapGridAdapter extends BaseAdapter {
        private List<SnapFile> snaps;

        private SnapGridAdapter(List<SnapFile> snaps) {
            this.snaps = snaps;

        }

        @Override
        public int getCount() {
            return CommonUtils.sizeOf(snaps);
        }

        @Override
        public SnapFile getItem(int position) {
            return snaps.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled item views get new listeners on every bind, so clicks always use this
            // position and snapshot.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_snap_grid, null);
            }
            ImageView photo = (ImageView) convertView.findViewById(R.id.iv_snap);
            TextView time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView cameraName = (TextView) convertView.findViewById(R.id.tv_camera_name);
            final ImageView checkImage = (ImageView) convertView.findViewById(R.id.iv_check);
            SnapFile snap = getItem(position);

            ImageLoaderHelper.displayLocalImage(photo, snap.getImagePath());
            time.setText(DateUtils2.format(new Date(snap.getSnapTime()), "HH:mm:ss"));
            // When the image name is empty, a fixed fallback label is shown instead.
            cameraName.setText(TextUtils.isEmpty(snap.getImageName()) ? "镜头已删除" : snap.getImageName());

            if (editMode) {
                checkImage.setVisibility(View.VISIBLE);
                checkImage.setSelected(isSelected(snap));
            } else {
                checkImage.setVisibility(View.GONE);
            }

            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo viewer receives only this day's snapshots, with position counted
                    // within the day.
                    PhotoActivity.start(buildMapList(), position);
                }
            });

            checkImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check mark is flipped first and its new state decides whether to add or
                    // remove the snapshot. Only the delete button is updated, not the whole view.
                    checkImage.setSelected(!checkImage.isSelected());
                    if (checkImage.isSelected()) {
                        selected.add(snap);
                    } else {
                        selected.remove(snap);
                    }
                    updateDeleteButton();
                }
            });
            return convertView;

        }

        private List<Map<String, String>> buildMapList() {
            List<Map<String, String>> data = new ArrayList<>();
            for (SnapFile snap : snaps) {
                Map<String, String> map = new HashMap<>();
                map.put("photoactivity_image_url", snap.getImagePath());
                // The name entry carries the device id, not the image name.
                map.put("photoactivity_image_name", snap.getDeviceId());
                data.add(map);
            }
            return data;
        }

    }


}
