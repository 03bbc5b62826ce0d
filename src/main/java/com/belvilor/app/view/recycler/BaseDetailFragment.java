/*
 * Drives a detail screen whose first recycler row is a header showing one content object, with the
 * list below it paged by the parent class. The content object is filled in place from the intent
 * in handleIntent, from a returned string in onActivityResult, or through updateContent. Each
 * update stamps lastUpdateTime and redraws the header. DetailHeaderHolder compares its own
 * last-shown time to that stamp, so a rebind only redraws after a newer update. A refresh flag
 * read from the intent is held until consumePendingRefresh runs it.
 */
package com.belvilor.app.view.recycler;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import lib.kit.app.R;
import app.resource.ResourceDetail;
import app.file.LogUtils;
import lib.kit.app.widget.menu.MoreMenu;
import com.belvilor.app.core.base.BaseActivity;
import com.belvilor.app.view.widget.HeaderFooterRecyclerView;
import app.device.StringUtils;
import net.valnelor.content.Identifiable;
import net.valnelor.content.ObjectSink;

/**
 * 普通详情控制器
 *
 */
public abstract class BaseDetailFragment<T extends ResourceDetail, V extends Identifiable & ObjectSink>
        extends BaseRecyclerFragment<V> {

    /**
     * 详情请求码
     */
    public static final int REQUEST_DETAIL = 0x10;

    /**
     * 包含更新
     */
    public static final String EXTRA_COMMENT = "x_comment";

    /**
     * Filled in place by parseFrom and copyFrom and never reassigned here, so it must be set
     * before handleIntent or a detail result arrives.
     */
    protected T contentInfo;

    /**
     * Created in initViews and installed as the recycler's header, so it sits at adapter position
     * 0.
     */
    protected DetailHeaderHolder<T> headerHolder;

    /**
     * Null until createMoreMenu first runs, then reused.
     */
    private MoreMenu moreMenu;

    /**
     * Set from the intent's refresh extra and cleared when consumePendingRefresh runs it.
     */
    private boolean needsRefresh = false;

    /**
     * Time of the last content update in milliseconds. It starts at 0, so a holder that has never
     * been shown redraws on its first bind.
     */
    private long lastUpdateTime;

    /**
     * Runs the pending refresh requested through the intent, once.
     */
    public void consumePendingRefresh() {
        // Clearing the flag before the callback makes each request run at most once.
        if (needsRefresh) {
            needsRefresh = false;
            onRefreshRequired();
        }
    }

    protected void onMoreDefault() {
        LogUtils.warn("you should override this method");
    }

    protected void onRefreshRequired() {
        LogUtils.warn("you should override this method");
    }

    /**
     * More menu: alternate action.
     */
    protected void onMoreAlternate() {
        LogUtils.warn("you should override this method");
    }

    protected void refreshAndFinish() {
        refreshHost();
        finishHost();
    }

    /**
     * Position 0 is the header installed in initViews. Marking it changed makes the adapter rebind
     * it, which calls onBindHeader. Does nothing before the views exist.
     */
    protected void refreshHeader() {
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyItemChanged(0);
        }
    }

    /**
     * Passes multi as the alternate flag with no extra listener; see createMoreMenu for caching.
     */
    public MoreMenu getMoreMenu(boolean multi) {
        return createMoreMenu(multi, null);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Runs after the parent initViews, so recyclerView and its adapter already exist. The
        // holder receives the current contentInfo reference, which later updates modify in place.
        headerHolder = createHeaderHolder(view, contentInfo);
        recyclerView.setHeaderViewHolder(headerHolder);
    }

    /**
     * Dispatches a more-menu click to onMoreAlternate when alternate is true, otherwise to
     * onMoreDefault.
     */
    protected class MoreClickListener implements View.OnClickListener {

        boolean alternate;

        /**
         * Constructor.
         */
        public MoreClickListener(boolean more) {
            alternate = more;
        }

        @Override
        public void onClick(View v) {
            if (alternate) {
                BaseDetailFragment.this.onMoreAlternate();
            }
            else {
                BaseDetailFragment.this.onMoreDefault();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parent call above has already passed OK results to handleResult.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_DETAIL && data != null) {
            // An empty result leaves content and header untouched. Otherwise the timestamp moves
            // forward before the header rebinds, so onBindHeader treats the content as newer and
            // redraws.
            String content = data.getStringExtra("data");
            if (!StringUtils.isEmpty(content)) {
                contentInfo.parseFrom(content);
                lastUpdateTime = System.currentTimeMillis();
                refreshHeader();
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        if (intent != null) {
            // 是否包含更新后detail信息
            needsRefresh = intent.getBooleanExtra(EXTRA_COMMENT, false);

            // Writes false back into the intent, so handling the same intent again does not
            // request another refresh.
            intent.putExtra(EXTRA_COMMENT, false);
            contentInfo.parseFrom(intent.getStringExtra("x_bean"));
        }
        // Reports the content to the host even when the intent is null.
        notifyHostEvent(contentInfo);
    }

    /**
     * Apply updated content and refresh the header.
     */
    public void updateContent(T info) {
        // Copies into the existing object, keeping the header holder's reference valid. The
        // pending refresh runs only after the new content is shown.
        contentInfo.copyFrom(info);
        lastUpdateTime = System.currentTimeMillis();
        headerHolder.refreshView();
        consumePendingRefresh();
    }

    /**
     * Create more popup menu.
     */
    public MoreMenu createMoreMenu(boolean alternate, View.OnClickListener other) {
        // Returns null when the fragment has no host activity.
        BaseActivity host = getBaseActivity();
        if (host == null) {
            return null;
        }
        MoreClickListener listener = null;
        if (alternate) {
            listener = new MoreClickListener(true);
        }

        // The menu and toolbar button are created only on the first call; later calls return that
        // menu and ignore the alternate and other arguments. The alternate listener stays null
        // unless alternate is true.
        if (moreMenu == null) {
            MoreClickListener click = new MoreClickListener(false);
            moreMenu = new MoreMenu();
            moreMenu.setListeners(listener, click, other);
            host.addOperButtonDefault(R.drawable.icon_more, moreMenu);
        }

        return moreMenu;
    }

    protected abstract DetailHeaderHolder<T> createHeaderHolder(View headerView, T content);

    /**
     * 该控制器的详情页：Recycler Item holder
     *
     */
    public static abstract class DetailHeaderHolder<T extends ResourceDetail>
            extends HeaderFooterRecyclerView.HeaderViewHolder {

        /**
         * Owning fragment; its lastUpdateTime decides whether onBindHeader redraws.
         */
        protected BaseDetailFragment parentFragment;
        protected T content;
        /**
         * When this holder last drew the content, in milliseconds.
         */
        private long lastShownTime;

        /**
         * Constructor.
         */
        public DetailHeaderHolder(BaseDetailFragment parent, int layoutRes) {
            // Inflates against the fragment's recycler for layout params without attaching,
            // because the adapter adds the header row itself.
            super(LayoutInflater.from(parent.getActivity())
                    .inflate(layoutRes, parent.recyclerView, false));

            parentFragment = parent;
        }

        /**
         * The stamp set here makes the next onBindHeader skip unless the content is updated later.
         */
        public void bindContent(T info) {
            content = info;
            lastShownTime = System.currentTimeMillis();
            refreshView();
        }

        @Override
        public final void onBindHeader() {
            LogUtils.getCallerInfo();
            // Strictly greater. Example: an update at 1000 and a showing at 1005 skips, while a
            // showing at 1000 or earlier redraws.
            if (lastShownTime > parentFragment.lastUpdateTime) {
                LogUtils.debug("already shown last update contentInfo.");
                return;
            }

            lastShownTime = System.currentTimeMillis();
            refreshView();
        }

        /**
         * Refresh item view.
         */
        public abstract void refreshView();
    }
}
