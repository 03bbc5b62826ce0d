package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout 1.1.x SpinnerStyle's constants, under the obfuscated
 * names (com.scwang.smartrefresh.layout.d.c_2.a..e) that callers use.
 */
public final class c_2 {

    public static final SpinnerStyle a = SpinnerStyle.Translate;
    public static final SpinnerStyle b = SpinnerStyle.Scale;
    public static final SpinnerStyle c = SpinnerStyle.FixedBehind;
    public static final SpinnerStyle d = SpinnerStyle.FixedFront;
    public static final SpinnerStyle e = SpinnerStyle.MatchLayout;

    private c_2() {
    }
}
