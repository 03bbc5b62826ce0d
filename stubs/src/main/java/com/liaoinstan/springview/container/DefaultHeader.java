package com.liaoinstan.springview.container;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Stand-in for SpringView's DefaultHeader (com.liaoinstan.springview.container.DefaultHeader): the
 * classic pull-down header.
 */
public class DefaultHeader extends ClassicsHeader {

    public DefaultHeader(Context context) {
        super(context);
    }
}
