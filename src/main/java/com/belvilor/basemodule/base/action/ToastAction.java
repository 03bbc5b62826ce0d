package com.belvilor.basemodule.base.action;

import com.belvilor.basemodule.base.titlebar.ToastHost;

/**
 * Short toasts for a screen or a view, shown the way every {@link ToastHost} shows them.
 */
public interface ToastAction extends ToastHost {
}
