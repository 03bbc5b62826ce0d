/*
 * Plain BaseFragment2 whose layout id comes unchanged from the base class.
 */
package com.belvilor.smartpark.ui.main;

import com.belvilor.smartpark.base.BaseFragment2;

public class MainFragment extends BaseFragment2 {
    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }
}
