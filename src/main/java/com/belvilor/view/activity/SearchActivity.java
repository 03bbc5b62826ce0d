/*
 * Search screen that returns a chosen device-tree node to its caller. Text from SearchTitleView is
 * searched by SearchContentView, and its results replace the DeviceListView when a search
 * succeeds. With the "IS_SHOW_TREE_VIEW" extra, the device list initializes itself and comes back
 * when the search text is cleared. Picking a result either locates it in the device list or
 * finishes with RESULT_OK and the node's id, type, name, status and device type as extras.
 */
package com.belvilor.view.activity;

import android.content.Intent;
import android.view.View;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.http.protocol.device.NodeBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.view.recyclerView.DeviceListView;
import com.belvilor.view.searchView.SearchContentView;
import com.belvilor.view.searchView.SearchTitleView;

import app.view.rotation.R;

public class SearchActivity extends BaseActivity {
    /**
     * Set from the "IS_SHOW_TREE_VIEW" extra; only when true does clearing the search text switch
     * back to the device list.
     */
    private boolean treeViewEnabled = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_view;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        boolean treeView = intent.getBooleanExtra("IS_SHOW_TREE_VIEW",false);
        treeViewEnabled = treeView;
        if (treeView){
            // In tree mode the device list is told to initialize itself; without the extra it is
            // left as initView found it.
            if (deviceListView !=null){
                deviceListView.setInitializationAuto(true);
            }
        }


    }

    @Override
    protected void initView() {
        searchTitleView = findViewById(R.id.search_title);
        searchContentView = findViewById(R.id.search_content);
        deviceListView = findViewById(R.id.search_result);
        bindListeners();

    }

    //搜索设备列表点击返回事件
    private void bindListeners() {
        searchTitleView.setOnSearchViewClick(new SearchTitleView.OnSearchTitleListener() {
            @Override
            public void onSearchClick(String value) {
                searchContentView.search(value);
            }

            @Override
            public void onTextCleared() {
                // Without tree mode, clearing the text leaves the current results showing.
                if (treeViewEnabled){
                    setContentVisible(false);
                    setDeviceListVisible(true);
                }
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        searchContentView.setOnSearchContentViewCallBack(new SearchContentView.OnSearchContentViewCallBack() {
            @Override
            public void onNodeClick(NodeBean nodeBean) {
                String id = nodeBean.getId();
                String type = nodeBean.getType();
                String name = nodeBean.getLabel();
                // A node whose type is "1" is selected in the device list instead of being
                // returned. Any other type finishes the screen with that node, passing its status
                // and sub-type.
                boolean IsDevice = "1".equals(nodeBean.getType());
                if (IsDevice){
                    showTreeNode(id,type,name);
                } else {
                    returnNodeResult(id, type, name, nodeBean.getStatus(), nodeBean.getSubType());
                }
            }

            @Override
            public void onSearchFinished(boolean result, String resultMessage, String companion) {
                // A failed search leaves the current view unchanged.
                if (result){
                    setContentVisible(true);
                    setDeviceListVisible(false);
                }

            }
        });

        deviceListView.setDeviceListViewCallBack(new DeviceListView.DeviceListViewCallBack() {
            @Override
            public void onTreeResult(boolean result, String resultMessage, String companion) {

            }

            @Override
            public void onListResult(boolean result, String resultMessage, String companion) {
                if (result){
                    // A successful list load takes over the screen, hiding search results.
                    setContentVisible(false);
                    setDeviceListVisible(true);
                }
            }

            @Override
            public void onDeviceSelected(PayloadBean bean) {
                String id = bean.getDeviceId();
                String name = bean.getDeviceName();
                // Devices picked from the list are always returned with type "2", and their device
                // type fills the sub-type slot that search nodes use.
                returnNodeResult(id, "2", name, bean.getStatus(), bean.getDeviceType());
            }

            @Override
            public void onDetailClick(PayloadBean bean, int position) {

            }

            @Override
            public void onAttached() {

            }
        });


    }

    //设置内容视图显隐
    private void setContentVisible(boolean isVisible) {
        if (searchContentView != null) {
            searchContentView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    //设置列表视图显隐
    private void setDeviceListVisible(boolean isVisible) {
        if (deviceListView != null) {
            deviceListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    //显示列表视图对应元素
    private void showTreeNode(String id, String type, String name) {
        if (deviceListView != null) {
            deviceListView.selectNode(id, type, name);
        }
    }
    //返回所选节点结果
    private void returnNodeResult(String id, String type, String name, int status, int deviceType) {
        // The five NODE_BEAN_* extras carry the node; setResult comes before finish so the caller
        // receives them on close.
        Intent intent = new Intent();
        intent.putExtra("NODE_BEAN_ID", id);
        intent.putExtra("NODE_BEAN_TYPE", type);
        intent.putExtra("NODE_BEAN_NAME", name);
        intent.putExtra("NODE_BEAN_STATUS", status);
        intent.putExtra("NODE_BEAN_DEVICETYPE", deviceType);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Assigned in initView; the visibility and selection helpers still check for null before use.
     */
    private SearchTitleView searchTitleView;
    private SearchContentView searchContentView;
    private DeviceListView deviceListView;

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
