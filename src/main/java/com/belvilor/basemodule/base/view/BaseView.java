/*
 * View contract; BasePresenter reads getContext when a view is attached.
 */
package com.belvilor.basemodule.base.view;

import android.content.Context;

public interface BaseView {
    void initView();

    void releaseView();

    Context getContext();

}
