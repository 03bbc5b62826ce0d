/*
 * Holds a password-complexity rule: an enable flag, a minimum length, a first-login modification
 * flag and a nested Complexity object with one int per character or repetition check. It extends
 * BaseBean, and unlike the Api classes it implements no endpoint interface and has no getApi. The
 * code here only stores and returns values; it applies none of the rules to a password.
 */
package com.belvilor.http.protocol.passwordrule;

import com.belvilor.http.protocol.base.BaseBean;

public class PasswordRuleBean extends BaseBean {

    /**
     * complexity stays null until set, so a caller must check it before reading any of its flags.
     */
    private Complexity complexity;
    /**
     * isEnable is an int rather than a boolean, so its meaning rests on the numbers the caller
     * compares it against; it is 0 when never set.
     */
    private int isEnable;
    /**
     * minLength is 0 when never set, and no lower or upper bound is enforced here.
     */
    private int minLength;
    /**
     * modifyOnFirstLogin is a boxed Integer, so unlike the int fields it can be null. Unboxing it
     * into an int without a null check throws NullPointerException.
     */
    private Integer modifyOnFirstLogin;

    public Complexity getComplexity() {
        return complexity;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public int getMinLength() {
        return minLength;
    }

    public Integer getModifyOnFirstLogin() {
        return modifyOnFirstLogin;
    }

    public void setComplexity(Complexity complexity) {
        this.complexity = complexity;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public void setModifyOnFirstLogin(Integer modifyOnFirstLogin) {
        this.modifyOnFirstLogin = modifyOnFirstLogin;
    }

    /**
     * Complexity is a static nested class, so it can be created without a PasswordRuleBean
     * instance. Each field is an int flag for one check, and all of them are 0 until set.
     */
    public static class Complexity {

        private int containsDigital;
        private int containsLowercase;
        private int containsNoAccount;
        private int containsNoKeyboardRepeatLetter;
        private int containsNoRepeatLetter;
        private int containsSpecialCharacters;
        private int containsUppercase;

        public int getContainsDigital() {
            return containsDigital;
        }

        public int getContainsLowercase() {
            return containsLowercase;
        }

        public int getContainsNoAccount() {
            return containsNoAccount;
        }

        public int getContainsNoKeyboardRepeatLetter() {
            return containsNoKeyboardRepeatLetter;
        }

        public int getContainsNoRepeatLetter() {
            return containsNoRepeatLetter;
        }

        public int getContainsSpecialCharacters() {
            return containsSpecialCharacters;
        }

        public int getContainsUppercase() {
            return containsUppercase;
        }

        public void setContainsDigital(int containsDigital) {
            this.containsDigital = containsDigital;
        }

        public void setContainsLowercase(int containsLowercase) {
            this.containsLowercase = containsLowercase;
        }

        public void setContainsNoAccount(int containsNoAccount) {
            this.containsNoAccount = containsNoAccount;
        }

        public void setContainsNoKeyboardRepeatLetter(int containsNoKeyboardRepeatLetter) {
            this.containsNoKeyboardRepeatLetter = containsNoKeyboardRepeatLetter;
        }

        public void setContainsNoRepeatLetter(int containsNoRepeatLetter) {
            this.containsNoRepeatLetter = containsNoRepeatLetter;
        }

        public void setContainsSpecialCharacters(int containsSpecialCharacters) {
            this.containsSpecialCharacters = containsSpecialCharacters;
        }

        public void setContainsUppercase(int containsUppercase) {
            this.containsUppercase = containsUppercase;
        }
    }
}
