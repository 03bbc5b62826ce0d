package com.belvilor.smartpark.data.bean.login;

/**
 * An account offered in the login account list.
 */
public class LoginAccount {

    private final String accountName;

    public LoginAccount(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }
}
