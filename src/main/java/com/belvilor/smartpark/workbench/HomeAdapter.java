/*
 * Drives the home page list: each HomeSection becomes one row, shown as a rotating banner when its
 * type is 1 and otherwise as a title above a four-column grid filled by a fresh HomeGridAdapter.
 * Grid taps go to the listener given at construction. The adapter keeps the most recently bound
 * banner holder so the host can start, stop or destroy the carousel, and those three calls do
 * nothing until a banner row has been bound. setSections replaces the whole list and redraws it.
 */
package com.belvilor.smartpark.workbench;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.banner.BannerListResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块首页适配器
 */
public class HomeAdapter extends RecyclerView.Adapter {
    private List<HomeSection> sections = new ArrayList<>();
    private Context context;

    /**
     * Handed to every grid adapter created in onBindViewHolder, so all sections report taps to one
     * place.
     */
    private HomeGridAdapter.OnItemClickListener listener;

    // Banner提供销毁和初始化方法
    private BannerHolder bannerHolder;

    /**
     * 构造函数
     *
     * @param context  应用上下文
     * @param listener 事件监听（点击跳转）
     */
    public HomeAdapter(Context context, HomeGridAdapter.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 销毁Banner
     */
    public void destroyBanner() {
        if (null != bannerHolder) {
            bannerHolder.banner.destroy();
        }
    }

    /**
     * 开启Banner
     */
    public void startBanner() {
        if (null != bannerHolder) {
            bannerHolder.banner.start();
        }
    }

    /**
     * 停止Banner
     */
    public void stopBanner() {
        if (null != bannerHolder) {
            bannerHolder.banner.stop();
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the section's own type; onCreateViewHolder and onBindViewHolder treat 1 as a
        // banner and every other value as a grid section.
        return (null != sections && sections.size() > 0) ? sections.get(position).getType() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // Reassigned on every banner bind, so startBanner, stopBanner and destroyBanner act on
            // the holder bound last.
            bannerHolder = (BannerHolder) holder;
            HomeSection section = sections.get(position);
            bannerHolder.setBanners(section.getBanners());
        } else {
            HomeSectionHolder homeSectionHolder = (HomeSectionHolder) holder;
            HomeSection section = sections.get(position);
            homeSectionHolder.titleView.setText(section.getTitle());
            // A new grid adapter and a four-span GridLayoutManager are created on every bind, so a
            // recycled row never keeps a previous section's items; setItems copies the section's
            // items into the grid adapter.
            HomeGridAdapter adapter = new HomeGridAdapter(context, listener);
            homeSectionHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            homeSectionHolder.recyclerView.setAdapter(adapter);
            adapter.setItems(section.getItems());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_banner, parent, false);
            return new BannerHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_page, parent, false);
            return new HomeSectionHolder(view);
        }
    }

    /**
     * Copies the given list into the adapter's own list, so later edits to the caller's list show
     * only after another call; null leaves the list empty.
     */
    public void setSections(List<HomeSection> newSections) {
        sections.clear();
        if (newSections != null) {
            sections.addAll(newSections);
        }
        notifyDataSetChanged();
    }

    /**
     * Banner数据填充
     */
    private class BannerPagerAdapter extends BannerAdapter<BannerListResponse.Banner, BannerPagerAdapter.BannerImageHolder> {

        public BannerPagerAdapter(List<BannerListResponse.Banner> banners) {
            super(banners);
        }

        /**
         * Loads the banner's chart URL with Glide, caching both the source and the transformed
         * image on disk.
         */
        @Override
        public void onBindView(BannerImageHolder holder, BannerListResponse.Banner data, int position, int size) {
            // 加载图片，加载中和失败时显示默认图
            Glide.with(context).load(data.getChartUrl())
                    .placeholder(R.drawable.image_default).error(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        }

        @Override
        public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Each page is a bare ImageView that fills the page and is centre-cropped, so no
            // layout file is needed.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerImageHolder(imageView);
        }

        class BannerImageHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public BannerImageHolder(@NonNull ImageView view) {
                super(view);
                this.imageView = view;
            }
        }
    }

    /**
     * 首页模块Banner的ViewHolder
     */
    public class BannerHolder extends RecyclerView.ViewHolder {
        private Banner banner;

        private List<BannerListResponse.Banner> banners = new ArrayList<>();

        public BannerHolder(@NonNull View itemView) {
            super(itemView);

            banner = (Banner) itemView.findViewById(R.id.banner);
            // Pages rotate every 5000 ms; the pager adapter starts with the empty list and real
            // data arrives later through setBanners.
            banner.setLoopTime(5000);
            banner.setAdapter(new BannerPagerAdapter(banners)).setIndicator(new CircleIndicator(context));
        }

        public void setBanners(List<BannerListResponse.Banner> newbanners) {
            // The new list replaces the field and is pushed to the carousel through setDatas.
            this.banners = newbanners;
            if (banner != null) {
                banner.setDatas(newbanners);
            }
        }
    }

    /**
     * 首页模块每个小模块的根布局
     */
    public class HomeSectionHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private RecyclerView recyclerView;

        public HomeSectionHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.tv_adapter_home_title);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_adapter_home_recycler);
        }
    }
}
