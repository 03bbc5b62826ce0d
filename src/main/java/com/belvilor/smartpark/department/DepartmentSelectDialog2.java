/*
 * Bottom dialog, half the screen tall, for picking one organization node from a tree loaded
 * through BelvilorSdk. A horizontal breadcrumb list (nodeAdapter) holds the path from the root,
 * and the lower list (deviceAdapter) shows the children of the last path entry. Tapping a row
 * opens it by adding it to the path and loading its children. Tapping a breadcrumb goes back up
 * and trims the path, and the detail button toggles a single selected row. On confirm the callback
 * gets the selected id and a ">>"-joined path label, and requestId tracks the one request in
 * flight so it can be cancelled.
 */
package com.belvilor.smartpark.department;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.http.protocol.adapterbean.TitleData;
import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.organization.OrganizationTreeNode;

import app.device.StringUtils;
import app.view.adapter.TitleAdapter;
import app.decoration.DividerItemDecoration;

/**
 * 组织树选择弹出框。
 */
public class DepartmentSelectDialog2 extends BaseDialog.DialogController {

    // 路径导航
    private RecyclerView nodeList;

    // 下面设备列表
    private RecyclerView deviceList;

    // 关闭按钮
    private ImageView closeButton;

    // 取消按钮与确认按钮
    private TextView cancelButton, confirmButton;

    // 导航adapter
    private TitleAdapter nodeAdapter;

    // 设备列表adapter
    private DepartmentNodeAdapter deviceAdapter;

    /**
     * Id of the latest tree request; it is replaced on each load and used to cancel that request
     * on reload or dismiss.
     */
    private String requestId;

    /**
     * May be null; confirm then just closes the dialog.
     */
    private SelectCallback callback;

    // 当前选中行
    private int selectedIndex = -1;

    /**
     * Receives the chosen node; when the last toggled row was switched back off, confirm passes
     * two empty strings.
     */
    public interface SelectCallback {

        void onSelected(String id, String name);
    }

    public DepartmentSelectDialog2(Context context, SelectCallback callback) {
        super(context);
        this.callback = callback;
        setContentView(R.layout.dialog_tree_select);
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.getScreenHeight() / 2);

