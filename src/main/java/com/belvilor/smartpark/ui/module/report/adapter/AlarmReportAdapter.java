/*
 * Binds alarm records to list rows that show a snapshot, group name, location, time and a colored
 * confirm-state label, and passes a tapped row to an OnAlarmClickListener. setItems copies records
 * into the adapter's list. setStatusList switches the label to custom texts taken from a KeyValue
 * list that is indexed by the state code. Both setters rebind every row. Snapshot URLs are built
 * from the client request IP held by AppSettings2 and loaded with Glide into the row icon.
 */
package com.belvilor.smartpark.ui.module.report.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;
import com.belvilor.towerlibrary.protocol.keyvalue.KeyValue;
import com.bumptech.glide.Glide;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmReportAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<AlarmRecord> alarmItems;
  private OnAlarmClickListener clickListener;

  /**
   * When true, the status text comes from statusList instead of getConfirmStateName, and states 0
   * to 2 get their own colors.
   */
  private boolean showCustomStatus;
  private List<KeyValue> statusList;

  public AlarmReportAdapter(Context context) {
    this.context = context;
    this.alarmItems = new ArrayList<>();
    this.showCustomStatus = false;
    this.statusList = new ArrayList<>();
  }

  public void setItems(List<AlarmRecord> newItems) {
    alarmItems.clear();
    if (!CollectionUtils.isEmpty(newItems)) {
      alarmItems.addAll(newItems);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return alarmItems.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (CollectionUtils.isEmpty(alarmItems)) {
      return;
    }

    AlarmReportViewHolder reportHolder = (AlarmReportViewHolder) holder;

    bindItem(reportHolder, position);
    bindClick(reportHolder, position);
  }

  private void bindItem(AlarmReportViewHolder holder, int position) {
    AlarmRecord item = alarmItems.get(position);

    // The stored value is a path that is appended to the server address, not a full URL.
    if (!TextUtils.isEmpty(item.getAlarmSnapUrl())) {
      String imagePath = item.getAlarmSnapUrl();
      String showPath ="";
      // Several snapshots are comma separated; only the first one is shown
      if (imagePath.contains(",")) {
        String[] paths = imagePath.split(",");
         showPath = "http://"
                + AppSettings2.getInstance().getClientRequestIp() + ":10000"+paths[0];
      }else {
         showPath = "http://"
                + AppSettings2.getInstance().getClientRequestIp() + ":10000"+imagePath;
      }

      Glide.with(this.context)
          .load(showPath)
          .placeholder(R.drawable.image_default)
          .into(holder.typeIcon);
    } else {
      // Row views are reused, so clearing is needed; without it, a row with no snapshot would keep
      // the image of the row shown there before.
      Glide.with(this.context).clear(holder.typeIcon);
    }

    String name = item.getAlarmGroupName();
    // An empty string is set instead of leaving the text alone, because a reused row would
    // otherwise keep stale text.
    holder.nameView.setText(!TextUtils.isEmpty(name) ? name : "");

    String address = item.getAlarmLocate();
    holder.addressView.setText(!TextUtils.isEmpty(address) ? address : "");

    String time = item.getAlarmTime();
    holder.timeView.setText(!TextUtils.isEmpty(time) ? time : "");

    int state = item.getConfirmState();
    String stateName = item.getConfirmStateName();
    if (!TextUtils.isEmpty(stateName)) {
      holder.statusView.setText(stateName);
    } else {
      holder.statusView.setText("");
    }
    // Default coloring: state 0 and any unknown code use color_FE9556, states 1 and 2 share
    // color_FFC72F, and state 3 uses color_67C23A.
    if (state == 0) {
      holder.statusView.setTextColor(context.getResources().getColor(R.color.color_FE9556));
    } else if (state == 2 || state == 1) {
      holder.statusView.setTextColor(context.getResources().getColor(R.color.color_FFC72F));
    } else if (state == 3) {
      holder.statusView.setTextColor(context.getResources().getColor(R.color.color_67C23A));
    } else {
      holder.statusView.setTextColor(context.getResources().getColor(R.color.color_FE9556));
    }

    // Overrides the default: state 1 keeps color_FFC72F, state 2 moves to color_67C23A, and state
    // 3 and other codes keep the color chosen above.
    if (showCustomStatus) {
      if (state == 0) {
        holder.statusView.setTextColor(context.getResources().getColor(R.color.color_FE9556));
      } else if (state == 1) {
        holder.statusView.setTextColor(context.getResources().getColor(R.color.color_FFC72F));
      } else if (state == 2) {
        holder.statusView.setTextColor(context.getResources().getColor(R.color.color_67C23A));
      }
      // The state code is used directly as a list index, so statusList must hold an entry for each
      // state code that appears, in code order; state 2 reads the third entry.
      holder.statusView.setText(statusList.get(state).getValue());
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.adapter_alarm_report_list_item, parent, false);
    return new AlarmReportViewHolder(view);
  }

  /**
   * A tap anywhere on the handle layout sends the record at the bound position, and a null
   * listener ignores the tap.
   */
  protected void bindClick(AlarmReportViewHolder holder, final int position) {

    holder.handleLayout.setOnClickListener(
        v -> {
          if (clickListener != null) {
            clickListener.onAlarmClick(alarmItems.get(position));
          }
        });
  }

  /**
   * The list is kept by reference, not copied, so changes the caller makes later appear on the
   * next bind.
   */
  public void setStatusList(boolean showCustomStatus, List<KeyValue> statusList) {
    this.showCustomStatus = showCustomStatus;
    this.statusList = statusList;

    notifyDataSetChanged();
  }

  public void setOnAlarmClickListener(OnAlarmClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public interface OnAlarmClickListener {
    void onAlarmClick(AlarmRecord record);
  }

  public class AlarmReportViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout handleLayout;
    private ImageView typeIcon;
    private TextView nameView;
    private TextView addressView;
    private TextView timeView;
    private TextView statusView;

    public AlarmReportViewHolder(@NonNull View itemView) {
      super(itemView);

      handleLayout = itemView.findViewById(R.id.ll_alarm_handle_layout);
      typeIcon = itemView.findViewById(R.id.iv_alarm_type);
      nameView = itemView.findViewById(R.id.tv_name);
      addressView = itemView.findViewById(R.id.tv_address);
      timeView = itemView.findViewById(R.id.tv_time);
      statusView = itemView.findViewById(R.id.tv_status);
    }
  }
}
