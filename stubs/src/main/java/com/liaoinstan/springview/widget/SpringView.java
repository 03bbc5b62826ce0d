package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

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
            a((com.scwang.smartrefresh.layout.g.e_2) null);
            return;
        }
        a(new com.scwang.smartrefresh.layout.g.e_2() {
            @Override
            public void a(com.scwang.smartrefresh.layout.c.j_2 layout) {
                listener.k();
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.c.j_2 layout) {
                listener.a();
            }
        });
    }

    /** onFinishFreshAndLoad */
    @Override
    public SmartRefreshLayout f() {
        g();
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
