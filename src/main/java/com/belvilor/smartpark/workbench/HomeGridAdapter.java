/*
 * Fills the grid inside one home section: setItems copies a section's HomeItem list, each cell
 * shows its icon, title and badge, and a tap hands that item to the OnItemClickListener. The
 * listener field is read at tap time, so setListener also affects cells already bound.
 */
package com.belvilor.smartpark.workbench;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页小模块内功能项适配器
 */
public class HomeGridAdapter extends RecyclerView.Adapter {

    /**
     * Owned list; setItems refills it in place rather than keeping the caller's list.
     */
    private List<HomeItem> items = new ArrayList<>();
    private Context context;

    private OnItemClickListener listener;

    /**
     * 构造函数
     *
     * @param context  应用上下文
     * @param listener 事件监听（点击跳转）
     */
    public HomeGridAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<HomeItem> newItems) {
        items.clear();
        // Null or empty input, as judged by CollectionUtils.isEmpty, leaves the grid cleared.
        if (!CollectionUtils.isEmpty(newItems)) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GridItemHolder gridItemHolder = (GridItemHolder) holder;
        // 构造数据
        HomeItem item = items.get(position);
        int count = item.getBadgeCount();

        // A count of 0 hides the badge; otherwise the number is shown, e.g. 7 shows "7" and 100
        // shows "100", while 101 or more shows "...".
        gridItemHolder.badge.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        gridItemHolder.badge.setText(count > 100 ? "..." : (count + ""));
        gridItemHolder.icon.setImageResource(item.getImageRes());
        gridItemHolder.title.setText(item.getTitle());

        // The lambda looks up the item at the bound position when tapped and ignores the tap while
        // no listener is set.
        gridItemHolder.layout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(items.get(position));
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page_item, parent, false);
        return new GridItemHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the page host; HomeAdapter passes the same instance to every grid adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(HomeItem item);
    }

    public class GridItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;

        private ImageView icon;

        private TextView title;

        private TextView badge;

        public GridItemHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.ll_home_item_layout);
            icon = (ImageView) view.findViewById(R.id.iv_home_item_pic);
            title = (TextView) view.findViewById(R.id.iv_home_item_title);
            badge = (TextView) view.findViewById(R.id.tv_subscript);
        }
    }
}
