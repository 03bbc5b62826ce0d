/*
 * Workbench home screen that lists three entry tiles and opens the matching module when one is
 * tapped. When the view is ready, it undims the host if the host is a ParkMainActivity. It then
 * sets up the native player library with a cache folder, builds the RecyclerView and fills it. The
 * menu ids made in createMenuItems are the same constants onItemClick switches on, so the two must
 * change together.
 */
package com.belvilor.smartpark.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.allplayer.AllPlayerJni;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.workbench.HomeItem;
import com.belvilor.smartpark.workbench.HomeSection;
import com.belvilor.smartpark.ui.main.ParkMainActivity;
import com.belvilor.smartpark.ui.module.manage.SnapShotActivity;
import com.belvilor.smartpark.ui.module.realtime.RealtimeBrowseFragment;
import com.belvilor.smartpark.ui.module.replay.ReplayFragment;

import app.file.LogUtils;

/**
 * <p>
 * Description: 管理平台工作台主页界面
 */

public class WorkBenchFragment extends BaseFragment2 implements HomeMenuAdapter.OnItemClickListener {

    private RecyclerView recyclerView;

    /**
     * Set from the host activity in onIntentReceived and used by initRecycler, so it must be
     * assigned before onViewReady runs.
     */
    private Context context;

    private HomeMenuAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_work;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_page_work_bench_title;
    }


    /**
     * Ids 20001 to 20003 are the keys onItemClick dispatches on. A new tile needs a matching case
     * there, or its taps do nothing.
     */
    private HomeSection createMenuItems() {
        HomeSection section = new HomeSection();
        section.setTitle(getString(R.string.home_work_bench_alarm_manage));
        section.addItem(20001, getString(R.string.home_work_bench_browse),
                R.drawable.video_surveillance);
        section.addItem(20002, getString(R.string.home_work_bench_record), R.drawable.video_playback);
        section.addItem(20003, getString(R.string.main_bottom_tab_snap_video), R.drawable.snapshot_video);
        return section;
    }

    private void loadMenu() {
        adapter.setItems(createMenuItems().getItems());
    }

    private void initRecycler(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_home_page_recycler);
        adapter = new HomeMenuAdapter(context, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        context = getActivity();
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        FragmentActivity activity = getActivity();
        if (activity instanceof ParkMainActivity) {
            ((ParkMainActivity) activity).setBackgroundDimmed(false);
        }

        // The libraries are loaded before init is called. The cache path is a subfolder named
        // Caches under the app's external files directory.
        AllPlayerJni.loadLibrariesOnce(null, getContext());
        String cacheDirPath = getActivity().getExternalFilesDir("Caches").getAbsolutePath();
        AllPlayerJni.init(cacheDirPath, 7);

        // The adapter is created in initRecycler, so initRecycler has to run before loadMenu,
        // which calls setItems on it.
        initRecycler(rootView);

        loadMenu();
    }

    @Override
    public void onItemClick(HomeItem item) {
        if (item == null) {
            return;
        }
        LogUtils.debug("onItemClick", " name : " + item.getTitle());
        // Two ids open fragments through PlaceHolderActivity, and the snapshot id starts its own
        // activity. Any other id is ignored.
        switch (item.getItemId()) {
            case 20001:
                PlaceHolderActivity.startFragment(RealtimeBrowseFragment.class);
                break;
            case 20002:
                PlaceHolderActivity.startFragment(ReplayFragment.class);
                break;
            case 20003:
                startActivity(new Intent(getActivity(), SnapShotActivity.class));
                break;

            default:
                break;
        }
    }

}
