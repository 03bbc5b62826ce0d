/*
 * Lists the assets the user can return and submits a chosen subset. refreshList, which the host
 * activity calls whenever this page is selected, shows a loading dialog and fetches the list into
 * returnList before handing it to the adapter. A forwarded scan result does not fetch anything; it
 * selects the adapter row whose name matches the scanned text. The confirm button sends the ids of
 * the selected assets, and a success removes those rows. refreshEmptyState then switches between
 * the data layout and the empty view based on the adapter's count. The context from
 * onIntentReceived must be set before initRecycler, and the views must be ready before refreshList
 * runs.
 */
package com.belvilor.smartpark.ui.module.assets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.ui.module.assets.adapter.AssetSelectAdapter;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.asset.list.AssetItem;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnAssetsFragment extends BaseFragment2 implements View.OnClickListener {


    private Context context;


    private RecyclerView recyclerView;

    private TextView confirmButton;


    private EmptyView emptyView;


    private AssetSelectAdapter adapter;


    private RelativeLayout dataLayout;


    /**
     * Cleared and refilled on each successful load, and the same list object is passed to the
     * adapter every time.
     */
    private List<AssetItem> returnList = new ArrayList<>();


    /**
     * Expects the loading dialog shown by refreshList and dismisses it in every outcome. On
     * failure, returnList and the layout keep their previous state.
     */
    private void loadReturnList() {

        BelvilorSdk.getInstance().getReturnAssetList((isSuccess, errorCode, result) -> {

            dismissLoading();

            if (isSuccess && result != null) {


                returnList.clear();


                List<AssetItem> portions = result.getAssetList();


                // A null or empty asset list leaves returnList empty, so refreshEmptyState below
                // shows the no-data view.
                if (!CollectionUtils.isEmpty(portions)) {

                    returnList.addAll(portions);
                }


                adapter.setAssets(returnList);


                refreshEmptyState();


            } else {
                ResultNotifier.showResult(errorCode, result);
            }
        });
    }


    private void initRecycler() {


        adapter = new AssetSelectAdapter(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setAdapter(adapter);


    }


    private void initListener() {


        confirmButton.setOnClickListener(this);
    }

    /**
     * Collects the ids of the selected assets. With nothing selected the return request is still
     * sent, carrying an empty id list.
     */
    private void submitReturn() {


        List<String> list = new ArrayList<>();

        List<AssetItem> selected = adapter.getSelectedAssets();


        if (!CollectionUtils.isEmpty(selected)) {

            for (AssetItem asset : selected) {

                list.add(asset.getAssetId());
            }
        }


        showLoading(getString(R.string.common_loading));

        BelvilorSdk.getInstance().getReturnAsset(list, (isSuccess, errorCode, result) -> {

            dismissLoading();

            if (isSuccess) {

                ToastUtils.showToastRes(context, R.string.my_assets_asset_lend_submit_tip);

                adapter.removeSelected();

                // The id list sent above was built separately, so clearing selected here does not
                // change what was submitted.
                selected.clear();

                refreshEmptyState();

            } else {
                ResultNotifier.showResult(errorCode, result);
            }

        });
    }


    /**
     * With at least one asset the data layout is shown; otherwise the empty view is shown and put
     * into its no-data state.
     */
    private void refreshEmptyState() {

        if (adapter.getAssetCount() > 0) {

            dataLayout.setVisibility(View.VISIBLE);

            emptyView.setVisibility(View.GONE);


        } else {


            dataLayout.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);

            emptyView.showNoData();
        }
    }


    private void initViews(View view) {


        recyclerView = (RecyclerView) view.findViewById(R.id.rv_assets_return_recycler);

        confirmButton = (TextView) view.findViewById(R.id.tv_assets_return_confirm);


        emptyView = (EmptyView) view.findViewById(R.id.ev_smart_refresh_empty);


        dataLayout = (RelativeLayout) view.findViewById(R.id.rl_assets_return_data_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assets_reture;
    }

    /**
     * Public entry point used by the activity. It must not run before onViewReady, because the
     * load callback uses the adapter and the views.
     */
    public void refreshList() {
        showLoading(getString(R.string.common_loading));

        loadReturnList();
    }


    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);


        context = getActivity();

    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);


        initViews(view);


        initRecycler();


        initListener();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Unlike the lend page, no request or loading dialog follows; the scanned text, possibly
        // null, only drives the adapter's selection by name.
        if (data != null) {


            String scanString = data.getStringExtra("codedContent");

            LogUtils.error("tester", " return scan result : " + scanString);


            adapter.selectByName(scanString);

        }
    }

    @Override
    public void onClick(View view) {


        int id = view.getId();


        // Only the confirm button is handled; clicks on any other view do nothing.
        if (id == R.id.tv_assets_return_confirm) {


            submitReturn();

        }

    }


    @Override
    public void onResume() {
        super.onResume();


    }
}
