/*
 * Filter screen opened from the door list's search button. It only sets its layout and title, and
 * tapping the search view closes it with finish.
 */
package com.belvilor.smartpark.ui.module.onekeydoor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;

public class OneKeyOpenDoorFilterActivity extends BaseActivity {

    private TextView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_door_filter);

        this.setTitleText(R.string.open_door_search_filter);

        initView();
        initData();
    }

    private void initView() {

        searchView = findViewById(R.id.tv_search);

        bindListeners();
    }

    private void initData() {

    }

    private void bindListeners() {
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the screen; no result is set, so the door list receives nothing
                // back.
                finish();
            }
        });
    }
}
