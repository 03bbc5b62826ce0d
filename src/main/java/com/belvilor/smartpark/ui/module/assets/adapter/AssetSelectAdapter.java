/*
 * Shows AssetItem rows with a check icon and a date line, reusing the list adapter's item layout
 * with its corner icon acting as a selection marker driven by each item's checked-out flag. The
 * selection state lives on the AssetItem objects themselves. selectByName sets it for matching
 * ids, tapping a row's icon clears it, and getSelectedAssets or removeSelected read it back. Each
 * change calls notifyDataSetChanged, and selection changes also notify the optional
 * OnSelectionListener.
 */
package com.belvilor.smartpark.ui.module.assets.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.belvilor.towerlibrary.protocol.asset.list.AssetItem;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资产选择列表适配器
 *
 */
public class AssetSelectAdapter extends RecyclerView.Adapter {
//    资产列表
    private List<AssetItem> assets = new ArrayList<>();
//    上下文
    private Context context;
//    选择监听器
    private OnSelectionListener listener;

//    构造方法
    public AssetSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (CollectionUtils.isEmpty(assets)) {
            return;
        }
        ItemHolder itemHolder = (ItemHolder) holder;
        bindItemView(itemHolder, i);
        // Only a deselect handler is attached: tapping the icon can clear a row's flag but never
        // set it, so selection comes from selectByName.
        setCheckClickListener(itemHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_assets_list_item, viewGroup, false);
        return new ItemHolder(view);
    }

    /**
     * 绑定Item界面
     *
     */
    private void bindItemView(ItemHolder holder, int position) {
        AssetItem asset = assets.get(position);
        // The shared layout's date section is made visible here so the check-out time set below
        // can be shown.
        holder.dateLayout.setVisibility(View.VISIBLE);
        holder.numberView.setText(asset.getAssetId());
        // Types 1 to 8 map to their own string resources; other values leave typeView with
        // whatever text the recycled holder already had.
        if (asset.getAssetType() == 1) {
            holder.typeView.setText(R.string.my_assets_asset_lend_item_type_one);
        } else if (asset.getAssetType() == 2) {
            holder.typeView.setText(R.string.my_assets_asset_lend_item_type_two);
        } else if (asset.getAssetType() == 3) {
            holder.typeView.setText(R.string.my_assets_asset_lend_item_type_three);
        } else if (asset.getAssetType() == 4) {
            holder.typeView.setText(R.string.my_assets_asset_lend_item_type_four);
        } else if (asset.getAssetType() == 5) {
            holder.typeView.setText(R.string.my_assets_asset_lend_item_type_five);
        } else if (asset.getAssetType() == 6) {
            holder.typeView.setText(R.string.my_assets_asset_lend_item_type_six);
        } else if (asset.getAssetType() == 7) {
            holder.typeView.setText(R.string.my_assets_asset_lend_item_type_seven);
        } else if (asset.getAssetType() == 8) {
            holder.typeView.setText(R.string.my_assets_asset_lend_item_type_eight);
        }
        holder.nameView.setText(asset.getAssetName());
        // The value is turned into a String before formatting, so it fills the format argument as
        // text.
        holder.valueView.setText(context.getString(R.string.my_assets_asset_lend_item_value_yuan, String.valueOf(asset.getAssetValue())));
        holder.modelView.setText(asset.getAssetModel());
        holder.dateView.setText(asset.getCheckOutTime());
        RequestBuilder<Drawable> load = Glide.with(context).load(asset.getAssetImageUrl()).placeholder(R.drawable.icon_assets_show_default);
        load.error(R.drawable.icon_assets_show_default).into(holder.image);
        // The icon mirrors the checked-out flag on every bind, so after notifyDataSetChanged each
        // row shows the current selection.
        if (asset.isCheckedOut()) {
            holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_assets_return_select));
        } else {
            holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_assets_return_unselect));
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
//        Views
        private RoundImageView image;
        private ImageView checkBox;
        private TextView numberView;
        private TextView typeView;
        private TextView valueView;
        private TextView nameView;
        private TextView modelView;
        private LinearLayout dateLayout;
        private TextView dateView;

        public ItemHolder(@NonNull View view) {
            super(view);
            image = (RoundImageView) view.findViewById(R.id.iv_adapter_assets_show);
            // The layout's delete icon id is reused here as the selection check icon.
            checkBox = (ImageView) view.findViewById(R.id.iv_adapter_assets_delete);
            numberView = (TextView) view.findViewById(R.id.tv_adapter_assets_number);
            typeView = (TextView) view.findViewById(R.id.tv_adapter_assets_type);
            valueView = (TextView) view.findViewById(R.id.tv_adapter_assets_value);
            nameView = (TextView) view.findViewById(R.id.tv_adapter_assets_name);
            modelView = (TextView) view.findViewById(R.id.tv_adapter_assets_model);
            dateLayout = (LinearLayout) view.findViewById(R.id.ll_adapter_assets_date_layout);
            dateView = (TextView) view.findViewById(R.id.tv_adapter_assets_date);
        }
    }

    /**
     * 设置AssetItem集合
     *
     */
    public void setAssets(List<AssetItem> assetItems) {
        // The list is cleared first, so null or empty input empties the adapter; addAll stores the
        // same item references, so later selection calls change the caller's objects in place.
        assets.clear();
        if (!CollectionUtils.isEmpty(assetItems)) {
            assets.addAll(assetItems);
        }
        notifyDataSetChanged();
    }

    //获取资产数
    public int getAssetCount() {
        return CollectionUtils.isEmpty(assets) ? 0 : assets.size();
    }

    /**
     * 获取已选择的资产列表
     *
     */
    public List<AssetItem> getSelectedAssets() {
        // Builds a fresh list on each call holding the flagged items in display order; it is
        // empty, never null, when nothing is flagged.
        List<AssetItem> assets_ = new ArrayList<>();

        if (!CollectionUtils.isEmpty(assets)) {
            for (AssetItem asset : assets) {
                if (asset.isCheckedOut()) {
                    assets_.add(asset);
                }
            }
        }
        return assets_;
    }

