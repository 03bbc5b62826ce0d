/*
 * Fragment form of the develop screen using the same activity_develop layout; once its view is
 * ready it sets up widgets and then loads data.
 */
package com.belvilor.smartpark.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;

public class DevelopFragment extends BaseFragment2 {

    public DevelopFragment() {
        super();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_develop;
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        initWidgets(view);
        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a ParkMainActivity host is dimmed, which enters media mode and fades its title to
        // alpha 0; other hosts are left as they are.
        if (activity instanceof ParkMainActivity) {
            ParkMainActivity mainFragment = (ParkMainActivity) activity;
            mainFragment.setBackgroundDimmed(true);
        }
    }

    private void loadData() {
    }

    private void initWidgets(View view) {
    }
}
