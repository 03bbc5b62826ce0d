/*
 * Builds a list of assets to lend from scanned codes and submits them as one borrow request. The
 * host activity forwards scan results to onActivityResult, which shows a loading dialog and looks
 * the code up; the returned detail is added to the adapter unless its check-out status is 1 or the
 * adapter refuses it. The confirm button sends the ids of every listed asset, and a success
 * empties the list. The adapter is the shared state, and refreshEmptyState switches between the
 * data and empty layouts after each change. The context from onIntentReceived must be set before
 * initRecycler uses it, and initListener needs the adapter that initRecycler creates.
 */
package com.belvilor.smartpark.ui.module.assets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.ui.module.assets.adapter.AssetListAdapter;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.asset.detail.AssetDetail;

import app.file.LogUtils;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LendAssetsFragment extends BaseFragment2 implements View.OnClickListener {


    private Context context;


    private LinearLayout emptyLayout;

    private RelativeLayout dataLayout;


    private RecyclerView recyclerView;

    private TextView confirmButton;


    private AssetListAdapter adapter;


    /**
     * Creates the adapter, so it must run before initListener registers on it and before any scan
     * result arrives.
     */
    private void initRecycler() {


        adapter = new AssetListAdapter(context);


        recyclerView.setLayoutManager(new LinearLayoutManager(context));


        recyclerView.setAdapter(adapter);


    }


    private void initListener() {


        // Deleting a row can leave the list empty, so the layout toggle is run again.
        adapter.setOnDeleteListener(() -> LendAssetsFragment.this.refreshEmptyState());


        confirmButton.setOnClickListener(this);

    }


    /**
     * Collects the id of every listed asset in list order. With a null or empty list the borrow
     * request is still sent, carrying an empty id list.
     */
    private void submitBorrow() {


        List<String> list = new ArrayList<>();

        List<AssetDetail> assets = adapter.getAssets();


        if (!CollectionUtils.isEmpty(assets)) {

            for (AssetDetail asset : assets) {

                list.add(asset.getAssetId());
            }
        }


        showLoading(getString(R.string.common_loading));

        BelvilorSdk.getInstance().getBorrowAsset(list, (isSuccess, errorCode, result) -> {

            // Loading is dismissed before either outcome, pairing with showLoading above.
            dismissLoading();

            if (isSuccess) {
                ToastUtils.showToastRes(context, R.string.my_assets_asset_lend_submit_tip);

                // Emptying the list on success means the next submission starts from nothing, and
                // the following call then shows the empty layout.
                adapter.clearAssets();

                refreshEmptyState();

            } else {
                ResultNotifier.showResult(errorCode, result);
            }

        });
    }


    /**
     * Shows the data layout when the adapter holds at least one asset and the empty layout
     * otherwise, so exactly one of them is visible afterwards.
     */
    private void refreshEmptyState() {

        if (adapter.getAssetCount() > 0) {

            dataLayout.setVisibility(View.VISIBLE);

            emptyLayout.setVisibility(View.GONE);


        } else {


            dataLayout.setVisibility(View.GONE);

            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    private void initViews(View view) {



        dataLayout = (RelativeLayout) view.findViewById(R.id.rl_assets_lend_data_layout);


        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_assets_lend_empty_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_assets_lend_recycler);

        confirmButton = (TextView) view.findViewById(R.id.tv_assets_lend_confirm);
    }


    /**
     * The caller has already shown a loading dialog, and this callback dismisses it in every
     * outcome, including a failed request.
     */
    private void requestScanDetail(String scanString) {


        BelvilorSdk.getInstance().getScanCodeDetail(scanString, (isSuccess, errorCode, result) -> {

            dismissLoading();

            if (isSuccess && result != null) {


                AssetDetail detail = result.getData();


                // an asset with status 1 cannot be lent
                if (detail != null && detail.getAssetCheckOutStatus() == 1) {


                    ToastUtils.showToastRes(context, R.string.my_assets_asset_lend_tip_one);

                    return;
                }


                // When addAsset returns false the layout is not refreshed and the second tip is
                // shown instead.
                if (adapter.addAsset(detail)) {

                    refreshEmptyState();

                } else {
                    ToastUtils.showToastRes(context, R.string.my_assets_asset_lend_tip_two);
                }


            } else {
                ResultNotifier.showResult(errorCode, result);
            }

        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assets_lend;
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


        // Request and result codes are not checked here because the host activity forwards only
        // request 101 with RESULT_OK; any non-null data starts a lookup.
        if (data != null) {


            // The decoded text arrives under the codedContent extra; a null value is passed on to
            // the lookup unchanged.
            String scanString = data.getStringExtra("codedContent");

            LogUtils.error("tester", " lend scan result : " + scanString);


            // This dialog stays up until the lookup callback in requestScanDetail dismisses it.
            showLoading(getString(R.string.common_requesting));


            requestScanDetail(scanString);

        }
    }

    @Override
    public void onClick(View view) {


        int id = view.getId();


        // Only the confirm button is handled; clicks on any other view do nothing.
        if (id == R.id.tv_assets_lend_confirm) {


            submitBorrow();

        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }
}
