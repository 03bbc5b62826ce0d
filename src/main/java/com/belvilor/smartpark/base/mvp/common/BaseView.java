/*
 * View side of the MVP pair; presenters read its host context when attaching.
 */
package com.belvilor.smartpark.base.mvp.common;

import android.content.Context;

/**
 * MVP 模式中的 View
 */
public interface BaseView {
    Context getHostContext();
}
