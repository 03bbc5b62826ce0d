/*
 * Collects vehicle search criteria (province prefix, plate remainder, plate colour, brand, owner
 * name and phone) and submits them to BelvilorSdk as a single-page search, then opens
 * InquiryListFragment with the results. onAttach stores the activity as context, onIntentReceived
 * builds the CarSearchFilter from it, and onViewReady binds views, sets hints and wires clicks,
 * with initHints reading the presenter's colour text. Province and colour are chosen through
 * AlarmReportDialog pop-ups. A picked colour's title code is kept in the presenter through
 * setPlateNumber and later copied into the request's colour field.
 */
package com.belvilor.smartpark.ui.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.smartpark.ui.module.report.callback.LoadCallback;
import com.belvilor.smartpark.ui.module.report.dialog.AlarmReportDialog;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.ui.module.search.filter.CarSearchFilter;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.TextHintUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.car.CarInfo;

import app.file.LogUtils;
import app.ui.image.ToastUtils;
import app.device.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆布控
 *
 */
public class InquiryVehicleFragment extends BaseFragment2 implements LoadCallback, View.OnClickListener {
    /**
     * 车辆信息
     */
    private TextView provinceView, colorView;
    /**
     * 布控车辆牌照号
     */
    private EditText numberEdit, brandEdit, nameEdit, phoneEdit;
    /**
     * 确认
     */
    private TextView confirmView;

    /**
     * Supplies the province and colour pick lists, the initial colour text, and the CarInfo
     * request object that submitSearch fills.
     */
    private CarSearchFilter presenter;

    /**
     * The host activity, captured in onAttach; used to build the presenter, show toasts and create
     * pop-up dialogs.
     */
    private Context context;

    /**
     * 界面提示文字设置
     */
    private void initHints() {

        // Reads the presenter, so onIntentReceived must already have created it by the time
        // onViewReady runs.
        colorView.setText(presenter.getColor());

        TextHintUtils.setEditHint(numberEdit, getString(R.string.home_search_inquiry_vehicle_hint_number), 12);

        TextHintUtils.setEditHint(brandEdit, getString(R.string.home_search_inquiry_vehicle_hint_brand), 12);

        TextHintUtils.setEditHint(nameEdit, getString(R.string.home_search_inquiry_vehicle_hint_name), 12);

        TextHintUtils.setEditHint(phoneEdit, getString(R.string.home_search_inquiry_vehicle_hint_phone), 12);

        // The province hint goes on a TextView rather than an edit because the province is picked
        // from a list, not typed.
        TextHintUtils.setTextViewHint(provinceView, getString(R.string.home_search_inquiry_vehicle_hint_province), 12);
    }

