/*
 * Lists map points of interest by title and passes the tapped PoiItem to an OnPoiClickListener.
 * setItems copies the given points into the adapter's own list and rebinds all rows.
 * onBindViewHolder sets the title from getTitle and puts the click handler on the whole row
 * layout, not just the text. The listener is read at tap time, so it can be set before or after
 * the rows are bound.
 */
package com.belvilor.smartpark.ui.module.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.amap.api.services.core.PoiItem;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmMapAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<PoiItem> poiItems;
  private int selectedIndex;

  private OnPoiClickListener clickListener;

  public AlarmMapAdapter(Context context) {
    this.context = context;
    this.poiItems = new ArrayList<>();
    this.selectedIndex = 0;
  }

  /**
   * Clears first, so a null or empty argument leaves no rows; otherwise the entries are copied
   * into the adapter's list.
   */
  public void setItems(List<PoiItem> newItems) {
    poiItems.clear();
    if (!CollectionUtils.isEmpty(newItems)) {
      poiItems.addAll(newItems);
    }
    notifyDataSetChanged();
  }

  public void setSelectedIndex(int position) {
    this.selectedIndex = position;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return poiItems.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (CollectionUtils.isEmpty(poiItems)) {
      return;
    }

    PoiViewHolder poiHolder = (PoiViewHolder) holder;

    bindTitle(poiHolder, position);
    bindClick(poiHolder, position);
  }

  private void bindTitle(PoiViewHolder holder, int position) {
    PoiItem item = poiItems.get(position);
    holder.titleView.setText(item.getTitle());
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.adapter_alarm_report_map_dialog_item, parent, false);
    return new PoiViewHolder(view);
  }

  /**
   * The handler keeps the bound position and fetches the point only when tapped, so setItems
   * rebinds every row to give the handlers the new positions after a reload.
   */
  protected void bindClick(PoiViewHolder holder, final int position) {

    holder.layoutView.setOnClickListener(
        v -> {
          if (clickListener != null) {
            clickListener.onPoiClick(poiItems.get(position));
          }
        });
  }

  /**
   * Passing null makes row taps do nothing, because the handler checks the listener before calling
   * it.
   */
  public void setOnPoiClickListener(OnPoiClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public interface OnPoiClickListener {
    void onPoiClick(PoiItem item);
  }

  public class PoiViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private LinearLayout layoutView;

    public PoiViewHolder(@NonNull View itemView) {
      super(itemView);

      titleView = itemView.findViewById(R.id.tv_alarm_dialog_title);
      layoutView = itemView.findViewById(R.id.ll_alarm_dialog_layout);
    }
  }
}
