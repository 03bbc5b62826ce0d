/*
 * Tabbed screen for snapshot management. getTabs returns a single tab that hosts the snapshot list
 * fragment followed by the video manage fragment.
 */
package com.belvilor.smartpark.ui.module.manage;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.BaseTabActivity;
import com.belvilor.smartpark.videomanage.VideoManageFragment;
import com.belvilor.smartpark.ui.module.me.SnapListFragment;
import com.belvilor.smartpark.widgets.tabs.TabSpec;
import com.belvilor.smartpark.widgets.tabs.TabType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>SnapShotActivity<p>
 * 抓拍管理
 */
public class SnapShotActivity extends BaseTabActivity {
    @Override
    protected List<TabSpec> getTabs() {
        List<TabSpec> list = new ArrayList<>();
        TabSpec tabSnap = new TabSpec();
        tabSnap.iconRes = R.drawable.tab_snap;
        tabSnap.titleRes = R.string.main_bottom_tab_snap_video;

        tabSnap.type = TabType.NORMAL;
        tabSnap.fragments = new BaseFragment2[]{new SnapListFragment(),new VideoManageFragment()};
        list.add(tabSnap);
        return list;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The passed layout id is ignored and the screen is set up from the two layouts given to
        // initLayouts instead, so callers of setContentView cannot choose another layout.
        initLayouts(R.layout.activity_main,R.layout.activity_main_title_hide);
        setFirstLoad(false);
    }
}
