/*
 * Shows AlarmReportItem entries as single text rows in a dialog list and passes a tapped row to an
 * AlarmReportDialog.ReportSelectListener. setItems copies the given entries into the adapter's own
 * list and rebinds every row. Each bind sets the row text from getContent and attaches a click
 * handler. The handler reads the listener only when the row is tapped, so the listener can be set
 * before or after binding. The selected position is kept apart from the rows and is only read back
 * through getSelectedItem.
 */
package com.belvilor.smartpark.ui.module.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.report.dialog.AlarmReportDialog;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmDialogAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * Owned by the adapter and filled only through setItems, so the caller's list is never kept
   * here.
   */
  private List<AlarmReportItem> items;
  private int selectedIndex;

  private AlarmReportDialog.ReportSelectListener clickListener;

  public AlarmDialogAdapter(Context context) {
    this.context = context;
    this.items = new ArrayList<>();
    this.selectedIndex = 0;
  }

  /**
   * The list is cleared first, so a null or empty argument leaves no rows; otherwise the entries
   * are copied rather than the caller's list being kept.
   */
  public void setItems(List<AlarmReportItem> newItems) {
    items.clear();
    if (!CollectionUtils.isEmpty(newItems)) {
      items.addAll(newItems);
    }
    notifyDataSetChanged();
  }

  /**
   * Returns null instead of throwing when there are no rows or the stored position is past the
   * end, for example a stored index 3 after a reload down to two rows.
   */
  public AlarmReportItem getSelectedItem() {
    if (CollectionUtils.isEmpty(items)) {
      return null;
    }
    if (selectedIndex >= items.size()) {
      return null;
    }
    return items.get(selectedIndex);
  }

  /**
   * The position is not checked here; a position at or past the end is only turned into null later
   * by getSelectedItem.
   */
  public void setSelectedIndex(int position) {
    this.selectedIndex = position;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (CollectionUtils.isEmpty(items)) {
      return;
    }

    AlarmDialogViewHolder dialogHolder = (AlarmDialogViewHolder) holder;

    bindTitle(dialogHolder, position);
    bindClick(dialogHolder, position);
  }

  private void bindTitle(AlarmDialogViewHolder holder, int position) {
    AlarmReportItem item = items.get(position);
    holder.titleView.setText(item.getContent());
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.adapter_alarm_report_dialog_item, parent, false);
    return new AlarmDialogViewHolder(view);
  }

  public void setOnItemClickListener(AlarmReportDialog.ReportSelectListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * The position is fixed when the row is bound, but the item is looked up at tap time, so rows
   * must be rebound after the list changes, which setItems does through notifyDataSetChanged.
   */
  protected void bindClick(AlarmDialogViewHolder holder, final int position) {

    holder.titleView.setOnClickListener(
        v -> {
          if (clickListener != null) {
            clickListener.onReportSelected(items.get(position));
          }
        });
  }

  public class AlarmDialogViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;

    public AlarmDialogViewHolder(@NonNull View itemView) {
      super(itemView);

      titleView = itemView.findViewById(R.id.tv_alarm_dialog_title);
    }
  }
}
