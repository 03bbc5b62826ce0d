/*
 * Bottom dialog for picking departments from an organization tree fetched through BelvilorSdk. A
 * horizontal breadcrumb list (pathAdapter) records the levels entered, and a vertical list
 * (treeAdapter) shows the current level's children. Tapping a row with children drills down,
 * tapping a breadcrumb returns to that level, and tapping a leaf's button toggles it in
 * selectedItems. Before any level is shown, its nodes' selected flags are reset from
 * selectedItems, so choices survive navigation. Confirm hands selectedItems to the listener.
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

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.BaseRecyclerViewAdapter;
import com.belvilor.http.protocol.adapterbean.TitleData;
import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.organization.OrganizationNode;

import app.decoration.DividerItemDecoration;
import app.view.adapter.TitleAdapter;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>类描述:          部门选择弹窗
 */
public class DepartmentSelectDialog extends BaseDialog.DialogController {

    private ImageView closeButton;

    private RecyclerView pathListView;

    private RecyclerView deviceListView;

    private TextView cancelButton;

    private TextView confirmButton;

    private TextView selectedNamesText;

    private TextView selectedCountText;

    private TitleAdapter pathAdapter;

    private DepartmentTreeAdapter treeAdapter;

    private String requestId;

    /**
     * Top-level children from the last tree response; breadcrumb navigation searches this list to
     * find a level's nodes.
     */
    private List<OrganizationNode> treeData = new ArrayList<>();

    /**
     * Replaced in the constructor by the caller's own list, so toggles change that list in place
     * and the same object is returned on confirm.
     */
    private List<OrganizationNode> selectedItems = new ArrayList<>();

    private OnSelectListener listener;

