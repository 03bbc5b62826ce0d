/*
 * RecyclerView adapter for LoginRecord entries. It inflates the same row layout as the agreement
 * list and fills it with a client type label, the login IP and the login time. setItems swaps in a
 * new list and triggers a full redraw, and each bind looks up its record through getItem.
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
import com.belvilor.towerlibrary.protocol.login.history.LoginRecord;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆记录适配器
 */
public class LoginRecordListAdapter extends RecyclerView.Adapter<LoginRecordListAdapter.LoginRecordListViewHolder> {

  private List<LoginRecord> items;

  private Context context;

  private LayoutInflater inflater;

  public LoginRecordListAdapter(Context context) {
    this.context = context;
    items = new ArrayList<>();
    inflater = LayoutInflater.from(context);
  }

  /**
   * Clears first, so an empty list leaves the adapter empty. The records are copied into the
   * adapter's own ArrayList, so later changes to results only show after another setItems call.
   */
  public void setItems(List<LoginRecord> results) {
    items.clear();
    if (CollectionUtils.size(results) > 0) {
      items.addAll(results);
    }
    notifyDataSetChanged();
  }

  /**
   * Returns null for a position at or past the end instead of throwing.
   */
  public LoginRecord getItem(int position) {
    return getItemCount() > position ? items.get(position) : null;
  }

  @Override
  public int getItemCount() {
    return CollectionUtils.size(items);
  }

  @NonNull
  @Override
  public LoginRecordListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new LoginRecordListViewHolder(
        inflater.inflate(R.layout.item_login_record, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull LoginRecordListViewHolder holder, int position) {
    LoginRecord item = getItem(position);
    // 类型
    holder.typeView.setText(getCutypeName(item.getCuType()));
    // ip
    holder.ipView.setText(item.getLoginIp());
    // 登录时间
    holder.timeView.setText(item.getLoginTime());
  }

  /**
   * Maps 1 to PC, 2 to iOS, 3 to Android and 4 to web. Anything else, such as 0 or 5, gets the
   * unknown label. The result is a string resource ID, which setText resolves.
   */
  private int getCutypeName(int cutype) {
    if (cutype == 1) {
      return R.string.cutype_pc;
    } else if (cutype == 2) {
      return R.string.cutype_ios;
    } else if (cutype == 3) {
      return R.string.cutype_android;
    } else if (cutype == 4) {
      return R.string.cutype_web;
    } else {
      return R.string.cutype_unknow;
    }
  }

  /**
   * ViewHolder
   */
  protected class LoginRecordListViewHolder extends RecyclerView.ViewHolder {

    private TextView typeView;

    private TextView ipView;

    private TextView timeView;

    public LoginRecordListViewHolder(@NonNull View itemView) {
      super(itemView);
      typeView = (TextView) itemView.findViewById(R.id.item_login_record_tv_type);
      ipView = (TextView) itemView.findViewById(R.id.item_login_record_tv_ip);
      timeView = (TextView) itemView.findViewById(R.id.item_login_record_tv_time);
    }
  }
}
