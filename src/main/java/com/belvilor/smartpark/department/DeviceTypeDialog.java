/*
 * Bottom dialog listing device types as KeyValue rows; tapping a row reports it to the listener
 * and closes the dialog. The type list and the highlighted entry can be changed after construction
 * through setTypes and setFilter, which update the adapter once it exists.
 */
package com.belvilor.smartpark.department;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.keyvalue.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>类描述:          设备类型选择弹窗
 */
public class DeviceTypeDialog extends BaseDialog {

    private RecyclerView typeListView;

    private TextView cancelButton;

    private List<KeyValue> typeItems = new ArrayList<>();
    /**
     * Types handed in by the caller. refreshTypes and setTypes show this list, while typeItems
     * only serves as the adapter's empty starting data.
     */
    private List<KeyValue> initialTypes;
    private TypeItemAdapter typeAdapter;
    /**
     * Id passed to the adapter as the selected entry; null until setFilter is called.
     */
    private String filterText;

    private OnTypeSelectListener listener;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param types    设备类型列表
     * @param listener 类型选择回调
     */
    public DeviceTypeDialog(Context context, List<KeyValue> types, OnTypeSelectListener listener) {
        super(context);
        setContentView(R.layout.dialog_select_type_view);
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.listener = listener;
        this.initialTypes = types;
        // initViews must run first, because refreshTypes uses the adapter it creates.
        initViews();
        refreshTypes();
    }

    private void refreshTypes() {
        typeItems.clear();
        if (initialTypes != null) {
            // A null type list leaves the adapter on the empty typeItems given in initViews.
            typeAdapter.setData(initialTypes);
            typeAdapter.setSelectedId(filterText);
        }
    }

    /**
     * 设置选中设备类型
     *
     * @param filterText 选中的类型
     */
    public void setFilter(String filterText) {
        this.filterText = filterText;
        // Empty text is stored but not pushed to the adapter, so it cannot clear an earlier
        // selection.
        if (!TextUtils.isEmpty(filterText)) {
            if (typeAdapter != null) {
                typeAdapter.setSelectedId(filterText);
                typeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置对话框设备类型
     *
     * @param types List<KeyValue>
     */
    public void setTypes(List<KeyValue> types) {
        this.initialTypes = types;
        if (typeAdapter != null) {
            typeAdapter.setData(types);
        }
    }

    private void initViews() {
        typeListView = (RecyclerView) findViewById(R.id.ry_type);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

        cancelButton.setOnClickListener(
                v -> DeviceTypeDialog.this.dismiss());

        typeAdapter = new TypeItemAdapter(getContext());

        typeAdapter.setOnItemClickListener(
                (parent, view, position) -> {
                    // The dialog closes after any tap, with or without a listener.
                    if (listener != null) {
                        KeyValue item = typeAdapter.getItem(position);
                        listener.onTypeSelected(parent, view, position, item);
                    }
                    DeviceTypeDialog.this.dismiss();
                });
        // Starts empty; the constructor's refreshTypes then swaps in the real list.
        typeAdapter.setData(typeItems);

        typeListView.setLayoutManager(new LinearLayoutManager(getContext()));
        typeListView.setAdapter(typeAdapter);
    }

    public interface OnTypeSelectListener {
        /**
         * onTypeSelected
         *
         * @param recyclerView 列表
         * @param view         点击的条目
         * @param position     条目位置
         * @param typeData     选中的类型
         */
        void onTypeSelected(RecyclerView recyclerView, View view, int position, KeyValue typeData);
    }
}
