/*
 * Shows a removable list of AssetDetail rows in a RecyclerView, each row inflated from the shared
 * asset list item layout. Callers fill the list with setAssets, or grow it one entry at a time
 * with addAsset, which rejects null and any asset whose id is already present. Every change calls
 * notifyDataSetChanged, so all rows rebind. Binding fills the holder's text and image views, then
 * hooks the delete icon, which removes that row and tells the registered OnDeleteListener. The
 * backing list belongs to the adapter and is also exposed directly through getAssets.
 */
package com.belvilor.smartpark.ui.module.assets.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.belvilor.towerlibrary.protocol.asset.detail.AssetDetail;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产显示列表适配器
 *
 */
public class AssetListAdapter extends RecyclerView.Adapter {
//请求适配器实体集合
    private List<AssetDetail> assets = new ArrayList<>();
//上下文
    private Context context;
//删除监听器
    private OnDeleteListener listener;

    public AssetListAdapter(Context context) {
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
        // The delete listener is attached on each bind, so it carries the position from this bind;
        // every removal calls notifyDataSetChanged, so all rows rebind and pick up fresh
        // positions.
        setDeleteClickListener(itemHolder, i);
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
        AssetDetail asset = assets.get(position);
        holder.numberView.setText(asset.getAssetId());
        // Types 1 to 8 each map to their own string resource; any other value leaves typeView
        // unchanged, so a recycled holder keeps the text it showed for an earlier row.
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
        // The value goes into the format string exactly as getAssetValue returns it, with no
        // conversion.
        holder.valueView.setText(context.getString(R.string.my_assets_asset_lend_item_value_yuan, asset.getAssetValue()));
        holder.modelView.setText(asset.getAssetModel());
        // Glide loads the image URL into the rounded view, showing the default asset icon while
        // loading and again if the load fails.
        RequestBuilder<Drawable> load = Glide.with(context).load(asset.getAssetImageUrl()).placeholder(R.drawable.icon_assets_show_default);
        load.error(R.drawable.icon_assets_show_default).into(holder.image);
    }

    /**
     * 设置资产列表
     *
     */
    public void setAssets(List<AssetDetail> assetDetails) {
        // Replaces rather than appends: the list is cleared first, so a null or empty argument
        // leaves the adapter empty and still refreshes the view.
        assets.clear();
        if (!CollectionUtils.isEmpty(assetDetails)) {
            assets.addAll(assetDetails);
        }
        notifyDataSetChanged();
    }

    //获取所选择的资产数量
    public int getAssetCount() {
        return CollectionUtils.isEmpty(assets) ? 0 : assets.size();
    }

    /**
     * 获取资产列表
     *
     */
    public List<AssetDetail> getAssets() {
        // Returns the adapter's own list, not a copy; changes made through it are not followed by
        // notifyDataSetChanged.
        return assets;
    }

    //清空当前选择列表
    public void clearAssets() {
        // Refreshes only when something was actually removed; clearing an already empty list
        // triggers no redraw.
        if (!CollectionUtils.isEmpty(assets)) {
            assets.clear();
            notifyDataSetChanged();
        }
    }

    //新增一个选定的资产
    public boolean addAsset(AssetDetail assetDetail) {
        if (assetDetail == null) {
            return false;
        }

        // Duplicates are detected by assetId equality: if the list holds an asset with id "A1",
        // adding another with id "A1" returns false and leaves the list unchanged.
        for (AssetDetail asset : assets) {
            if (asset.getAssetId().equals(assetDetail.getAssetId())) {
                return false;
            }
        }
        assets.add(assetDetail);
        notifyDataSetChanged();

        // True tells the caller the asset was appended at the end and the view was refreshed.
        return true;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
//Views
        private RoundImageView image;
        private ImageView deleteView;
        private TextView numberView;
        private TextView typeView;
        private TextView valueView;
        private TextView nameView;
        private TextView modelView;

        public ItemHolder(@NonNull View view) {
            super(view);
            image = (RoundImageView) view.findViewById(R.id.iv_adapter_assets_show);
            deleteView = (ImageView) view.findViewById(R.id.iv_adapter_assets_delete);
            numberView = (TextView) view.findViewById(R.id.tv_adapter_assets_number);
            typeView = (TextView) view.findViewById(R.id.tv_adapter_assets_type);
            valueView = (TextView) view.findViewById(R.id.tv_adapter_assets_value);
            nameView = (TextView) view.findViewById(R.id.tv_adapter_assets_name);
            modelView = (TextView) view.findViewById(R.id.tv_adapter_assets_model);
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * 将某个条目删除
     * 
     */
    private void removeItem(int positon) {
        // Removes the entry at the bound position, refreshes every row, then calls the delete
        // listener, which must have been registered through setOnDeleteListener before a delete
        // icon is tapped.
        if (!CollectionUtils.isEmpty(assets)) {
            assets.remove(positon);
            notifyDataSetChanged();
            listener.onDelete();
        }
    }

    /**
     * 点击删除按钮 设置点击监听
     * 
     */
    protected void setDeleteClickListener(ItemHolder holder, int position) {
        holder.deleteView.setOnClickListener(view -> {
            removeItem(position);
        });
    }

//    注册监听器
    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }
}
