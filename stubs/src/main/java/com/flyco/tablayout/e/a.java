package com.flyco.tablayout.e;

/**
 * Stand-in for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout.listener.CustomTabEntity),
 * under the obfuscated names callers use.
 */
public interface a {

    /** getTabTitle */
    String b();

    /** getTabSelectedIcon */
    int a();

    /** getTabUnselectedIcon */
    int c();
}
