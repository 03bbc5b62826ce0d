/*
 * Creates or edits a named round plan: a list of cameras, each with a round time, stored as a
 * RoundPlan whose record id is the plan name and whose camera list is kept as JSON. initView wires
 * the list adapter and the buttons. initData then fills the name field and the list from the
 * stored plan when a "PLANNAME" extra is given. Cameras come from SelectedCameraActivity through
 * onRightClick and can be removed or have their round time changed row by row. savePlan validates
 * the input, writes the plan and finishes with the camera JSON as the result, and after each load,
 * pick or delete the save row is hidden while the list is empty.
 */
package com.belvilor.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.AnyRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.basemodule.base.BaseActivity;
import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.BaseRecyclerAdapter;
import com.belvilor.basemodule.base.titlebar.ActivityStatusHelper;
import com.belvilor.basemodule.base.titlebar.StatusViewHost;
import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.basemodule.db.date.AppDateBase;
import com.belvilor.basemodule.widget.RegexEditText;
import com.belvilor.basemodule.widget.StatusLayout;
import com.belvilor.basemodule.widget.WrapRecyclerView;
import com.belvilor.http.protocol.device.PayloadBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.db.entity.RoundPlan;
import app.view.common.widget.ConfirmDialog;
import app.view.common.widget.InputDialog;
import app.view.adapter.CameraRoundAdapter;
import app.view.config.IntentKeys;
import app.view.rotation.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddPlanActivity extends BaseActivity implements StatusViewHost {
    private LinearLayout controlLayout;
    private RegexEditText planNameEdit;
    private AppCompatButton btnSaveDone;
    private AppCompatButton btnSave;
    private AppCompatButton btnCancel;
    private StatusLayout statusLayout;
    private WrapRecyclerView recyclerView;
    private CameraRoundAdapter adapter;
    /**
     * Name the screen was opened with, null or empty when creating a new plan; savePlan uses it to
     * let an edited plan keep its own name and to drop the old record on rename.
     */
    String planName;

    /**
     * Working selection of cameras for the plan; savePlan counts and serializes it, and
     * onRightClick hands it to the camera picker as the current selection.
     */
    private List<PayloadBean> cameraList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_plan;
    }

    @Override
    protected void initData() {
        // Uses planNameEdit and adapter, so initView must already have assigned them.
        planName = getIntent().getStringExtra("PLANNAME");
        hideLoadingView();
        if (!TextUtils.isEmpty(planName)) {
            planNameEdit.setText(planName);
            // The plan name is the record id, so the stored plan is found by it; its camera JSON
            // is parsed back through a TypeToken, which gives Gson the generic element type
            // List<PayloadBean>.
            RoundPlan roundPlan = AppDateBase.getInstance(getApplicationContext()).roundPlanDao().queryByRecordId(planName);
            List<PayloadBean> noticeList = new Gson().fromJson(roundPlan.getCameraInfo()
                    , new TypeToken<List<PayloadBean>>() {
                    }.getType());
            cameraList.clear();
            cameraList.addAll(noticeList);
            adapter.setData(cameraList);
        }
        // With no cameras the save and cancel row is hidden, so a plan cannot be saved until
        // cameras are added through onRightClick.
        if (cameraList == null || cameraList.size() == 0){
            hideStatusView();
            controlLayout.setVisibility(View.GONE);
        } else {
            showContentView();
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void initView() {
        controlLayout = findViewById(R.id.ll_control);
        planNameEdit = findViewById(R.id.et_plan_name);
        btnSaveDone = findViewById(R.id.btn_save_done);
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);
        statusLayout = findViewById(R.id.hl_layout);
        recyclerView = findViewById(R.id.recyclerview_round);
        // Row actions are bound by child view id: the delete icon and the round time text each get
        // their own listener.
        adapter = new CameraRoundAdapter(getContext());
        //点击删除列表子项
        adapter.setOnItemChildClickListener(R.id.im_btn_delete, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, final int position) {
                // The confirm dialog shows the camera's device name, and position is the row index
                // captured when the row was clicked.
                new ConfirmDialog.Builder(getActivity())
                        .setMessage(adapter.getItem(position).getDeviceName())
                        .setTitle(R.string.module_rotation_camera_delete)
                        .setPositiveText(getString(R.string.common_confirm))
                        .setNegativeText(getString(R.string.common_cancel))
                        .setListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Removing at position and then rebinding from position onward
                                // keeps the later rows' bound positions in step with the shortened
                                // data, so their next clicks address the right item.
                                adapter.getData().remove(position);
                                adapter.notifyItemRemoved(position);
                                adapter.notifyItemRangeChanged(position, adapter.getData().size());

                                // Same empty rule as initData, so deleting the last camera hides
                                // the save row again.
                                if (cameraList == null || cameraList.size() == 0){
                                    hideStatusView();
                                    controlLayout.setVisibility(View.GONE);
                                } else {
                                    showContentView();
                                    controlLayout.setVisibility(View.VISIBLE);
                                }

                            }
                            @Override
                            public void onCancel(BaseDialog dialog) {

                            }
                        }).show();
            }
        });
        //点击编辑轮询时间
        adapter.setOnItemChildClickListener(R.id.tv_camera_time, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView recyclerView, View itemView, final int position) {
                // The dialog is not cancelable, so it closes only through the cancel button or an
                // accepted value.
                new InputDialog.Builder(getContext())
                        .setTitle(R.string.module_rotation_time)
                        .setMessage(R.string.module_rotation_time_setting)
                        .setPositiveText(getString(R.string.common_confirm))
                        .setNegativeText(getString(R.string.common_cancel))
                        .setCancelable(false)
                        .setListener(new InputDialog.OnInputListener() {
                            @Override
                            public void onInput(BaseDialog dialog, String text) {
                                try {
                                    // Accepts whole numbers of 10 or more: "15" sets the row's
                                    // round time to 15 and closes the dialog, while "5" keeps it
                                    // open with the hint toast. Empty, non-numeric or
                                    // out-of-int-range text throws NumberFormatException and gets
                                    // the same toast.
                                    Integer i = Integer.valueOf(text);
                                    if (i >= 10){
                                        adapter.getItem(position).setRoundTime(i);
                                        adapter.notifyItemChanged(position);
                                        dialog.dismiss();
                                    } else {
                                        showToastResource(R.string.module_rotation_time_setting);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    showToastResource(R.string.module_rotation_time_setting);
                                }

                            }
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });


        recyclerView.setAdapter(adapter);
        setOnClickListener(btnSaveDone,btnSave,btnCancel);

    }

    @Override
    public void onClick(View v) {
        // Save-and-done finishes with result code 1001, plain save with RESULT_OK, and cancel
        // finishes without setting a result. RoundPlanActivity treats 1001 as use-this-plan-now
        // and RESULT_OK as reload-the-list.
        if (v.getId() == R.id.btn_save_done){
            savePlan(true);

        }else if (v.getId() == R.id.btn_save){
            savePlan(false);

        }else if (v.getId() == R.id.btn_cancel){
            finish();
        }

    }
    @Override
    public void onRightClick(View v) {
        // Sends the current selection under "LIST"; the Serializable cast holds because cameraList
        // is an ArrayList.
        Intent intent = new Intent(AddPlanActivity.this, SelectedCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST",(Serializable) cameraList);
        intent.putExtras(bundle);
        startActivityWithResult(intent, new OnResultCallback() {
            @Override
            public void onResult(int resultCode, @Nullable Intent data) {
                if (resultCode == RESULT_OK) {
                    // The returned list replaces the selection entirely, and a null or empty list
                    // leaves it empty, which hides the save row. Any other result code leaves
                    // everything unchanged.
                    List<PayloadBean> list = (List<PayloadBean>)data.getSerializableExtra("LIST");
                    cameraList.clear();
                    if(list != null && list.size() > 0){
                        cameraList.addAll(list);
                    }
                    adapter.setData(cameraList);
                    if (cameraList == null || cameraList.size() == 0){
                        hideStatusView();
                        controlLayout.setVisibility(View.GONE);
                    } else {
                        showContentView();
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }

    /**
     * Checks run in order, and only the first failure is toasted: the name is non-empty, the name
     * is not already taken by another plan, and there is at least one camera.
     */
    private void savePlan(boolean isToolBack) {
        String planNameString = planNameEdit.getText().toString();
        RoundPlan namesake = AppDateBase.getInstance(getApplicationContext()).roundPlanDao().queryByRecordId(planNameString);
        if (TextUtils.isEmpty(planNameString)){
            showToastResource(R.string.enter_plan_name);

        }else if (namesake != null && !TextUtils.equals(planName, namesake.getRecordId())){
            showToastResource(R.string.enter_plan_name_exist);

        }else if (cameraList == null || cameraList.size() == 0){
            showToastResource(R.string.module_rotation_please_add_camera);

        }else {

            // On rename the record under the old name is deleted before the insert, so the plan
            // moves to the new id instead of leaving a copy behind.
            if (!TextUtils.isEmpty(planName) && !TextUtils.equals(planName,planNameString)){
                AppDateBase.getInstance(getApplicationContext()).roundPlanDao().delete(AppDateBase.getInstance(
                        getApplicationContext()).roundPlanDao().queryByRecordId(planName));
            }
            // A fresh entity is built from the current screen state; the owner is not read from
            // this screen's own extras.
            RoundPlan roundPlan = new RoundPlan();
            roundPlan.setRecordId(planNameString);
            roundPlan.setCameraNum(cameraList.size());
            roundPlan.setCameraInfo(new Gson().toJson(cameraList));
            // The owner comes from the shared IntentKeys.pendingExtra, which RoundPlanActivity sets
            // from its "USER_NAME" extra and filters by.
            roundPlan.setUserName(IntentKeys.pendingExtra);
            AppDateBase.getInstance(getApplicationContext()).roundPlanDao().insert(roundPlan);
            Intent intent = new Intent();
            // The camera JSON is returned under "GET_CAMERA_INFO" for both result codes, so the
            // caller can use the saved plan without reading the database.
            intent.putExtra("GET_CAMERA_INFO", roundPlan.getCameraInfo());
            if (isToolBack) {
                setResult(1001, intent);
            } else {
                setResult(RESULT_OK, intent);
            }
            finish();
        }


    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this screen reads and writes the plan DAO directly.
        return null;
    }

    @Override
    public void showEmptyView(@DrawableRes int iconRes, @StringRes int hintRes, View.OnClickListener listener) {
        // Each StatusViewHost method here only forwards to ActivityStatusHelper, passing this
        // activity.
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
