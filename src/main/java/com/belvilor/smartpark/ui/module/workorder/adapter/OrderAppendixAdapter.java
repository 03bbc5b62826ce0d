/*
 * Shows a work order's attachment thumbnails in a RecyclerView, binding photos and videos into one
 * shared item layout whose parts are shown or hidden per entry. In multi mode the list grows by
 * appending, loads remote URLs, shows delete buttons and keeps an add placeholder at index 0 while
 * below maxCount. Otherwise each setItems call replaces the list, and local paths are loaded.
 * setMultiMode and setShowMode should be called before setItems, because the placeholder logic
 * reads them at that time. Taps go to the ItemClickListener, and deletes edit the list in place
 * before refreshing every row.
 */
package com.belvilor.smartpark.ui.module.workorder.adapter;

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
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.utils.RoundImageView;
import com.bumptech.glide.Glide;

import net.valnelor.content.Content;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import sdk.core.app.module.media.Attachment;

import java.util.ArrayList;
import java.util.List;

public class OrderAppendixAdapter extends RecyclerView.Adapter {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ADD = 3;
    /**
     * Summary value that marks the add placeholder entry; getItems drops entries carrying it and
     * bindImageItem draws them as the add button.
     */
    public static final String ADD_TAG = "image_add";
    private ItemClickListener listener;
    private List<Attachment> items = new ArrayList<>();
    private Context context;
    private boolean multiMode;
    /**
     * Limit on list length, counted including the placeholder when present; it is public, so it
     * can change without setMaxCount.
     */
    public int maxCount = 5;
    /**
     * One of the TYPE_ constants as set by setShowMode; it stays 0 until then, which addAddItem
     * handles in its final branch.
     */
    private int mode;
    /**
     * Square edge in pixels applied to each item; 0 keeps the layout's own size.
     */
    private int itemSize = 0;


    public OrderAppendixAdapter(Context context) {
        this.context = context;
    }

    public OrderAppendixAdapter(Context context,int itemSize) {
        this.context = context;
        this.itemSize = itemSize;
    }

