/*
 * Displays PersonInfo search results in a RecyclerView, each row showing a photo, name, type, sex,
 * group name and card number plus a similarity line. setItems copies the given list into the
 * adapter's own list and refreshes every row. onBindViewHolder fills the standard fields and then
 * calls bindItemExtra, an empty hook that subclasses can override for extra per-row binding. A
 * listener can be stored through setListener.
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
import com.belvilor.smartpark.utils.RoundImageView;
import com.belvilor.towerlibrary.protocol.car.CarInfo;
import com.belvilor.towerlibrary.protocol.face.PersonInfo;
import com.bumptech.glide.Glide;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸搜索列表适配器
 */
public class PersonnelSearchAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list, replaced as a whole by setItems.
     */
    private List<PersonInfo> items = new ArrayList<>();

    private Context context;

    private PersonnelItemListener listener;

    public PersonnelSearchAdapter(Context context) {
        this.context = context;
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

        PersonnelViewHolder holder = (PersonnelViewHolder)viewHolder;
        bindPersonnelItem(holder, i);
        bindItemExtra(holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every view type gets the same personnel row layout; the viewType argument is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_inquiry_personnel_item, viewGroup, false);
        return new PersonnelViewHolder(view);
    }

    private void bindPersonnelItem(PersonnelViewHolder holder, int i) {
        PersonInfo info = items.get(i);

        List<String> urls = info.getImageUrls();
        // Only the first image URL is shown. With no URLs, any pending load is cancelled and the
        // view is emptied.
        if (!CollectionUtils.isEmpty(urls)) {
            Glide.with(context).load(urls.get(0)).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageDrawable(null);
        }

        holder.name.setText(info.getName());
        // The numeric type is shown as its decimal string, not mapped to a label.
        holder.belong.setText(String.valueOf(info.getType()));
        // Only the value 1 shows the male string; any other value, including 0 or an unknown code,
        // shows the female string.
        if (info.getSex() == 1) {
            holder.sex.setText(R.string.home_search_inquiry_list_male);
        } else {
            holder.sex.setText(R.string.home_search_inquiry_list_female);
        }
        holder.identity.setText(info.getGroupName());
        holder.number.setText(info.getCardNumber());
        holder.similarity.setText(context.getString(R.string.home_search_inquiry_list_similarity, "80"));
    }

    protected void bindItemExtra(PersonnelViewHolder holder, int i) {}

    /**
     * Null or empty input leaves the list empty; notifyDataSetChanged then rebinds every visible
     * row.
     */
    public void setItems(List<PersonInfo> items) {
        this.items.clear();
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void setListener(PersonnelItemListener listener) {
        this.listener = listener;
    }

    public interface PersonnelItemListener {
        void onItemSelected(CarInfo data);
    }

    public class PersonnelViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView image;
        private TextView similarity;
        private TextView name;
        private TextView belong;
        private TextView sex;
        private TextView identity;
        private TextView number;

        public PersonnelViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_adapter_image_show);
            similarity = itemView.findViewById(R.id.tv_adapter_personnel_similarity);
            name = itemView.findViewById(R.id.tv_adapter_personnel_name);
            belong = itemView.findViewById(R.id.tv_adapter_personnel_belong);
            sex = itemView.findViewById(R.id.tv_adapter_personnel_sex);
            identity = itemView.findViewById(R.id.tv_adapter_personnel_identity);
            number = itemView.findViewById(R.id.tv_adapter_personnel_number);
        }
    }
}
