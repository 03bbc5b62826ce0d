package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SpringView (com.liaoinstan.springview.widget.SpringView), under the obfuscated
 * member names its callers use, built on the SmartRefreshLayout stand-in: pulling down calls
 * onRefresh (k()), pulling up calls onLoadmore (a()), and f() = onFinishFreshAndLoad puts it back.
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
                listener.k();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                listener.a();
            }
        });
    }

    /** onFinishFreshAndLoad */
    public SmartRefreshLayout f() {
        closeHeaderOrFooter();
        return this;
    }

    /** SpringView's OnFreshListener, under the obfuscated names its callers use */
    public interface OnFreshListener {

        /** onLoadmore */
        void a();

        /** onRefresh */
        void k();
    }
}
