/*
 * Displays CarInfo search results in a RecyclerView, each row showing an image, plate number,
 * brand, owner name and colour name. The constructor loads colour entries from the
 * search_car_color string array so that a row's colour code can be mapped to display text.
 * setItems replaces the list and refreshes all rows, and row taps go to the CarItemListener if one
 * is set. bindItemExtra is an empty hook for subclasses, called after the standard binding.
 */
package com.belvilor.smartpark.ui.module.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.utils.RoundImageView;
import com.belvilor.towerlibrary.protocol.car.CarInfo;
import com.bumptech.glide.Glide;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌搜索列表适配器
 */
public class CarSearchAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list; setItems clears and refills it rather than keeping the caller's
     * list.
     */
    private List<CarInfo> items = new ArrayList<>();

    /**
     * Lookup from colour code (title) to display text (content), built once in the constructor by
     * loadColors.
     */
    private List<AlarmReportItem> colors = new ArrayList<>();

    private Context context;

    private CarItemListener listener;

    public CarSearchAdapter(Context context) {
        this.context = context;

        loadColors();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        CarViewHolder holder = (CarViewHolder)viewHolder;
        bindCarItem(holder, i);
        bindItemExtra(holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_inquiry_list_item, viewGroup, false);
        return new CarViewHolder(view);
    }

    private void bindCarItem(CarViewHolder holder, int i) {
        final CarInfo info = items.get(i);

        // The item is captured when the row is bound, so a click reports the CarInfo the row was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(info);
                }
            }
        });

        Glide.with(context).load(info.getFileUrl()).into(holder.image);
        holder.plateNumber.setText(info.getNumber());
        holder.brand.setText(info.getBrand());
        holder.name.setText(info.getOwnerName());

        // Cleared first because holders are recycled; otherwise a previous row's colour would
        // remain when this item has no code or no match.
        holder.color.setText("");

        // With no colour code, the colour view is left empty.
        if (StringUtils.isEmpty(info.getColor())) {
            return;
        }

        // A linear scan compares the code with each title; e.g. code "3" shows the array's fourth
        // entry. A code with no match leaves the view empty.
        if (!CollectionUtils.isEmpty(colors)) {
            for (AlarmReportItem item : colors) {
                if (item.getTitle().equals(info.getColor())) {
                    holder.color.setText(item.getContent());
                }
            }
        }
    }

    protected void bindItemExtra(CarViewHolder holder, int i) {}

    public void setItems(List<CarInfo> items) {
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void setListener(CarItemListener listener) {
        this.listener = listener;
    }

    private void loadColors() {
        colors.clear();

        String[] items = context.getResources().getStringArray(R.array.search_car_color);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Index 0 gets an empty code and every later index i gets String.valueOf(i). All
                // entries carry id 5, the id that InquiryVehicleFragment.applyPickedItem treats as
                // a colour selection.
                if (i == 0) {
                    colors.add(new AlarmReportItem(5, "", items[i]));
                } else {
                    colors.add(new AlarmReportItem(5, String.valueOf(i), items[i]));
                }

            }
        }

    }

    public interface CarItemListener {
        void onItemSelected(CarInfo data);
    }

    public class CarViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;
        private TextView plateNumber;
        private TextView color;
        private TextView brand;
        private TextView name;

        public CarViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_adapter_image_show);
            plateNumber = itemView.findViewById(R.id.tv_adapter_car_number);
            color = itemView.findViewById(R.id.tv_adapter_car_color);
            brand = itemView.findViewById(R.id.tv_adapter_car_brand);
            name = itemView.findViewById(R.id.tv_adapter_car_name);
        }
    }
}