    /**
     * 设置点击监听
     */
    private void bindClickListeners() {
        // Only these three views get the listener; the brand, name and phone edits are plain text
        // inputs.
        provinceView.setOnClickListener(this);
        colorView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * 提交查询请求
     */
    private void submitSearch() {
        // 参数校验
        String province = provinceView.getText().toString().trim();
        String number = numberEdit.getText().toString().trim();
        String brand = brandEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // A search needs either both province and plate remainder, or an owner name. For example,
        // an empty province with a name filled in passes; province and number filled with no name
        // passes; an empty province and an empty name shows the tip and returns.
        if (StringUtils.isEmpty(province) || StringUtils.isEmpty(number)) {
            if (StringUtils.isEmpty(name)) {
                ToastUtils.showResource(context, R.string.home_search_inquiry_vehicle_confirm_tip);
                return;
            }
        }

        // The callback calls dismissLoading first on both success and failure.
        showMessage(R.string.common_requesting);

        // 查询请求
        PageInfo2 pageInfo = new PageInfo2();
        // Only the first page of up to 50 matches is requested; later pages are not fetched.
        pageInfo.setPageNum(1);
        pageInfo.setPageSize(50);
        CarInfo carInfo = presenter.getRequest();
        // Province and remainder are joined with no separator, e.g. province P and number "A123"
        // give "PA123"; with no province the remainder is sent alone.
        carInfo.setNumberWithProvince(province + number);
        // The colour code that applyPickedItem stored through setPlateNumber is what fills the
        // request's colour field here.
        carInfo.setColor(presenter.getPlateNumber());
        carInfo.setBrand(brand);
        carInfo.setOwnerName(name);
        carInfo.setPhone(phone);

        LogUtils.error("robin ", " carInfo : " + carInfo);

        BelvilorSdk.getInstance().getCarSearchInfoList(pageInfo, carInfo, ((success, code, result) -> {

            dismissLoading();

            if (success) {
                Intent intent = new Intent();
                intent.putExtra("data_type", "type_vehicle");
                // The cast throws if the returned list type is not Serializable; the
                // "type_vehicle" tag tells the list screen which kind of data it holds.
                intent.putExtra("data_list", (Serializable) result.getList());
                PlaceHolderActivity.startFragment(InquiryListFragment.class, intent);
            } else {
                // On failure the code and result go to ResultNotifier, and no navigation happens.
                ResultNotifier.showResult(code, result);
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inquiry_vehicle;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_search_inquiry_vehicle_title;
    }

    /**
     * 绑定界面组件
     */
    private void bindViews(View view) {
        provinceView = view.findViewById(R.id.tv_vehicle_car_number_province);
        colorView = view.findViewById(R.id.tv_vehicle_car_color);
        numberEdit = view.findViewById(R.id.tv_vehicle_car_number_other);
        brandEdit = view.findViewById(R.id.tv_vehicle_car_brand);
        nameEdit = view.findViewById(R.id.tv_vehicle_car_name);
        phoneEdit = view.findViewById(R.id.tv_vehicle_car_phone);
        confirmView = view.findViewById(R.id.tv_vehicle_car_confirm);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        // Built from the context assigned in onAttach; the fragment itself is passed as the
        // LoadCallback, whose onCompleted does nothing.
        presenter = new CarSearchFilter(this.context, this);
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        // 绑定view
        bindViews(view);
        // 提示符信息设置
        initHints();
        // 点击监听
        bindClickListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = this.getActivity();

        Activity parentActivity = activity;
        // Only a ParkMainActivity host has its background dimming switched off; other hosts are
        // left unchanged.
        if (parentActivity instanceof ParkMainActivity) {
            ((ParkMainActivity) parentActivity).setBackgroundDimmed(false);
        }
    }

    @Override
    public void onCompleted(boolean success) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vehicle_car_color:
                showPicker(colorView, presenter.getColors());
                break;

            case R.id.tv_vehicle_car_confirm:
                // 提交查询
                submitSearch();
                break;

            case R.id.tv_vehicle_car_number_province:
                showPicker(provinceView, presenter.getProvinces());
                break;

            default:
                break;
        }
    }

    /**
     * Opens a pop-up anchored to the tapped view; choosing an entry closes it and writes the
     * choice back to that same view.
     */
    private void showPicker(View anchor, List<AlarmReportItem> items) {
        AlarmReportDialog dialog = new AlarmReportDialog(context, anchor);
        dialog.setReportItems(items);
        dialog.setOnReportSelectListener(item -> {
            dialog.dismiss();
            applyPickedItem(item, anchor);
        });

        dialog.showPopupWindow(anchor);
    }

    private void applyPickedItem(AlarmReportItem item, View anchor) {
        // A null selection changes neither the presenter nor the view.
        if (item == null) {
            return;
        }

        // 车牌颜色
        if (item.getAlarmId() == 5) {
            presenter.setPlateNumber(item.getTitle());
        }

        // The displayed content, such as a province prefix, is what submitSearch later reads back
        // from provinceView.
        if (anchor instanceof TextView) {
            ((TextView) anchor).setText(item.getContent());
        }
    }

}
