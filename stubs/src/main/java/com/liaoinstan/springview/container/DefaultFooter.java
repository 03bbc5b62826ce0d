package com.liaoinstan.springview.container;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * Stand-in for SpringView's DefaultFooter (com.liaoinstan.springview.container.DefaultFooter): the
 * classic pull-up footer.
 */
public class DefaultFooter extends ClassicsFooter {

    public DefaultFooter(Context context) {
        super(context);
    }
}
