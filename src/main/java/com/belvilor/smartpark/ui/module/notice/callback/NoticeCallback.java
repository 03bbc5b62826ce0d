/*
 * Callback contract carrying two boolean flags: an expanded state and an enabled state.
 */
package com.belvilor.smartpark.ui.module.notice.callback;

public interface NoticeCallback {
    void setExpanded(boolean expanded);

    void setEnabledState(boolean enabled);
}
