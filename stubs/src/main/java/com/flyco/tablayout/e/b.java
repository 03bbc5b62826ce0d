package com.flyco.tablayout.e;

/**
 * Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout.listener.OnTabSelectListener),
 * under the obfuscated names callers use.
 */
public interface b {

    /** onTabReselect */
    void a(int position);

    /** onTabSelect */
    void b(int position);
}