//    删除所选资产
    public void removeSelected() {
        if (!CollectionUtils.isEmpty(assets)) {
            // An explicit Iterator is used because removing from an ArrayList inside a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<AssetItem> assetItemIterator = assets.iterator();
            while (assetItemIterator.hasNext()) {
                AssetItem item = assetItemIterator.next();
                if (item.isCheckedOut()) {
                    assetItemIterator.remove();
                }
            }
            // The view refreshes whenever the list was non-empty, even if no item was flagged.
            notifyDataSetChanged();
        }
    }

    /**
     * 添加选中对象
     *
     */
    public void selectByName(String assetName) {
        // The argument is compared with each asset's id, and every item with an equal id is
        // flagged; the listener is told of a change even when nothing matched.
        if (!CollectionUtils.isEmpty(assets) && !StringUtils.isEmpty(assetName)) {
            for (AssetItem asset : assets) {
                if (asset.getAssetId().equals(assetName)) {
                    asset.setCheckedOut(true);
                }
            }
            notifyDataSetChanged();
            if (listener != null) listener.onSelectionChanged();
        }
    }

    /**
     * 取消选中
     *
     */
    private void deselectItem(int position) {
        if (!CollectionUtils.isEmpty(assets)) {
            // The position is the one captured at bind time; the flag is cleared if set, and the
            // refresh and listener call happen whether or not it was set.
            AssetItem assetItem = assets.get(position);
            if (assetItem.isCheckedOut()) {
                assetItem.setCheckedOut(false);
            }
            notifyDataSetChanged();
            if (listener != null) listener.onSelectionChanged();
        }
    }

    /**
     * 将某个条目删除
     *
     */
    private void removeItem(int positon) {
        if (!CollectionUtils.isEmpty(assets)) {
            // Removes by index and refreshes all rows; no listener is told.
            assets.remove(positon);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置取消选中的点击监听
     *
     */
    protected void setCheckClickListener(ItemHolder holder, int position) {
        holder.checkBox.setOnClickListener(view -> {
            deselectItem(position);
        });
    }

//    选择监听器
    public interface OnSelectionListener {
        void onSelectionChanged();
    }

//    注册监听器
    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }
}
