/*
 * Backs a RecyclerView of picked alarm-handling photos or videos, and appends a trailing add tile
 * while there is room. The public mutators setItems, addItems and clear, and the private delete
 * path removeItem, all follow one order: strip the existing add tile, change the list, call
 * addAddButton, then notifyDataSetChanged. That order keeps the tile re-added after every change.
 * bindItem picks each cell's look from the entry's type and summary. bindListeners reports taps to
 * an OnActionListener with an action code and either the full list or a copy without the tile,
 * while getItems and getMediaCount expose only the real media.
 */
package com.belvilor.smartpark.ui.module.alarms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.RoundImageView;
import com.bumptech.glide.Glide;

import sdk.core.app.module.media.Attachment;
import net.valnelor.content.Content;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警处理图片视频添加 adapter
 */
public class AlarmUploadAdapter extends RecyclerView.Adapter {

    /**
     * Mode values compared in addAddButton; any other mode passed to the constructor never gets an
     * add tile.
     */
    public static final int MODE_IMAGE = 1;

    public static final int MODE_VIDEO = 2;

    private static final String ADD_TYPE_TAG = "image_add";

    /**
     * Cap on list size for image mode, checked only when addAddButton runs, so a change through
     * setMaxCount shows up on the next setItems, addItems, clear or delete, not at once. Video
     * mode ignores it.
     */
    public int maxCount = 5;

    /**
     * 内容实体集合<br>
     * 如果是添加按钮，则使用{@link GalleryPhoto}进行填充，其description字段设置为{@value ADD_TYPE_TAG}
     */
    private List<Attachment> items = new ArrayList<>();

    /**
     * 点击事件监听者
     */
    private OnActionListener listener;

    /**
     * 统一的上下文
     */
    private Context context;

    /**
     * 图片视频选择模式
     */
    private int mode;

