/*
 * Alarm settings screen where the user picks yes or no on two radio buttons and types one or more
 * comma-separated phone numbers. Its confirm action validates the number list. When every entry is
 * valid, it hides the keyboard and passes the text and the yes button's checked state to
 * submitPhone.
 */
package com.belvilor.smartpark.ui.module.alarm;

import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.utils.ToastUtils;

import app.device.StringUtils;

/**
 * 报警设置fragment
 */

public class AlarmSettingFragment extends BaseFragment2 {

    private RadioButton   yesButton;
    private RadioButton   noButton;
    private EditText      mobileEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_setting;
    }

    @Override
    public int getTitleResId() {
        return R.string.me_alarm_setting;
    }

    @Override
    protected void onViewReady(View fragmentRootView) {
        super.onViewReady(fragmentRootView);

        // The confirm listener reads mobileEdit and yesButton, so it depends on these lookups
        // having already run.
        yesButton = (RadioButton)fragmentRootView.findViewById(R.id.rb_yes);
        noButton = (RadioButton)fragmentRootView.findViewById(R.id.rb_no);
        mobileEdit = (EditText)fragmentRootView.findViewById(R.id.et_mobile);
    }

    @Override
    public SparseArray<View.OnClickListener> getLongClickListeners() {
        SparseArray<View.OnClickListener> listeners = super.getLongClickListeners();

        listeners.put(R.string.common_txt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phoneStr = mobileEdit.getText().toString().trim();

                if(StringUtils.isEmpty(phoneStr)) {
                    ToastUtils.showToast(getActivity(), getActivity().getString(R.string.module_phone_cannot_null));
                    showSoftInput(mobileEdit);
                    return;
                }

                // A full-width comma gets its own message because the split below recognises only
                // the ASCII comma.
                if(phoneStr.contains("，")){
                    ToastUtils.showToast(getActivity(), getActivity().getString(R.string.module_phone_a_comma_english));
                    showSoftInput(mobileEdit);
                    return;
                }

                // Only the whole text was trimmed, so in "x, y" the second piece keeps its leading
                // space and fails the check below. A trailing comma is dropped by split, but a
                // doubled comma produces an empty piece, which fails.
                String []phoneArray = phoneStr.split(",");

                for(int i=0; i<phoneArray.length; i++) {

                    // Every piece must be exactly eleven ASCII digits. The first bad piece ends
                    // the handler with a single error message.
                    if(!(phoneArray[i].matches("^[0-9]{11}$"))) {
                        ToastUtils.showToastRes(getActivity(), R.string.module_phone_error);
                        showSoftInput(mobileEdit);
                        return;
                    }
                }

                hideKeyboard();
                // Only yesButton is read. If it is unchecked, false is passed.
                boolean enable = yesButton.isChecked();
                submitPhone(phoneStr, enable);
            }
        });

        return listeners;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        initData();
        super.onStart();
    }

    private void initData() {
    }

    private void submitPhone(String phoneStr, boolean enable) {
    }
}
