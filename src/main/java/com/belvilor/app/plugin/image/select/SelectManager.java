/*
 * Holds the picker's shared state: the folders of images found on the device, the selected photos,
 * the selection limit and a map from each URL to the photo object loaded for it. setup must run
 * before selecting or previewing, since it builds the folders and the selected list, and release
 * empties everything. Screens register as SelectListener: notifyFolderSelected forwards folder
 * clicks, while toggleSelect and applyPreviewResult report selection changes through
 * onDataChanged. openPreview and previewSelected launch the preview activity with REQUEST_CODE,
 * and the host passes that activity's result back to applyPreviewResult.
 */
package com.belvilor.app.plugin.image.select;

import android.content.Context;
import android.os.Bundle;

import app.file.FileUtils;
import app.file.LogUtils;
import app.ui.image.ToastUtils;

import com.belvilor.app.plugin.image.select.browse.SelectPhotoItem;
import com.belvilor.app.plugin.image.select.browse.SelectPhotoPreviewActivity;

import lib.core.app.res.StringRes;
import sdk.core.app.module.media.Attachment;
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
 * 文件管理（图片文件）
 */
public class SelectManager {

    // 文件夹
    static class FolderInfo {
        // 文件夹名
        String name;
        // 文件夹内图片
        List<Content> photos = new ArrayList<Content>();
    }

    /**
     * Every registered listener receives both callbacks; PhotoGridFragment leaves onFolderSelected
     * empty.
     */
    public interface SelectListener {

        void onFolderSelected(FolderInfo folder);

        void onDataChanged();
    }

    // 文件夹列表
    private List<FolderInfo> folders;
    // 选中图片
    private List<Content> selected;
    // 上下文
    private Context context;
    // 最大图片数量
    private int maxCount;
    // 图片路径-图片属性(包含图片路径)
    private Map<String, Content> urlToPhoto;

    // Photo Select activity回调消息
    public static final int REQUEST_CODE = 17;

    // 图片最大支持数量
    public static final int DEFAULT_MAX = 9;

    /**
     * Listeners are called in registration order. The activity registers itself in onCreate, and
     * each grid fragment registers while its view exists.
     */
    private List<SelectListener> listeners;

    public SelectManager(Context ctx) {
        context = ctx;
        urlToPhoto = new HashMap<>();
        listeners = new ArrayList<SelectListener>();
    }

    /**
     * Stores the limit under PhotoSelectActivity.EXTRA_MAX next to the selection, so restoreState
     * can read both from one bundle.
     */
    public void saveState(Bundle bundle) {
        bundle.putInt(PhotoSelectActivity.EXTRA_MAX, maxCount);
        ContentStateStore.saveState(selected, bundle);
    }

    public void restoreState(Bundle bundle) {
        setup(ContentStateStore.restoreState(bundle), bundle.getInt(PhotoSelectActivity.EXTRA_MAX, DEFAULT_MAX));
    }

    /**
     * Folders are loaded before the incoming selection is copied, because copying relies on
     * urlToPhoto, which loadFolders fills.
     */
    public void setup(List<Content> selected, int max) {
        this.maxCount = max;

        // 保存已选择的图片
        this.selected = new ArrayList<>();

        // 获取所有文件夹信息
        folders = loadFolders(context);

        // Each incoming item is swapped for the object already loaded for the same URL, so the
        // selected list holds the same instances as the folders. The grid's isSelected check and
        // openPreview's identity comparison depend on this. Items whose URL was not found are kept
        // as given.
        if (selected != null) {
            for (Content content : selected) {
                Content saved = urlToPhoto.get(content.getUrl());
                if (saved != null) {
                    content = saved;
                }
                this.selected.add(content);
            }
        }
    }

    public void addListener(SelectListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SelectListener listener) {
        listeners.remove(listener);
    }

