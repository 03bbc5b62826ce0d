/*
 * Holds a single eagerly created instance that getInstance returns; release has no effect.
 */
package com.belvilor.smartpark.preference;

public class AccountInfoHolder {

    private static final String ACCOUNT_INFO_KEY = "info_account";

    private static final AccountInfoHolder instance = new AccountInfoHolder();

    /**
     * 获取唯一实例
     */
    public static AccountInfoHolder getInstance() {
        return instance;
    }

    public void release() {
    }
}