    /**
     * The list starts empty with no add tile, so nothing shows until setItems, addItems or clear
     * is called.
     */
    public AlarmUploadAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        items.clear();
    }

    /**
     * Deletes the entry at position and rebuilds the tile, so deleting one of five full image
     * slots (maxCount 5) leaves four media and brings the add tile back.
     */
    private void removeItem(int position) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        this.items.remove(items.get(position));
        // 删除附件去掉添加按钮后，再添加
        removeAddItem();
        addAddButton();
        notifyDataSetChanged();
    }

    /**
     * Finds the first GalleryPhoto whose summary equals ADD_TYPE_TAG and removes it; the break
     * right after remove ends the for-each loop, which would otherwise throw
     * ConcurrentModificationException on its next step.
     */
    private void removeAddItem() {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        for (Attachment item : items) {
            if (!(item instanceof GalleryPhoto)) {
                continue;
            }
            Attachment photo = (GalleryPhoto) item;
            if (StringUtils.isEmpty(photo.getSummary()) || !photo
                        .getSummary().equals(ADD_TYPE_TAG)) {
                continue;
            }

            items.remove(item);
            break;
        }
    }

    /**
     * A null list keeps the current media, while any other list, empty included, replaces them;
     * the entries go into the adapter's own list, so later adds or removes on the caller's list
     * don't show here.
     */
    public void setItems(List<Attachment> items) {
        // 删除附件去掉添加按钮后，再添加
        removeAddItem();

        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }

        addAddButton();
        notifyDataSetChanged();
    }

    /**
     * Appends after the current media; because the tile is removed first and re-added after, it
     * ends up behind the new entries.
     */
    public void addItems(List<Attachment> items) {
        // 删除附件去掉添加按钮后，再添加
        removeAddItem();

        if (items != null) {
            this.items.addAll(items);
        }

        addAddButton();
        notifyDataSetChanged();
    }

    /**
     * Leaves only the add tile in either mode, since an empty list is below the video cap of 3 and
     * below maxCount unless maxCount is zero or less.
     */
    public void clear() {
        // 删除附件去掉添加按钮后，再添加
        removeAddItem();

        this.items.clear();

        addAddButton();

        notifyDataSetChanged();
    }

    /**
     * Counts every entry of any type whose summary is not ADD_TYPE_TAG; entries with an empty
     * summary count as media.
     */
    public int getMediaCount() {
        int count = 0;

        for (Attachment item : items) {
            if (!StringUtils.isEmpty(item.getSummary()) && item.getSummary()
                .equals(ADD_TYPE_TAG)) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * This returns a separate copy of the adapter's list without the add tile; the adapter's own
     * list is left as it is.
     */
    public List<Attachment> getItems() {
        List<Attachment> items = new ArrayList<>();

        if (!CollectionUtils.isEmpty(this.items)) {
            items.addAll(filterAddItem(this.items));
        }
        return items;
    }

    /**
     * Includes the add tile, so while the tile is present this is one more than getMediaCount.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // Every cell comes from onCreateViewHolder, so the cast holds.
        ViewHolder itemHolder = (ViewHolder) holder;

        // bind item data
        bindItem(itemHolder, position);

        // bind listeners
        bindListeners(itemHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves both the tile and media cells; bindItem toggles its views instead of
        // using view types.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_upload_item, parent,
                false);
        return new ViewHolder(view);
    }

    /**
     * Description : 绑定条目数据
     */
    private void bindItem(ViewHolder holder, int position) {
        // The add tile shows only addImage, a photo shows the image and delete icon, and a video
        // also shows the play icon; entries of any other type keep whatever the recycled cell
        // showed before.
        Content content = items.get(position);

        if (content instanceof GalleryPhoto) {
            // 这里，说明是图片

            Attachment photo = (GalleryPhoto) content;

            if (!StringUtils.isEmpty(photo.getSummary())
                && photo.getSummary().equals(ADD_TYPE_TAG)) {
                // 如果是添加按钮

                holder.addImage.setVisibility(View.VISIBLE);
                holder.imageShow.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                // 非添加按钮，则显示出对应的图片
                holder.addImage.setVisibility(View.GONE);
                holder.imageShow.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.VISIBLE);

                if (photo.getUrl().contains("http")) {
                    Glide.with(context).load(photo.getPath()).into(holder.imageShow);
                } else {
                    Glide.with(context).load(photo.getUrl()).into(holder.imageShow);
                }
            }

            // Reset here because a recycled cell may last have shown a video.
            holder.videoPlay.setVisibility(View.GONE);
        } else if (content instanceof VideoInfo) {
            // 这里，说明是视频
            Attachment video = (VideoInfo) content;
            holder.videoPlay.setVisibility(View.VISIBLE);
            holder.addImage.setVisibility(View.GONE);
            holder.imageShow.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(video.getUrl()).into(holder.imageShow);
        }
    }

    /**
     * Description : 过滤掉添加条目
     */
    private List<Attachment> filterAddItem(List<Attachment> items) {
        // Always a new list, so the listener's action 2 and getItems never hand out the adapter's
        // own list.
        List<Attachment> result = new ArrayList<>();

        if (CollectionUtils.isEmpty(items)) {
            return result;
        }

        // result 是传入集合的浅拷贝副本，因此不会影响到原来有的集合数据
        result.addAll(items);
        for (Attachment item : result) {
            if (!(item instanceof GalleryPhoto)) {
                continue;
            }
            Attachment photo = (GalleryPhoto) item;
            if (StringUtils.isEmpty(photo.getSummary()) || !photo
                .getSummary().equals(ADD_TYPE_TAG)) {
                continue;
            }

            // Same early break as removeAddItem to avoid ConcurrentModificationException; only the
            // first matching tile is dropped.
            result.remove(item);
            break;
        }

        return result;
    }

    /**
     * 设置最大添加数量
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Description : 添加“添加”按钮
     */
    private void addAddButton() {
        // With maxCount 5, four media give size 4 and a tile is added, bringing the size to 5,
        // while five media get none. Video mode uses a fixed cap of 3 and also uses a GalleryPhoto
        // as its tile.
        if (mode == MODE_IMAGE && items.size() < this.maxCount) {
            // 创建“添加”
            Attachment addPhoto = new GalleryPhoto();
            addPhoto.setDescription(ADD_TYPE_TAG);
            items.add(addPhoto);
        } else if (mode == MODE_VIDEO && items.size() < 3) {
            Attachment addVideo = new GalleryPhoto();
            addVideo.setDescription(ADD_TYPE_TAG);
            items.add(addVideo);
        }
    }

    /**
     * Description : 绑定事件监听
     */
    protected void bindListeners(ViewHolder holder, final int position) {
        // position is the one bound for this cell; action 1 passes the adapter's live list with
        // the tile included.
        holder.addImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(1, items, position);
            }
        });

        // Action 2 passes a tile-free copy; since the tile is appended last, a media position is
        // the same in the copy.
        holder.imageShow.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(2, filterAddItem(items), position);
            }
        });

        // Deletes straight away without asking the listener, then the whole list is rebound.
        holder.deleteIcon.setOnClickListener(v -> {
            removeItem(position);
        });
    }

    /**
     * Description : 设置事件监听者
     */
    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the four views of one cell, looked up once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 图片展示域
         */
        private RoundImageView imageShow;

        /**
         * 图片播放图标 不展示视频时为隐藏状态 可见时为展示视频
         */
        private ImageView videoPlay;

        /**
         * 添加图片/视频按钮
         */
        private RoundImageView addImage;

        /**
         * 删除按钮
         */
        private ImageView deleteIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageShow = (RoundImageView) itemView.findViewById(R.id.iv_adapter_image_show);
            videoPlay = (ImageView) itemView.findViewById(R.id.iv_adapter_video_play);
            addImage = (RoundImageView) itemView.findViewById(R.id.iv_adapter_image_add);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_adapter_image_delete);
        }
    }

    /**
     * 监听事件接口
     */
    public interface OnActionListener {

        /**
         * Description : 添加，点击视频、图片触发
         */
        void onAction(int action, List<Attachment> items, int position);
    }
}