    /**
     * Clears every list and all listeners and drops the context; selected becomes null, and
     * getSelected later recreates it empty.
     */
    public void release() {
        context = null;
        urlToPhoto.clear();
        listeners.clear();
        if (folders != null) {
            folders.clear();
        }
        if (selected != null) {
            selected.clear();
            selected = null;
        }
    }

    // 选中的图片
    public List<Content> getSelected() {
        if (selected == null) {
            selected = new ArrayList<>();
        }

        return selected;
    }

    // 选择列表数量
    public int getSelectedCount() {
        return CollectionUtils.size(selected);
    }

    public int getFolderCount(){
        return CollectionUtils.size(folders);
    }

    /**
     * 所有文件夹信息
     *
     * @return the list of folders
     */
    public List<FolderInfo> getFolders() {
        if (folders == null) {
            folders = new ArrayList<>();
        }

        return folders;
    }

    /**
     * The count is checked first, so an empty selection answers false without a list lookup.
     */
    public boolean isSelected(Content photo) {
        return getSelectedCount() > 0 && selected.contains(photo);
    }

    /**
     * 加载所有文件夹信息
     *
     * @param context The Context
     * @return the list of folders
     */
    private List<FolderInfo> loadFolders(Context context) {
        // The URL map is rebuilt from scratch together with the folders.
        urlToPhoto.clear();

        // folder list
        List<FolderInfo> folders = new ArrayList<>();

        // 获取所有图片文件路径
        List<File> imageFiles = FileUtils.listImageFiles(context);
        // When there are no image files, the result is an empty folder list.
        if (CollectionUtils.size(imageFiles) <= 0) {
            return folders;
        }

        // 按所在目录分组
        Map<String, List<File>> children = new androidx.collection.ArrayMap<String, List<File>>();

        // 将所有的图片按照路径存入map中
        for (File file : imageFiles) {
            // Files are grouped by the path of their parent directory, and a file without a parent
            // is skipped.
            String parent = file.getParent();
            if (parent == null) {
                continue;
            }

            List<File> list = children.get(parent);

            // folder not exists
            if (list == null) {
                list = new ArrayList<>();
                // put new list to map
                children.put(file.getParent(), list);
            }

            // 按修改时间从新到旧插入
            int i = 0;
            // An insertion sort keeps each folder newest first: the file goes before the first
            // entry it is strictly newer than, so equal times keep their arrival order. For times
            // 50 and 30 and a new file at 40, the loop stops at index 1, giving 50, 40, 30.
            while (i < list.size()) {
                if (file.lastModified() > list.get(i).lastModified()) {
                    break;
                }

                i++;
            }

            list.add(i, file);
        }

        for (String parentPath : children.keySet()) {
            FolderInfo folder = new FolderInfo();
            // The folder's name is the last segment of its directory path.
            folder.name = new File(parentPath).getName();

            List<File> list = children.get(parentPath);
            for (File file : list) {
                // Each file becomes a GalleryPhoto in the same newest-first order and is
                // registered in urlToPhoto under its URL.
                Content photo = new GalleryPhoto(file.getAbsolutePath());
                folder.photos.add(photo);

                //map保存图片的filepath信息
                urlToPhoto.put(photo.getUrl(), photo);
            }
            // Folders are ordered by their newest photo, descending: the new folder goes before
            // the first folder whose newest photo is strictly older. For existing folders whose
            // newest times are 100 and 60, a folder whose newest time is 80 passes the first and
            // stops at index 1.
            int i = 0;

            while (i < folders.size()) {
                if (list.isEmpty()) {
                    i++;
                    continue;
                }
                if (!folders.get(i).photos.isEmpty()) {
                    Attachment curr = (GalleryPhoto) folders.get(i).photos.get(0);
                    File currFile = new File(curr.getPath());
                    if (list.get(0).lastModified() <= currFile.lastModified()) {
                        i++;
                        continue;
                    }
                }

                break;
            }
            folders.add(i, folder);
        }
        return folders;
    }

