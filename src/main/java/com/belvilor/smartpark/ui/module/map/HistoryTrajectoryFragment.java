/*
 * Shows the digital map's history trajectory page by inflating its layout; the fragment holds no
 * state or logic of its own.
 */
package com.belvilor.smartpark.ui.module.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment;

/**
 * 名称: 数字地图 - 历史轨迹 <br>
 */
public class HistoryTrajectoryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_map_history, container, false);
    }
}