    public void setItems(List<Attachment> items) {
        if(items==null){
            return;
        }
        // Multi mode appends, so repeated calls add entries after the placeholder at index 0. With
        // maxCount 5, a placeholder plus 3 photos followed by 2 more gives 6, which is above 5, so
        // the placeholder is removed and 5 real entries remain. Adding only 1 gives 5, and
        // addAddItem then inserts nothing.
        if (multiMode) {
            this.items.addAll(items);
            if (this.items.size() > maxCount) {
                removeAddItem();
            }else {
                addAddItem();
            }
        }else {
            // Single mode replaces the list wholesale and never adds the placeholder.
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setImageUrls(List<String> items) {
        List<Attachment> temp=new ArrayList<>();
        for (String item:items){
            String imageFullUrl="http://"+ AppSettings2.getInstance().getClientRequestIp()+":10000"+item;
            temp.add(new GalleryPhoto(imageFullUrl));
        }
        setItems(temp);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_order_appendix_item, parent, false);
        return new AppendixViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Entries that are neither GalleryPhoto nor VideoInfo get only the size and the click
        // listeners.
        Content item = items.get(position);
        AppendixViewHolder appendixViewHolder = (AppendixViewHolder) holder;
        if (getItemSize()!=0){
            ViewGroup.LayoutParams layoutParams=appendixViewHolder.sizeView.getLayoutParams();
            layoutParams.width=getItemSize();
            layoutParams.height=getItemSize();
            appendixViewHolder.sizeView.setLayoutParams(layoutParams);
        }
        if (item instanceof GalleryPhoto) {
            bindImageItem(appendixViewHolder, position, item);
        } else if (item instanceof VideoInfo) {
            bindVideoItem(appendixViewHolder, position, item);
        }
        bindClickListeners(appendixViewHolder, position, item);
    }


    /**
     * Each listener keeps the position given at bind time; this stays correct because every list
     * change in this class ends in notifyDataSetChanged, which rebinds all rows with fresh
     * positions.
     */
    private void bindClickListeners(AppendixViewHolder holder, final int position, Content item) {
        holder.addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add view passes the placeholder entry itself to the listener, so the
                // receiver has to recognise it by its summary.
                if (listener != null && items != null && items.size() > 0) {
                    listener.onItemClick(items.get(position));
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(items.get(position));
                }
            }
        });
        holder.videoPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(items.get(position));
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing shifts later entries down, and addAddItem may put a placeholder back at
                // index 0 now that there is room; the full refresh then rebinds so the kept
                // positions match the new list.
                items.remove(position);
                addAddItem();
                notifyDataSetChanged();
            }
        });
    }

    private void bindImageItem(AppendixViewHolder holder, final int position, Content item) {
        GalleryPhoto photoInfo = (GalleryPhoto) item;
        holder.videoPlayView.setVisibility(View.GONE);
        // The placeholder shows only the add view, with neither a thumbnail nor a delete button.
        if(!StringUtils.isEmpty(photoInfo.getSummary()) && photoInfo.getSummary().equals(ADD_TAG)){
            holder.addImageView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
        }else {
            holder.addImageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Multi mode loads getUrl and single mode loads getPath; both show default_image while
            // loading or on error.
            if(multiMode){
                Glide.with(context).load(photoInfo.getUrl()).placeholder(R.mipmap.default_image).error(R.mipmap.default_image).into(holder.imageView);
            }else {
                Glide.with(context).load(photoInfo.getPath()).placeholder(R.mipmap.default_image).error(R.mipmap.default_image).into(holder.imageView);
            }
            holder.deleteView.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        }

    }

    // Puts the "add" placeholder at the front of the list while there is still room for more items.
    public void addAddItem() {

        // Any entry whose summary equals ADD_TAG counts as an existing placeholder, so no second
        // one is inserted.
        for (int index = 0; index < items.size(); index++) {
            Attachment attachment = items.get(index);
            if (ADD_TAG.equals(attachment.getSummary())) {
                return;
            }
        }

        // Every mode branch inserts the same GalleryPhoto, and only while the list holds fewer
        // than maxCount entries; at maxCount or above nothing is added.
        if (mode == TYPE_IMAGE && items.size() < maxCount) {
            Attachment add = new GalleryPhoto();
            add.setDescription(ADD_TAG);
            items.add(0, add);
        } else if (mode == TYPE_VIDEO && items.size() < maxCount) {
            Attachment add = new GalleryPhoto();
            add.setDescription(ADD_TAG);
            items.add(0, add);
        } else {
            if (items.size() < maxCount) {
                Attachment add = new GalleryPhoto();
                add.setDescription(ADD_TAG);
                items.add(0, add);
            }

        }
    }

    private void removeAddItem() {
        if (CollectionUtils.isEmpty(items))
            return;
        // Only GalleryPhoto entries are checked, and only the first match is removed; the break
        // ends the for-each right after remove, which would otherwise fail on the changed list.
        for (Attachment attachment : items) {
            if(!(attachment instanceof GalleryPhoto)) continue;
            GalleryPhoto item = (GalleryPhoto) attachment;
            if(!StringUtils.isEmpty(item.getSummary()) && item.getSummary().equals(ADD_TAG)){
                items.remove(attachment);
                break;
            }
        }
    }

    /**
     * Videos keep the thumbnail visible under the play overlay and load with no placeholder image;
     * as with photos, multi mode uses getUrl and single mode uses getPath.
     */
    private void bindVideoItem(AppendixViewHolder holder, final int position, Content item) {
        VideoInfo videoInfo = (VideoInfo) item;
        holder.videoPlayView.setVisibility(View.VISIBLE);
        holder.addImageView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        if(multiMode){
            Glide.with(context).load(videoInfo.getUrl()).into(holder.imageView);
        }else {
            Glide.with(context).load(videoInfo.getPath()).into(holder.imageView);
        }
        holder.deleteView.setVisibility(multiMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder when it is in the list.
        return items.size();
    }

    /**
     * Read only by addAddItem, so a new mode matters only from the next placeholder insertion on.
     */
    public void setShowMode(int mode) {
        this.mode = mode;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a copy of the list without the placeholder; the adapter's own list is left as it is.
     */
    public List<Attachment> getItems() {
        List<Attachment> result = new ArrayList<>();
        for (Attachment attachment : items) {
            if (!ADD_TAG.equals(attachment.getSummary())) {
                result.add(attachment);
            }
        }
        return result;
    }

    /**
     * The list is not rebuilt here; the new mode takes effect on the next setItems and the next
     * bind.
     */
    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getItemSize() {
        return itemSize;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * A single layout holds the thumbnail, add, play and delete views; the bind methods decide
     * which are visible for each entry.
     */
    public class AppendixViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView imageView;
        private RoundImageView addImageView;
        private ImageView videoPlayView;
        private ImageView deleteView;
        private View sizeView;

        public AppendixViewHolder(@NonNull View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(R.id.image_size);
            imageView = (RoundImageView) itemView.findViewById(R.id.iv_adapter_image_show);
            videoPlayView = (ImageView) itemView.findViewById(R.id.iv_adapter_video_play);
            addImageView = (RoundImageView) itemView.findViewById(R.id.iv_adapter_image_add);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_adapter_image_delete);
        }
    }


    /**
     * Receives the entry at the clicked position, including the placeholder when its add view is
     * tapped.
     */
    public interface ItemClickListener {
        void onItemClick(Attachment item);
    }

}