    /**
     * 相应文件夹选择响应
     *
     * @param folderInfo 文件夹属性
     *
     */
    public void notifyFolderSelected(FolderInfo folderInfo) {
        LogUtils.getCallerInfo();

        for (SelectListener listener : listeners) {
            listener.onFolderSelected(folderInfo);
        }
    }

    /**
     * 预览已选中的图片
     */
    public void previewSelected() {
        openPreview(getSelected(), null);
    }

    /**
     * 图片预览
     *
     * @param contents      The photos to be previewed
     * @param currentPhoto  预览选择当前图片
     */
    public void openPreview(List<Content> contents, Content currentPhoto) {
        LogUtils.getCallerInfo();

        // curIndex stays 0 when currentPhoto is null or not in the list, as happens in
        // previewSelected; the comparison is by identity.
        int curIndex = 0;
        int hits = 0;
        // The limit passed to the preview is the number of free slots plus the selected items it
        // shows. With maxCount 9, 4 selected and 2 of those in the list, 9 + 2 - 4 = 7 items may
        // be checked there.
        List<SelectPhotoItem> items = new ArrayList<>(contents.size());

        for (int i = 0; i < contents.size(); i++) {
            Content content = contents.get(i);
            if (content == currentPhoto) {
                curIndex = i;
            }
            SelectPhotoItem item = new SelectPhotoItem(content);
            // hits counts how many of the previewed items are already selected.
            if (selected.contains(content)) {
                hits++;
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            items.add(item);
        }

        // 启动页面
        SelectPhotoPreviewActivity.startPreview(items, curIndex, maxCount + hits - getSelectedCount(), REQUEST_CODE);
    }

    /**
     * An empty result leaves the selection unchanged and notifies no one. For each returned item,
     * every selected entry with the same URL is kept if the item is still checked and removed
     * otherwise. Newly checked URLs are resolved through urlToPhoto to the loaded photo object,
     * and URLs not found there are dropped. New photos are appended only after the loop, so they
     * are not compared with later result items. Listeners are notified at the end.
     */
    public void applyPreviewResult(List<SelectPhotoItem> results) {
        if (CollectionUtils.size(results) == 0) {
            return;
        }

        List<Content> photos = new ArrayList<>();
        for (SelectPhotoItem item : results) {//遍历图片
            boolean exist = false;// 是否已在选中列表中
            for (Iterator<Content> iterator = selected.iterator(); iterator.hasNext(); ) {
                Content content = iterator.next();
                if (StringUtils.equals(content.getUrl(), item.getUrl())) {
                    exist = true;
                    if (!item.isSelected()) {
                        iterator.remove();
                    }
                }
            }
            if (!exist && item.isSelected()) {
                Content content = urlToPhoto.get(item.getUrl());
                if (content != null) {
                    photos.add(content);
                }
            }
        }
        selected.addAll(photos);

        for (SelectListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    /**
     * 操作图片列表内容
     *
     * @param content 图片属性，路径名称等
     * @param select  选择标志
     * @return 选中列表是否改变
     */
    public boolean toggleSelect(Content content, boolean select) {
        LogUtils.getCallerInfo();

        boolean dataChanged = false;
        if (select) {
            // At the limit nothing is added, a toast names the maximum, and false tells the caller
            // to leave its check mark unchanged.
            if (CollectionUtils.size(selected) >= maxCount) {
                // 超过最大数量时提示
                ToastUtils.showMessage(context, context.getString(StringRes.photo_choose_max_tip, maxCount));
                return false;
            }

            dataChanged = selected.add(content);
        } else {
            // Deselecting always counts as a change, even if the photo was not in the list, so
            // listeners are notified either way.
            selected.remove(content);
            dataChanged = true;
        }

        if (dataChanged) {
            for (SelectListener listener : listeners) {
                listener.onDataChanged();
            }
        }

        return dataChanged;
    }
}
