/*
 * Lists the round plans saved for one user and lets the user use, edit, delete or add a plan.
 * initView copies the caller's "USER_NAME" extra into the shared IntentKeys.pendingExtra, and
 * initData queries plans by that value, so initView must run first. AddPlanActivity stamps new
 * plans with the same value. Choosing a plan here, or saving one with result code 1001 in
 * AddPlanActivity, finishes this screen with RESULT_OK and the plan's camera JSON under
 * "GET_CAMERA_INFO". A plain RESULT_OK from AddPlanActivity only reloads the list.
 */
package com.belvilor.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.AnyRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.BaseRecyclerAdapter;
import com.belvilor.basemodule.base.titlebar.ActivityStatusHelper;
import com.belvilor.basemodule.base.titlebar.StatusViewHost;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;

import app.db.entity.RoundPlan;
import app.view.common.widget.ConfirmDialog;
import app.view.adapter.RoundPlanAdapter;
import app.view.config.IntentKeys;
import app.view.rotation.R;

import java.util.List;

public class RoundPlanActivity extends BaseActivity implements StatusViewHost {
    private StatusLayout statusLayout;
    private WrapRecyclerView recyclerView;
    private RoundPlanAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_round_plan;
    }


    @Override
    protected void initData() {
        hideLoadingView();
        // Only plans owned by IntentKeys.pendingExtra are loaded. This runs again whenever an add or
        // edit screen returns RESULT_OK, so saved changes appear.
        List<RoundPlan> list= AppDateBase.getInstance(getApplicationContext()).roundPlanDao().queryByUserName(IntentKeys.pendingExtra);
        if (list != null && list.size() > 0){
            adapter.setData(list);
            showContentView();
        } else {
            hideStatusView();
        }

    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.hl_layout);
        recyclerView = findViewById(R.id.recyclerview_round);
        adapter = new RoundPlanAdapter(getContext());
        //点击使用
        adapter.setOnItemChildClickListener(R.id.item_add_rotation_plan_tv_done, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                // The result reuses the launching intent, so its original extras go back to the
                // caller along with the chosen plan's camera JSON.
                Intent intent = getIntent();
                intent.putExtra("GET_CAMERA_INFO", adapter.getItem(position).getCameraInfo());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //点击编辑
        adapter.setOnItemChildClickListener(R.id.item_add_rotation_plan_tv_update, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, int position) {
                Intent intent = new Intent(RoundPlanActivity.this, AddPlanActivity.class);
                // The record id is the plan name, which AddPlanActivity reads as "PLANNAME" to
                // load the plan for editing.
                intent.putExtra("PLANNAME", adapter.getItem(position).getRecordId());
                startActivityWithResult(intent, new OnResultCallback() {
                    @Override
                    public void onResult(int resultCode, @Nullable Intent data) {
                        // RESULT_OK means the plan was saved, so the list is reloaded. 1001 means
                        // save-and-use, so the camera JSON is forwarded to this screen's caller
                        // and both screens close. Cancel or back returns neither code and changes
                        // nothing.
                        if (resultCode == RESULT_OK) {
                            initData();
                        } else if (resultCode == 1001){
                            Intent resultIntent = getIntent();
                            resultIntent.putExtra("GET_CAMERA_INFO", data.getStringExtra("GET_CAMERA_INFO"));
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                    }
                });
            }
        });
        //点击删除
        adapter.setOnItemChildClickListener(R.id.item_add_rotation_plan_tv_delete, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, final int position) {
                // Deletion is confirmed first, with the plan name as the dialog message.
                new ConfirmDialog.Builder(getActivity())
                        .setMessage(adapter.getItem(position).getRecordId())
                        .setTitle(R.string.module_rotation_plan_delete)
                        .setPositiveText(getString(R.string.common_confirm))
                        .setNegativeText(getString(R.string.common_cancel))
                        .setListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // The stored entity is fetched again by record id so the DAO
                                // deletes that row. Only then is the item removed from the adapter
                                // and the following rows rebound to their new positions.
                                AppDateBase.getInstance(getApplicationContext()).roundPlanDao().delete(AppDateBase.getInstance(
                                        getApplicationContext()).roundPlanDao().queryByRecordId(adapter.getData().get(position).getRecordId()));
                                adapter.getData().remove(position);
                                adapter.notifyItemRemoved(position);
                                adapter.notifyItemRangeChanged(position, adapter.getData().size());

                            }
                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        }).show();
            }
        });
        recyclerView.setAdapter(adapter);
        // Set at the end of initView so the owner is in place before initData queries by it.
        // AddPlanActivity writes this same value as the owner of each plan it saves.
        IntentKeys.pendingExtra = getIntent().getStringExtra("USER_NAME");
    }



    @Override
    public void onRightClick(View v) {
        // Opens AddPlanActivity without a "PLANNAME" extra, so it starts an empty new plan; its
        // results are handled the same way as after editing.
        startActivityWithResult(AddPlanActivity.class, new OnResultCallback() {
            @Override
            public void onResult(int resultCode, @Nullable Intent data) {
                if (resultCode == RESULT_OK) {
                    initData();
                } else if (resultCode == 1001){
                    Intent intent = getIntent();
                    intent.putExtra("GET_CAMERA_INFO", data.getStringExtra("GET_CAMERA_INFO"));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; the plan DAO is used directly.
        return null;
    }

    @Override
    public void showEmptyView(@DrawableRes int iconRes, @StringRes int hintRes, View.OnClickListener listener) {
        ActivityStatusHelper.showEmpty(this,iconRes, hintRes, listener);
    }
    @Override
    public void showStatusView(Drawable icon, CharSequence hint, View.OnClickListener listener) {
        ActivityStatusHelper.showStatus(this,icon, hint, listener);
    }
    @Override
    public void showErrorView(View.OnClickListener listener) {
        ActivityStatusHelper.showError(this,listener);
    }
    @Override
    public void showLoadingView(@AnyRes int hintRes) {
        ActivityStatusHelper.showLoading(this,hintRes);
    }
    @Override
    public void showContentView() {
        ActivityStatusHelper.showContent(this);
    }
    @Override
    public void hideLoadingView() {
        ActivityStatusHelper.hideLoading(this);
    }
    @Override
    public void hideStatusView() {
        ActivityStatusHelper.hideStatus(this);
    }
}
