/*
 * Keeps the list of selected photos for a picker, scans the device's image files into folders, and
 * passes selections to and from the large preview screen. setInitialData must run first: it sets
 * the limit, then scans folders, which also fills the URL-to-photo map, then seeds the selection,
 * swapping cached entries for local objects with the same URL. selectPhoto and updateSelection
 * change the selected list and notify every registered listener. openPreview turns a list into
 * SelectablePhoto copies for the preview, and updateSelection maps the returned copies back onto
 * local objects by URL. saveState and restoreState carry the limit and the selection across
 * recreation, and release drops the context, listeners and lists.
 */
package com.belvilor.smartpark.photo.select;

import android.content.Context;
import android.os.Bundle;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.photo.select.browse.SelectPhotoPreviewActivity;
import com.belvilor.smartpark.photo.select.browse.SelectablePhoto;
import com.belvilor.smartpark.utils.ToastUtils;

import app.file.FileUtils;
import app.file.LogUtils;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import net.valnelor.content.Content;
import net.valnelor.content.ContentStateStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择照片管理类
 *
 */
public class PhotoSelectManager {
    /**
     * 打开大图标识
     */
    public static final int PREVIEW_REQUEST_CODE = 17;

    /**
     * 默认最大选择数
     */
    public static final int DEFAULT_MAX_COUNT = 9;

    /**
     * Photos of one directory, newest first, as built by scanFolders.
     */
    static class PhotoFolder {
        String name;
        List<Content> photos = new ArrayList<Content>();
    }

    private int maxCount;
    private Context context;

    /**
     * Read by scanFolders between items; setting it makes a running scan stop and return what it
     * has built so far.
     */
    private boolean stopped = false;
    /**
     * Filled only by scanFolders and keyed by each local photo's URL; used to swap cached and
     * preview entries for the scanned objects.
     */
    private Map<String, Content> photoByUrl;
    private List<Content> selectedPhotos;
    private List<PhotoFolder> folders;

    private List<OnSelectChangeListener> listeners;

    public PhotoSelectManager(Context context) {
        this.context = context;
        this.photoByUrl = new HashMap<String, Content>();
        this.listeners = new ArrayList<OnSelectChangeListener>();
    }

    /**
     * max caps selectPhoto. A cached entry whose URL matches a scanned local photo is replaced by
     * that object, so the selection and the folder lists share instances; other entries are kept
     * as given. A null list leaves the selection empty, and the scan runs on the calling thread.
     */
    public void setInitialData(List<Content> cached, int max) {
        maxCount = max;
        selectedPhotos = new ArrayList<Content>();
        folders = scanFolders(context);

        if (cached != null) {
            for (Content p : cached) {
                // 如果有本地相同的记录，使用本地对象
                Content maybeLocal = photoByUrl.get(p.getUrl());
                if (maybeLocal != null) {
                    p = maybeLocal;
                }
                selectedPhotos.add(p);
            }
        }
    }

    public void addListener(OnSelectChangeListener l) {
        listeners.add(l);
    }

    public void removeListener(OnSelectChangeListener l) {
        listeners.remove(l);
    }


    /**
     * Creates an empty list when none exists, such as before setInitialData or after release, so
     * callers never get null.
     */
    public List<Content> getSelectedPhotos() {
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<Content>();
        }

