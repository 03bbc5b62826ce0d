/*
 * Activity showing the activity_develop layout with its back button hidden, then running its view,
 * data and listener setup steps in that order.
 */
package com.belvilor.smartpark.ui.main;

import android.os.Bundle;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;

public class DevelopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop);
        setBackBtnVisible(false);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
    }

    private void initData() {
    }

    private void initView() {
    }
}
