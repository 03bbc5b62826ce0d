package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SpringView (com.liaoinstan.springview.widget.SpringView), built on the
 * SmartRefreshLayout stand-in: pulling down calls onRefresh, pulling up calls onLoadmore, and
 * onFinishFreshAndLoad puts it back.
 */
public class SpringView extends SmartRefreshLayout {

    public enum Type {
        FOLLOW
    }

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The body is empty, so the type is ignored. SpringView uses it to choose how the header and
     * footer move with the content.
     */
    public void setType(Type type) {
    }

    public void setHeader(RefreshHeader header) {
        setRefreshHeader(header);
    }

    public void setFooter(RefreshFooter footer) {
        setRefreshFooter(footer);
    }

    public void setListener(OnFreshListener listener) {
        if (listener == null) {
            setOnRefreshLoadMoreListener(null);
            return;
        }
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                listener.onLoadmore();
            }
        });
    }

    public void onFinishFreshAndLoad() {
        closeHeaderOrFooter();
    }

    public interface OnFreshListener {

        void onLoadmore();

        void onRefresh();
    }
}