    /**
     * 构造方法
     *
     * @param context       上下文
     * @param listener      选择回调
     * @param selectedItems 已选中的部门
     */
    public DepartmentSelectDialog(
            Context context,
            OnSelectListener listener,
            List<OrganizationNode> selectedItems) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_new_tree_select);
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.selectedItems = selectedItems;
        setHeight(ScreenUtils.getScreenHeight() / 2);
        // Views are looked up and wired before initData, because initData writes to the
        // selected-text views and the tree callback uses both adapters.
        initViews();
        initData();
    }

    private void requestTree() {
        // The earlier request id is cancelled before it is overwritten, since dismiss can only
        // cancel the id stored here.
        if (!TextUtils.isEmpty(requestId)) {
            BelvilorSdk.getInstance().cancelRequester(requestId);
        }

        requestId = BelvilorSdk.getInstance().getNewTreeDepartment((success, msg, response) -> {
            OrganizationNode firstNode = null;
            // A missing response or children list leaves both lists empty.
            if (response == null || response.getChildren() == null) {
                return;
            }
            treeData = response.getChildren();
            // The starting level is the top-level node with organization id "332"; if none
            // matches, nothing is shown.
            for (OrganizationNode node : treeData) {
                if (node.getOrganizationId().equals("332")) {
                    firstNode = node;
                    break;
                }
            }

            if (firstNode != null) {
                if (pathAdapter != null) {
                    // That node becomes the first breadcrumb, and its children become the first
                    // list shown.
                    pathAdapter.addItem(
                            new TitleData(firstNode.getOrganizationId() + "", firstNode.getOrganizationName()));
                }
                if (treeAdapter != null && firstNode.getChildren() != null) {
                    // The first level is marked from selectedItems before display, like deeper
                    // levels.
                    syncCheckedState(firstNode.getChildren(), selectedItems);
                    treeAdapter.setData(firstNode.getChildren());
                }
            }
        });
    }

    private void initData() {
        requestTree();
        updateSelectedText(selectedItems);
    }

    private void initDeviceList() {
        treeAdapter = new DepartmentTreeAdapter(getContext());
        treeAdapter.setOnChildClickListener(R.id.btn_detail,
                (parent, view, position) -> {

                    // The node's current flag decides the action before the flag is flipped below:
                    // selected means remove, unselected means add.
                    OrganizationNode organizationNode = treeAdapter.getItem(position);
                    if (treeAdapter.getItem(position).isSelected()) {
                        OrganizationNode targetNode = null;
                        // Matching is by organization id because the list may hold node objects
                        // passed in by the caller; if there are duplicates, the last match is
                        // removed.
                        for (OrganizationNode node : selectedItems) {
                            if (node.getOrganizationId().equals(organizationNode.getOrganizationId())) {
                                targetNode = node;
                            }
                        }
                        if (targetNode != null) {
                            selectedItems.remove(targetNode);
                        }
                    } else {
                        selectedItems.add(organizationNode);
                    }
                    updateSelectedText(selectedItems);
                    // Flipped after the list is updated, so the icon and selectedItems agree once
                    // the list refreshes.
                    treeAdapter.getItem(position).setSelected(!treeAdapter.getItem(position).isSelected());
                    treeAdapter.notifyDataSetChanged();
                });

        treeAdapter.setOnItemClickListener((parent, view, position) -> {
            OrganizationNode organizationNode = treeAdapter.getItem(position);
            //更新树
            List<OrganizationNode> children = organizationNode.getChildren();
            // Only rows with children drill down. A tap on a leaf does nothing here, since leaves
            // are toggled through the detail button.
            if (children != null && children.size() > 0) {
                if (pathAdapter != null) {
                    pathAdapter.addItem(
                            new TitleData(
                                    organizationNode.getOrganizationId() + "",
                                    organizationNode.getOrganizationName()));
                    // Scrolls the breadcrumb bar toward its newly added last entry.
                    pathListView.smoothScrollToPosition(pathAdapter.getItemCount());
                    pathAdapter.notifyDataSetChanged();
                }
                if (treeAdapter != null) {
                    // Marked before setData so the new level shows the existing choices.
                    syncCheckedState(children, selectedItems);
                    treeAdapter.setData(children);
                }
            }
        });

        deviceListView.setAdapter(treeAdapter);
    }

    private void initPathList() {
        pathAdapter = new TitleAdapter(getContext());

        pathAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                int itemCount = pathAdapter.getItemCount();
                // Tapping the current, last breadcrumb changes nothing.
                if (position == itemCount - 1) {
                    return;
                }
                // The breadcrumb's getParentId value is looked up in the full tree, and that
                // node's children become the visible level.
                List<OrganizationNode> children =
                        findChildrenById(
                                pathAdapter.getItem(position).getParentId(),
                                treeData);
                syncCheckedState(children, selectedItems);
                treeAdapter.setData(children);
                // 移除点击位置之后的路径节点
                for (int i = 0; i < itemCount - position - 1; i++) {
                    pathAdapter.removeItem(pathAdapter.getItemCount() - 1);
                }
                pathAdapter.notifyDataSetChanged();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pathListView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration decoration =
                new DividerItemDecoration(
                        getContext(), 0, R.drawable.arrows_right_ic, 30);
        pathListView.addItemDecoration(decoration);

        pathListView.setAdapter(pathAdapter);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        pathListView = (RecyclerView) findViewById(R.id.ry_device_node);
        deviceListView = (RecyclerView) findViewById(R.id.ry_device_list);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        selectedNamesText = (TextView) findViewById(R.id.tv_select_content);
        selectedCountText = (TextView) findViewById(R.id.tv_select_tips);

        initPathList();
        initDeviceList();

        closeButton.setOnClickListener(v -> dismiss());
        cancelButton.setOnClickListener(v -> dismiss());

        confirmButton.setOnClickListener(
                v -> {
                    if (listener != null) {
                        listener.onSelected(selectedItems);
                        dismiss();
                    }
                });
    }

    /**
     * Depth-first search: a node whose id matches returns its own children; otherwise its
     * descendants are searched. A match found by recursion ends the search only if it yields a
     * non-empty list, so the search continues past deeper matches that have no children. If
     * nothing is found, the result is an empty list.
     */
    private List<OrganizationNode> findChildrenById(String id, List<OrganizationNode> children) {
        if (CollectionUtils.isEmpty(children)) {
            return new ArrayList<>();
        }
        for (OrganizationNode node : children) {
            if (node.getOrganizationId().equals(id)) {
                return node.getChildren();
            } else {
                List<OrganizationNode> found = findChildrenById(id, node.getChildren());
                if (found != null && !found.isEmpty()) {
                    return found;
                }
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void dismiss() {
        // The stored request id is cancelled on every way out, since the close, cancel and confirm
        // buttons all go through dismiss.
        if (!TextUtils.isEmpty(requestId)) {
            BelvilorSdk.getInstance().cancelRequester(requestId);
        }
        super.dismiss();
    }

    /**
     * 根据已选列表标记节点的选中状态
     *
     * @param children      待标记的节点
     * @param selectedItems 已选中的节点
     */
    private void syncCheckedState(
            List<OrganizationNode> children, List<OrganizationNode> selectedItems) {
        // With nothing selected, the flags are left untouched rather than cleared.
        if (CollectionUtils.isEmpty(children) || CollectionUtils.isEmpty(selectedItems)) {
            return;
        }
        // Ids are collected once, so each node needs a single contains check.
        List<String> selectedIds = new ArrayList<>();
        for (OrganizationNode node : selectedItems) {
            selectedIds.add(node.getOrganizationId());
        }
        for (OrganizationNode node : children) {
            if (selectedIds.contains(node.getOrganizationId())) {
                node.setSelected(true);
            } else {
                node.setSelected(false);
            }
        }
    }

    private void updateSelectedText(List<OrganizationNode> selectedItems) {
        // An empty selection blanks both the name list and the count.
        if (CollectionUtils.isEmpty(selectedItems)) {
            selectedNamesText.setText("");
            selectedCountText.setText("");
            return;
        }
        selectedNamesText.setText("");
        StringBuffer stringBuffer = new StringBuffer();
        // Names are joined with 、 between them: A, B, C gives "A、B、C" and a single A gives "A".
        // For three items the count line reads 已经选择3个.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (i == 0) {
                if (selectedItems.size() > 1) {
                    stringBuffer.append(selectedItems.get(i).getOrganizationName() + "、");
                } else {
                    stringBuffer.append(selectedItems.get(i).getOrganizationName());
                }
            } else {
                if (i == selectedItems.size() - 1) {
                    stringBuffer.append(selectedItems.get(i).getOrganizationName());
                } else {
                    stringBuffer.append(selectedItems.get(i).getOrganizationName() + "、");
                }
            }
        }
        selectedNamesText.setText(stringBuffer.toString());
        selectedCountText.setText("已经选择" + selectedItems.size() + "个");
    }

    public interface OnSelectListener {
        /**
         * 选择回调
         *
         * @param selectedItems 已选中的部门
         */
        void onSelected(List<OrganizationNode> selectedItems);
    }
}