        // Views and adapters are set up before the first load, since its response writes into
        // deviceAdapter.
        initViews();
        loadRoot();
    }

    /**
     * 加载根组织。
     */
    private void loadRoot() {
        // Same id as the root breadcrumb entry added in initNodeList, so the lower list starts
        // with that entry's children.
        loadDepartments("332");
    }

    /**
     * 设备列表；该列表变更到父列表会重置。
     */
    private void initDeviceList() {
        deviceAdapter = new DepartmentNodeAdapter(getContext());

        deviceAdapter.setOnChildClickListener(R.id.btn_detail, (parent, view, position) -> {

            // Only one row is selected at a time: with row 2 selected, tapping row 5 clears row 2
            // and sets row 5, while tapping row 5 again just turns it off.
            if (selectedIndex != -1 && selectedIndex != position)
                deviceAdapter.getItem(selectedIndex).setSelected(false);
            deviceAdapter.getItem(position).setSelected(!deviceAdapter.getItem(position).isSelected());
            // selectedIndex keeps the last toggled row even when the toggle turned it off, so
            // confirm checks the row's flag as well.
            selectedIndex = position;
            deviceAdapter.notifyDataSetChanged();
        });

        deviceAdapter.setOnItemClickListener((parent, view, position) -> {

            // A row opens only while the path holds just the root, so the lower list never goes
            // more than one level below it.
            if (nodeAdapter != null && nodeAdapter.getDataSize() > 1) return;
            // 添加节点
            nodeAdapter.addItem(new TitleData(deviceAdapter.getItem(position).getId() + "", deviceAdapter.getItem(position).getLabel()));
            // Scrolls the breadcrumb to its end so the new entry is visible.
            nodeList.smoothScrollToPosition(nodeAdapter.getItemCount());
            nodeAdapter.notifyDataSetChanged();
            loadDepartments(deviceAdapter.getItem(position).getId() + "");
        });
        deviceList.setAdapter(deviceAdapter);
    }

    private void initNodeList() {
        nodeAdapter = new TitleAdapter(getContext());
        nodeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // Tapping an earlier entry loads its children and trims the path after it: with
                // three entries and the root tapped, the loop makes 3 - 0 - 1 = 2 removals,
                // leaving only the root.
                int itemCount = nodeAdapter.getItemCount();
                // 点击的是最后一个，不处理
                if (position == itemCount - 1) {
                    return;
                }

                // 加载对应的节点，删除其他path
                loadDepartments(nodeAdapter.getItem(position).getParentId());
                for (int i = 0; i < itemCount - position - 1; i++) {
                    nodeAdapter.removeItem(nodeAdapter.getItemCount() - 1);
                }
                nodeAdapter.notifyDataSetChanged();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        nodeList.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
            0, R.drawable.arrows_right_ic, 30);
        nodeList.addItemDecoration(dividerItemDecoration);
        nodeList.setAdapter(nodeAdapter);

        // Root of the path; the label built on confirm starts from the path entries.
        nodeAdapter.addItem(new TitleData("332", "示例公司"));
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        nodeList = (RecyclerView) findViewById(R.id.ry_device_node);
        deviceList = (RecyclerView) findViewById(R.id.ry_device_list);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        initNodeList();
        initDeviceList();

        closeButton.setOnClickListener(v -> dismiss());
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> {
            // If no row was ever toggled, the dialog just closes without calling back.
            if (selectedIndex != -1) {
                OrganizationTreeNode node = deviceAdapter.getItem(selectedIndex);
                if (node.isSelected()) {
                    // 回调更换
                    if (callback != null) {

                        // 父节点组装
                        int size = nodeAdapter.getDataSize();
                        // Each path entry's name is joined with ">>", then the selected label is
                        // added: entries A and B with row C selected give "A>>B>>C", and an empty
                        // path gives just "C".
                        String parentNode = "";
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                if (TextUtils.isEmpty(parentNode)) {
                                    parentNode = nodeAdapter.getItem(i).getParentName();
                                } else {
                                    parentNode = parentNode + ">>" + nodeAdapter.getItem(i).getParentName();
                                }
                            }
                        }

                        if (StringUtils.isEmpty(parentNode)) {
                            parentNode = node.getLabel();
                        } else {
                            parentNode = parentNode + ">>" + node.getLabel();
                        }
                        callback.onSelected(node.getId() + "", parentNode);
                    }
                } else {
                    //回调重置选择
                    if (callback != null)
                        callback.onSelected("", "");
                }
            }
            // Every confirm closes the dialog, whether or not a callback ran.
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // 取消请求
        if (!TextUtils.isEmpty(requestId)) {
            // Cancels the outstanding request so its result does not reach the adapter after the
            // dialog is gone.
            BelvilorSdk.getInstance().cancelRequester(requestId);
        }
        super.dismiss();
    }

    /**
     * 加载组织。
     */
    private void loadDepartments(String orgId) {
        // 取消请求
        if (!TextUtils.isEmpty(requestId)) {
            // Cancelling the previous request keeps a slower, older response from replacing the
            // list of the node just opened.
            BelvilorSdk.getInstance().cancelRequester(requestId);
        }
        //取公司组织 332
        requestId = BelvilorSdk.getInstance().getTreeDepartment(orgId, (success, code, data) -> {
            // success and code are not checked, and a null list leaves the current rows in place.
            // A new list resets selectedIndex because old positions no longer apply.
            if (data != null && data.getList() != null) {
                selectedIndex = -1;
                if (deviceAdapter != null)
                    deviceAdapter.setData(data.getList());
            }
        });
    }
}
