/*
 * RecyclerView adapter that lists AgreementInfo records, one row each, showing a client type
 * label, the login IP and the agreement time. setItems replaces the whole list and redraws it.
 * onBindViewHolder reads each row through getItem and turns the numeric client type into a string
 * resource with getCutypeName.
 */
package com.belvilor.smartpark.ui.module.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.agreement.history.AgreementInfo;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginRecordAdapter extends RecyclerView.Adapter<LoginRecordAdapter.LoginRecordViewHolder> {

  private List<AgreementInfo> items;

  private Context context;

  private LayoutInflater inflater;

  public LoginRecordAdapter(Context context) {
    this.context = context;
    items = new ArrayList<>();
    inflater = LayoutInflater.from(context);
  }

  /**
   * Clears first, so an empty list leaves the adapter empty. The records are added into the
   * adapter's own ArrayList, so later changes to results are not seen until setItems is called
   * again.
   */
  public void setItems(List<AgreementInfo> results) {
    items.clear();
    if (CollectionUtils.size(results) > 0) {
      items.addAll(results);
    }
    notifyDataSetChanged();
  }

  /**
   * Returns null for a position at or past the end instead of throwing.
   */
  public AgreementInfo getItem(int position) {
    return getItemCount() > position ? items.get(position) : null;
  }

  @Override
  public int getItemCount() {
    return CollectionUtils.size(items);
  }

  @NonNull
  @Override
  public LoginRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new LoginRecordViewHolder(
        inflater.inflate(R.layout.item_login_record, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull LoginRecordViewHolder holder, int position) {
    AgreementInfo item = getItem(position);
    // 类型
    holder.typeView.setText(getCutypeName(item.getCuType()));
    // ip
    holder.ipView.setText(item.getLoginIp());
    holder.timeView.setText(item.getAgreeTime());
  }

  /**
   * Only 2 (iOS) and 3 (Android) have labels here. Any other value, for example 1 or 4, falls back
   * to the unknown label.
   */
  private int getCutypeName(int cutype) {
    if (cutype == 2) {
      return R.string.cutype_ios;
    } else if (cutype == 3) {
      return R.string.cutype_android;
    } else {
      return R.string.cutype_unknow;
    }
  }

  /**
   * ViewHolder
   */
  protected class LoginRecordViewHolder extends RecyclerView.ViewHolder {

    private TextView typeView;

    private TextView ipView;

    private TextView timeView;

    public LoginRecordViewHolder(@NonNull View itemView) {
      super(itemView);
      typeView = (TextView) itemView.findViewById(R.id.item_login_record_tv_type);
      ipView = (TextView) itemView.findViewById(R.id.item_login_record_tv_ip);
      timeView = (TextView) itemView.findViewById(R.id.item_login_record_tv_time);
    }
  }
}
