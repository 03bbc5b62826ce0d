/*
 * Declares two int constants, CODE_ONE as 1 and CODE_SIX as 6.
 */
package com.belvilor.smartpark.user;

public interface UserConstants {

    public static final int CODE_ONE = 1;
    public static final int CODE_SIX = 6;

}
