/*
 * Shows the list of phone lives with pull-to-refresh and is the entry point for watching or
 * starting one. Each list request goes through the SDK with this fragment as callback; the result
 * replaces the adapter's entries and ends the refresh indicator. Tapping an entry opens
 * LivePlayFragment only for status 1. The add button requests camera and microphone permission,
 * and LivePermissionCallback opens the push screen when it is granted.
 */
package com.belvilor.smartpark.live;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import app.ui.image.ScreenUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.live.LiveInfo;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 手机直播列表
 */
public class PhoneLiveListFragment extends BaseFragment2 implements ResultCallback<List<LiveInfo>> {
    private PtrFrameLayout refreshLayout;

    private ListView liveListView;

    LiveListAdapter adapter;

    /**
     * Holds only the last request's id, so onDestroyView cancels only the most recent list
     * request.
     */
    private String liveRequestId;

    /**
     * Status 1 is the only playable state. Other entries show a tip dialog instead of opening the
     * player.
     */
    private AdapterView.OnItemClickListener itemClickListener = (parent, v, position, id) -> {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof LiveInfo) {

            LiveInfo liveInfo = (LiveInfo) item;

            if (liveInfo.getLiveStatus() == 1) {
                startPlayActivity(liveInfo.getLiveId(), liveInfo.getLiveTitle());
            } else {
                showTipDialog(R.string.module_phone_live_not_playable, true, null);
            }
        }
    };

    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Lets a pull start only when the list view is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, liveListView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Each pull sends a fresh list request, and onResult ends the refresh.
            requestLiveList();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_module_live_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.main_bottom_tab_phone_live;
    }


    @Override
    public void onShown() {
        super.onShown();

        // An empty adapter triggers the animated auto refresh, whose onRefreshBegin sends the
        // request. Otherwise the list is requested directly.
        if (adapter.getCount() == 0) {
            scheduleAutoRefresh();
        } else {
            requestLiveList();
        }
    }

    public void scheduleAutoRefresh() {
        // The auto refresh runs 100 ms later from the layout's message queue rather than inline.
        refreshLayout.postDelayed(() -> refreshLayout.autoRefresh(false), 100L);
    }

    public final void requestLiveList() {
        liveRequestId = BelvilorSdk.getInstance().queryPhoneLiveList(1, this);
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);

        FragmentActivity host = getActivity();

        // 初始化下拉刷新
        refreshLayout = rootView.findViewById(R.id.layout_ptr_frame);
        ScreenUtils.initRefreshHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(refreshHandler);

        // 初始化视频列表
        liveListView = rootView.findViewById(R.id.live_list_view);
        // The adapter is created here, so onShown depends on this having run before it reads the
        // count.
        adapter = new LiveListAdapter(host);
        liveListView.setAdapter(adapter);
        liveListView.setOnItemClickListener(itemClickListener);

        // CAMERA and RECORD_AUDIO are requested together, and the grant callback opens
        // LivePushFragment.
        rootView.findViewById(R.id.live_add).setOnClickListener(
                v -> getBaseActivity().requestPermissions(new LivePermissionCallback(this),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BelvilorSdk.getInstance().cancelRequester(liveRequestId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming sends a direct request and also schedules an auto refresh, which sends another
        // through onRefreshBegin. Both results go to onResult.
        requestLiveList();

        // 设置自动刷新
        scheduleAutoRefresh();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        requestLiveList();
    }

    private void startPlayActivity(String liveId, String liveTitle) {
        Intent intent = new Intent();
        // These keys are read back by LivePlayFragment.onIntentReceived.
        intent.putExtra("liveId", liveId);
        intent.putExtra("liveTitle", liveTitle);
        PlaceHolderActivity.startFragment(LivePlayFragment.class, intent);
    }

    @Override
    public void onResult(boolean success, int errorCode, List<LiveInfo> result) {
        if (success) {
            // A successful null result keeps the current entries, because setItems ignores null,
            // but the view is still notified.
            adapter.setItems(result);
            adapter.notifyDataSetChanged();
        } else {
            showToast(errorCode);
        }

        // Runs on both success and failure, so the pull header does not stay in its refreshing
        // state.
        refreshLayout.refreshComplete();
    }
}
