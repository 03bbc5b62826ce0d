/*
 * Fills a list view with one row per login account, showing the account name and a delete icon.
 * The adapter keeps the caller's list itself rather than a copy. A tap on a row's delete icon is
 * passed, as the row position, to the listener set through setOnDeleteListener, and removing the
 * item is left to that listener.
 */
package com.belvilor.smartpark.ui.startup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.data.bean.login.LoginAccount;
import com.belvilor.smartpark.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 账户列表的Adapter
 **/

public class AccountListAdapter extends BaseAdapter {

    private Context context;

    /**
     * The constructor replaces this empty list with its argument.
     */
    private List<LoginAccount> items = new ArrayList<LoginAccount>();

    private String keyword;

    private OnItemDeleteListener listener;

    public AccountListAdapter(Context context, List<LoginAccount> items) {
        // The application context is kept so the adapter holds no reference to an Activity, and it
        // is only used to inflate rows.
        this.context = context.getApplicationContext();
        this.items = items;
    }

    @Override
    public int getCount() {
        return CommonUtils.sizeOf((Collection) items);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so a new row is inflated only when no old view is handed in.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.account_listview_item,
                    null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.item_text);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_delete);

        LoginAccount item = items.get(position);
        textView.setText(item.getAccountName());
        // A new click listener is set on every bind so it captures this call's position, not the
        // one the recycled row had before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on the delete icon does nothing.
                if (listener != null) {
                    listener.onItemDelete(position);
                }
            }
        });

        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 设置删除事件监听
     *
     * @param listener 删除事件监听
     */
    public void setOnDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 删除Item回调函数
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
