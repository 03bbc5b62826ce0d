/*
 * RecyclerView adapter that turns a list of HomeItem entries into clickable tiles. Each tile is a
 * single TextView showing the item's title, with the item's image resource as its background. The
 * adapter keeps its own copy of the list and passes the tapped item to the OnItemClickListener
 * given at construction.
 */
package com.belvilor.smartpark.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.workbench.HomeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 管理平台主页功能adapter
 */

public class HomeMenuAdapter extends RecyclerView.Adapter {

    /**
     * setItems replaces the contents of this owned list instead of keeping the caller's list.
     * Later changes to that list do not reach the adapter until setItems runs again.
     */
    private List<HomeItem> items = new ArrayList<>();

    private Context context;

    private OnItemClickListener listener;


    public HomeMenuAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list simply empties the menu. The full refresh then redraws every tile.
     */
    public void setItems(List<HomeItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates MenuViewHolder. The click
        // listener is set again on each bind, so a recycled view reports its current item. With a
        // null listener, taps are ignored.
        final MenuViewHolder myHolder = (MenuViewHolder) holder;
        final HomeItem item = items.get(position);
        myHolder.label.setBackgroundResource(item.getImageRes());
        myHolder.label.setText(item.getTitle());
        myHolder.label.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gz_home_page, parent, false);
        return new MenuViewHolder(view);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public MenuViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.tv_icon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HomeItem item);
    }

}
