/*
 * Carries one verification code string, read through a single getter.
 */
package com.github.telraren.yinian.bean;

public class YNVerifyMsg extends BaseBean {
    private String verifyCode;

    public String getVerifyCode() {
        return verifyCode;
    }
}
