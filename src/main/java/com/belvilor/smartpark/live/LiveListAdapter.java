/*
 * Feeds a list view with live-stream entries, kept in the adapter's own list and refilled by
 * setItems. getView builds a row for each position. It fills in the title, publisher name and
 * publish time, and shows at most one of three status indicators, chosen by the entry's live
 * status. Callers call notifyDataSetChanged after setItems so the view redraws.
 */
package com.belvilor.smartpark.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.live.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {

    private Context context;

    private List<LiveInfo> items;

    public LiveListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * A null result is ignored and the previous entries stay. A non-null result, even an empty
     * one, replaces all of them.
     */
    public void setItems(List<LiveInfo> result) {
        if (result != null) {
            items.clear();
            items.addAll(result);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LiveInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids do not stay stable across a setItems call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveInfo item = getItem(position);
        // A new row is inflated on each call; the passed convertView is replaced rather than
        // reused.
        convertView = View.inflate(context, R.layout.phone_live_list_item, null);

        ViewHolder holder = new ViewHolder();
        holder.titleView = convertView.findViewById(R.id.live_title);
        holder.coverView = convertView.findViewById(R.id.live_cover);

        // All three indicators start hidden, so only the one picked below can become visible.
        convertView.findViewById(R.id.prepare_live).setVisibility(View.GONE);
        convertView.findViewById(R.id.prepared_live).setVisibility(View.GONE);
        convertView.findViewById(R.id.stopped_live).setVisibility(View.GONE);

        // Status 0, 1 and 2 select prepare_live, prepared_live and stopped_live. Any other value
        // leaves statusView null, so no indicator shows, and the null check below skips it.
        switch (item.getLiveStatus()) {
            case 0: {
                holder.statusView = convertView.findViewById(R.id.prepare_live);
                break;
            }
            case 1: {
                holder.statusView = convertView.findViewById(R.id.prepared_live);
                break;
            }
            case 2: {
                holder.statusView = convertView.findViewById(R.id.stopped_live);
                break;
            }
            default:
                break;
        }

        holder.publisherNameView = convertView.findViewById(R.id.live_publisher_name);
        holder.publishTimeView = convertView.findViewById(R.id.live_publisher_datetime);
        convertView.setTag(holder);

        holder.titleView.setText(item.getLiveTitle());
        if (holder.statusView != null) {
            holder.statusView.setVisibility(View.VISIBLE);
        }
        holder.publisherNameView.setText(item.getPublisherName());
        holder.publishTimeView.setText(item.getPublishTime());

        return convertView;
    }

    /**
     * Holds the row's views. It is stored as the row tag, but getView does not read it back.
     */
    public class ViewHolder {
        TextView titleView;

        ImageView coverView;

        ImageView statusView;

        TextView publisherNameView;

        TextView publishTimeView;
    }
}
