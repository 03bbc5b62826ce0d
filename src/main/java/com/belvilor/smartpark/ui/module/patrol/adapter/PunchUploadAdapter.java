/*
 * Holds the attachments shown in a clock-in grid and appends a placeholder GalleryPhoto while the
 * list is below the mode's cap of five or three. bindItem shows the add button for a GalleryPhoto
 * whose summary equals the tag, a thumbnail with a delete button for other photos, and a thumbnail
 * with a play icon for videos. setItems, getItems and resetItems each remove the tagged entry
 * first; setItems and resetItems then append a placeholder again. Clicks on the add button go to
 * OnImageClickListener, and delete removes the row and rebuilds the list.
 */
package com.belvilor.smartpark.ui.module.patrol.adapter;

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

public class PunchUploadAdapter extends RecyclerView.Adapter {

    /**
     * The mode picks the cap used by addAddButton: five items for MODE_FIVE_IMAGES and three for
     * MODE_THREE_IMAGES. Any other value never adds a placeholder.
     */
    public static final int MODE_FIVE_IMAGES = 1;
    public static final int MODE_THREE_IMAGES = 2;
    private static final String ADD_IMAGE_TAG = "image_add";
    private int mode;

    private Context context;
    private OnImageClickListener imageClickListener;
    private List<Attachment> items = new ArrayList<>();

    public PunchUploadAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.items.clear();
    }

    /**
     * Other Content types change no visibility, so a recycled row keeps whatever its previous
     * binding set.
     */
    private void bindItem(PunchImageViewHolder holder, int position) {
        Content content = this.items.get(position);
        if (content instanceof GalleryPhoto) {
            GalleryPhoto photo = (GalleryPhoto) content;
            if (!StringUtils.isEmpty(photo.getSummary()) && photo.getSummary().equals(ADD_IMAGE_TAG)) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                Glide.with(context).load(photo.getUrl()).into(holder.imageView);
            }
            // Photos never show the play icon; it is hidden here because rows are recycled.
            holder.videoPlayIcon.setVisibility(View.GONE);
        } else if (content instanceof VideoInfo) {
            VideoInfo video = (VideoInfo) content;
            holder.videoPlayIcon.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            Glide.with(context).load(video.getUrl()).into(holder.imageView);
        }
    }

    // 未达到上限时在末尾追加“添加”占位项
    private void addAddButton() {
        // In five-image mode, 4 items get a placeholder appended, making 5, while 5 items get
        // none, so a full grid has no add entry.
        if (this.mode == MODE_FIVE_IMAGES && this.items.size() < 5) {
            Attachment photo = new GalleryPhoto();
            photo.setDescription(ADD_IMAGE_TAG);
            this.items.add(photo);
        } else if (this.mode == MODE_THREE_IMAGES && this.items.size() < 3) {
            Attachment photo = new GalleryPhoto();
            photo.setDescription(ADD_IMAGE_TAG);
            this.items.add(photo);
        }
    }

    private void removeAddButton() {
        if (CollectionUtils.isEmpty(this.items)) {
            return;
        }
        // The loop breaks right after the remove, since continuing a for-each over a changed
        // ArrayList would throw ConcurrentModificationException. Only the first matching entry is
        // removed.
        for (Attachment item : this.items) {
            if (item instanceof GalleryPhoto) {
                GalleryPhoto photo = (GalleryPhoto) item;
                if (!StringUtils.isEmpty(photo.getSummary()) && photo.getSummary().equals(ADD_IMAGE_TAG)) {
                    this.items.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Appends to the existing items instead of replacing them. The tagged entry is removed first
     * and a placeholder is added after, so a null list only refreshes the add entry.
     */
    public void setItems(List<Attachment> list) {
        this.removeAddButton();
        if (list != null) {
            this.items.addAll(list);
        }
        this.addAddButton();
        this.notifyDataSetChanged();
    }

    /**
     * Returns a new list, but removeAddButton runs on the adapter's own list, so the tagged entry
     * stays removed until setItems or resetItems runs.
     */
    public List<Attachment> getItems() {
        List<Attachment> list = new ArrayList<>();
        this.removeAddButton();
        if (!CollectionUtils.isEmpty(this.items)) {
            list.addAll(this.items);
        }
        return list;
    }

    // 列表未满时末尾是占位项，不计入数量
    public int getImageCount() {
        // For example, 3 images plus the placeholder is 4 items, which gives 3. Without the
        // placeholder, every item counts.
        if (CollectionUtils.isEmpty(this.items)) {
            return 0;
        } else if (!this.isAddButton(this.items.get(this.items.size() - 1))) {
            return this.items.size();
        } else {
            return this.items.size() - 1;
        }
    }

    /**
     * Checks the same summary tag that bindItem and removeAddButton use.
     */
    private boolean isAddButton(Attachment item) {
        return item instanceof GalleryPhoto && ADD_IMAGE_TAG.equals(((GalleryPhoto) item).getSummary());
    }

    /**
     * Rebuilds only the trailing add entry. Used after a delete and after a failed submission to
     * restore the add tile while below the cap.
     */
    public void resetItems() {
        this.removeAddButton();
        this.addAddButton();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (CollectionUtils.isEmpty(this.items)) {
            return;
        }
        PunchImageViewHolder holder = (PunchImageViewHolder) viewHolder;
        this.bindItem(holder, position);
        this.bindClick(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_punch_upload_item, parent, false);
        return new PunchImageViewHolder(view);
    }

    /**
     * Both handlers capture the bind-time position. Delete removes by that index, then resetItems
     * refreshes every row so the positions are rebound.
     */
    protected void bindClick(PunchImageViewHolder holder, int position) {
        holder.addButton.setOnClickListener(v -> {
            if (this.imageClickListener != null) {
                this.imageClickListener.onImageClick(this.items.get(position));
            }
        });
        holder.deleteButton.setOnClickListener(v -> {
            this.items.remove(position);
            this.resetItems();
        });
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public class PunchImageViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView imageView;
        private ImageView videoPlayIcon;
        private RoundImageView addButton;
        private ImageView deleteButton;

        public PunchImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_adapter_image_show);
            this.videoPlayIcon = itemView.findViewById(R.id.iv_adapter_video_play);
            this.addButton = itemView.findViewById(R.id.iv_adapter_image_add);
            this.deleteButton = itemView.findViewById(R.id.iv_adapter_image_delete);
        }
    }

    /**
     * Receives the clicked item, which for the add button is the entry at that position.
     */
    public interface OnImageClickListener {
        void onImageClick(Attachment content);
    }
}
