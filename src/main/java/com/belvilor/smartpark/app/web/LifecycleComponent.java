/*
 * Minimal BaseComponent that keeps the Context from init and sets an initialized flag that release
 * clears.
 */
package com.belvilor.smartpark.app.web;

import android.content.Context;

import com.belvilor.smartpark.base.BaseComponent;

public class LifecycleComponent implements BaseComponent {

    protected Context context;

    protected boolean initialized = false;

    @Override
    public void release() {
        this.initialized = false;
    }

    @Override
    public void init(Context context) {
        this.initialized = true;
        this.context = context;
    }
}