        return selectedPhotos;
    }

    public int getSelectedCount() {
        return CollectionUtils.size(selectedPhotos);
    }

    /**
     * Passes a folder choice to every listener; the manager's own state does not change.
     */
    public void notifyFolderSelected(PhotoFolder folder) {
        LogUtils.getCallerInfo();
        for (OnSelectChangeListener l : listeners) {
            l.onFolderSelected(folder);
        }
    }

    /**
     * 打开已选择照片的大图预览
     */
    public void reloadFolders() {
        // No target is given, so the preview starts at the first selected photo.
        openPreview(getSelectedPhotos(), null);
    }
    /**
     * Afterwards getSelectedPhotos and getFolders hand back empty lists, and no listener hears of
     * further changes.
     */
    public void release() {
        context = null;

        photoByUrl.clear();

        listeners.clear();

        if (folders != null)
            folders.clear();

        if (selectedPhotos != null) {
            selectedPhotos.clear();
            selectedPhotos = null;
        }

    }
    /**
     * 打开大图预览界面
     *
     * @param sortedPhotos 已经排序过图片
     * @param targetPhoto  待查看对象
     */
    public void openPreview(List<Content> sortedPhotos, Content targetPhoto) {
        LogUtils.getCallerInfo();
        List<SelectablePhoto> allPhotos = new ArrayList<SelectablePhoto>(sortedPhotos.size());
        int targetPos = 0;
        int selectNum = 0;
        for (int i = 0; i < sortedPhotos.size(); ++i) {
            Content it = sortedPhotos.get(i);

            // Matched by identity; with a null target, or one not in the list, targetPos stays 0,
            // and if the target appears twice the later index wins.
            if (it == targetPhoto) {
                targetPos = i;
            }

            SelectablePhoto sp = new SelectablePhoto(it);
            if (selectedPhotos.contains(it)) {
                selectNum++;
                sp.setSelected(true);
            } else {
                sp.setSelected(false);
            }

            allPhotos.add(sp);
        }

        // The limit passed is the overall maximum less the selections outside this list: with
        // maxCount 9, five selected photos and two of them in sortedPhotos, the preview may hold 9
        // + 2 - 5 = 6 flagged photos.
        SelectPhotoPreviewActivity.startPreview(allPhotos, targetPos, maxCount + selectNum - getSelectedCount(), PREVIEW_REQUEST_CODE);
    }

    /**
     * 因为Preview返回的是新对象列表，所以外部需要调用此方法更新列表
     */
    public void updateSelection(List<SelectablePhoto> needUpdates) {
        // Empty or null input returns without notifying listeners.
        if (CollectionUtils.size(needUpdates) == 0) {
            return;
        }

        // Additions are appended only after every update has been matched, so a photo added here
        // is not compared against later entries of needUpdates.
        List<Content> toAdd = new ArrayList<Content>();

        boolean find;
        for (SelectablePhoto it : needUpdates) {
            find = false;
            // Matching is by URL, and every selected entry with that URL is removed when the
            // preview unflagged it.
            for (Iterator<Content> iter = selectedPhotos.iterator(); iter.hasNext(); ) {
                Content p = iter.next();

                if (!StringUtils.isEqual(p.getUrl(), it.getUrl())) {
                    continue;
                }

                if (!find) {
                    find = true;
                }

                if (!it.isSelected()) {
                    iter.remove();
                }
            }

            // 如果已经存在忽略新增项，已选择的项需要添加
            if (!find && it.isSelected()) {
                // A newly flagged photo is added only when a scanned local photo has its URL;
                // otherwise it is dropped.
                Content old = photoByUrl.get(it.getUrl());
                if (old != null) {
                    toAdd.add(old);
                }
            }
        }

        selectedPhotos.addAll(toAdd);
        // Listeners are notified even when no entry changed.
        for (OnSelectChangeListener l : listeners) {
            l.onDataChanged();
        }
    }

    /**
     * 将照片加入或移出已选择列表
     *
     * @param data 照片
     */
    public boolean selectPhoto(Content data, boolean isSelected) {
        LogUtils.getCallerInfo();
        boolean result = false;

        if (isSelected) {
            int selectSize = CollectionUtils.size(selectedPhotos);
            // At or above maxCount a toast is shown and false is returned, with the list
            // unchanged.
            if (selectSize >= maxCount) {
                ToastUtils.showToast(context, context.getString(R.string.photo_choose_max_tip, maxCount));
            } else {
                result = selectedPhotos.add(data);
            }
        } else {
            // Deselection always reports success, even when the photo was not in the list, so the
            // caller still updates its check mark.
            selectedPhotos.remove(data);
            result = true;
        }

        if (result) {
            for (OnSelectChangeListener l : listeners) {
                l.onDataChanged();
            }
        }

        return result;
    }

    public boolean isPhotoSelected(Content p) {
        // The count check comes first, so contains runs only when the selection is non-empty.
        return getSelectedCount() > 0 && selectedPhotos.contains(p);
    }

    public List<PhotoFolder> getFolders() {
        if (folders == null) {
            folders = new ArrayList<PhotoFolder>();
        }

        return folders;
    }

    public int getFolderCount() {
        return CollectionUtils.size(folders);
    }

    public void saveState(Bundle bundle) {
        // Stored under "max", which restoreState reads back, falling back to DEFAULT_MAX_COUNT.
        bundle.putInt("max", maxCount);
        ContentStateStore.saveState(selectedPhotos, bundle);
    }

    public void restoreState(Bundle bundle) {
        // Restoring rescans the device through setInitialData, so restored entries are mapped onto
        // local objects again.
        List<Content> cached = ContentStateStore.restoreState(bundle);
        setInitialData(cached, bundle.getInt("max", DEFAULT_MAX_COUNT));
    }

    private List<PhotoFolder> scanFolders(Context context) {
        // Cleared first so that the map holds only the photos of this scan.
        photoByUrl.clear();

        List<PhotoFolder> result = new ArrayList<PhotoFolder>();

        List<File> images = FileUtils.listImageFiles(context);
        if (CollectionUtils.size(images) <= 0) {
            return result;
        }

        Map<String, List<File>> sortedImages = new androidx.collection.ArrayMap<String, List<File>>();
        for (File file : images) {
            if (stopped) {
                break;
            }

            String folder = file.getParent();
            // Files without a parent directory are skipped.
            if (folder == null) {
                continue;
            }
            List<File> files = sortedImages.get(folder);
            if (files == null) {
                files = new ArrayList<File>();
                sortedImages.put(file.getParent(), files);
            }

            // 按修改时间从新到旧插入
            int i = 0;
            // Insertion sort, newest first: with existing times 300 and 100, a file of time 200
            // stops at index 1, giving 300, 200, 100. A file whose time equals an existing one
            // goes after it.
            while (i < files.size()) {
                long curTime = file.lastModified();
                long otherTime = files.get(i).lastModified();
                if (curTime > otherTime) {
                    break;
                }

                i++;
            }

            files.add(i, file);
        }

        // Each folder is named after the last segment of its path and is filled in the sorted file
        // order.
        for (String folderPath : sortedImages.keySet()) {
            if (stopped) {
                break;
            }

            PhotoFolder dir = new PhotoFolder();
            dir.name = new File(folderPath).getName();

            List<File> files = sortedImages.get(folderPath);
            for (File file : files) {
                if (stopped) {
                    break;
                }

                LocalPhoto photo = new LocalPhoto(file.getAbsolutePath());
                dir.photos.add(photo);
                photoByUrl.put(photo.getUrl(), photo);
            }

            // 目录按其中最新照片的修改时间排序
            int i = 0;
            // Folders are ordered by their newest photo, newest first. The new folder goes before
            // the first folder that has an older newest photo or no photos at all, which happens
            // when a stop cut its filling short.
            while (i < result.size() && !stopped) {
                if (!files.isEmpty()) {
                    if (result.get(i).photos.isEmpty()) {
                        break;
                    }

                    // Relies on every folder's photos being LocalPhoto objects, as built above.
                    LocalPhoto latestPhoto = (LocalPhoto) result.get(i).photos.get(0);
                    File latest = new File(latestPhoto.getPath());

                    if (files.get(0).lastModified() > latest.lastModified()) {
                        break;
                    }
                }
                i++;
            }

            result.add(i, dir);
        }

        // After a stop, the result holds only the folders and photos handled before the flag was
        // seen.
        return result;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public interface OnSelectChangeListener {
        void onDataChanged();

        void onFolderSelected(PhotoFolder folder);
    }
}
