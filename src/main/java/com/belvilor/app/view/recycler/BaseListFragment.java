/*
 * Sets up an optional pull-to-refresh frame and a header/footer recycler whose footer asks for
 * more pages. It registers itself as both the refresh handler and the load-more handler, and
 * leaves onRefreshBegin empty for subclasses. scrollToTop jumps to the first row and starts a
 * refresh, through the frame when the layout has one and directly otherwise.
 */
package com.belvilor.app.view.recycler;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.belvilor.app.core.base.BaseContentFragment;
import com.belvilor.app.view.loadmore.LoadMoreHandler;
import com.belvilor.app.view.widget.HeaderFooterRecyclerView;
import lib.kit.app.R;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 基本Recycler控制器
 *
 */
public abstract class BaseListFragment extends BaseContentFragment
        implements PtrHandler, LoadMoreHandler {

    /**
     * 刷新加载view
     */
    protected PtrFrameLayout ptrLayout;

    /**
     * Recycler view.
     */
    protected HeaderFooterRecyclerView recyclerView;

    /**
     * Scroll to top and start refreshing.
     */
    public void scrollToTop() {
        LogUtils.getCallerInfo();

        recyclerView.scrollToPosition(0);
        // Without a frame, the refresh callback is called directly with a null frame. With one,
        // autoRefresh is posted to run 100 ms after the scroll request.
        if (ptrLayout == null) {
            onRefreshBegin(null);
        }
        else {
            ptrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh(true);
                }
            }, 100);
        }
    }

    protected void setupRecycler(@NonNull HeaderFooterRecyclerView recyclerView) {
        recyclerView.addDefaultFooter();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the recycler rather than the content view passed in, so a pull starts a refresh
        // only when the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The refresh frame is optional; the recycler view must exist in the layout.
        ptrLayout = view.findViewById(R.id.layout_ptr_frame);
        if (ptrLayout != null) {
            ScreenUtils.setupPtrHeader(getActivity(), ptrLayout);
            ptrLayout.setPtrHandler(this);
        }

        recyclerView = view.findViewById(R.id.recycler_view);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        // The default footer is added here, before the load-more handler is set. A subclass that
        // overrides setupRecycler replaces that footer setup.
        setupRecycler(recyclerView);
        recyclerView.setLoadMoreHandler(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_recycler_refresh;
    }

    protected abstract class InflaterAdapter extends HeaderFooterRecyclerView.HeaderFooterAdapter {

        private LayoutInflater inflater;

        /**
         * Constructor.
         */
        protected InflaterAdapter() {
            // Takes the fragment's recyclerView at construction. If that is still null, attaching
            // is skipped and must happen later through attachTo.
            super(recyclerView);
        }

        public LayoutInflater getInflater() {
            // Created lazily from the host activity and then reused.
            if (inflater == null) {
                inflater = LayoutInflater.from(getActivity());
            }
            return inflater;
        }
    }
}
