/*
 * List adapter for KeyValue items that shows each value as a row and highlights the row whose key
 * equals selectedId. That row gets the selected background and white text, and the others get a
 * transparent background and dark text.
 */
package com.belvilor.smartpark.department;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.keyvalue.KeyValue;

/**
 * 类型选择适配器。
 */
public class TypeItemAdapter extends BaseListAdapter<KeyValue> {

    /**
     * Compared against item keys, not values. Setting it only stores the id, so the caller must
     * refresh the list for rows to restyle.
     */
    private String selectedId;

    public TypeItemAdapter(@NonNull Context context) {
        super(context);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public String getSelectedId() {
        return selectedId;
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new NodeViewHolder(R.layout.adapter_type_item);
    }

    private class NodeViewHolder extends BaseAdapter.ViewHolder {

        private TextView contentText;

        public NodeViewHolder(int resId) {
            super(resId);
            contentText = (TextView) findViewById(R.id.tv_content);
        }

        @Override
        public void onBindView(int position) {

            // An empty value leaves the row's text as it was.
            String name = TypeItemAdapter.this.getItem(position).getValue();
            if (!TextUtils.isEmpty(name)) {
                contentText.setText(name);
            }
            // With no selected id, no styling is applied, so rows keep the layout's look or
            // whatever an earlier bind set.
            if (!TextUtils.isEmpty(getSelectedId())) {
                boolean selected = getSelectedId().equals(TypeItemAdapter.this.getItem(position).getKey());
                contentText.setBackgroundResource(selected ? R.color.color_sel_title : R.color.transparent);
                contentText.setTextColor(selected ? TypeItemAdapter.this.getContext().getResources().getColor(R.color.white) : TypeItemAdapter.this.getContext().getResources().getColor(R.color.color_333333));
            }
        }
    }

}
