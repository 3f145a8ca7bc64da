/*
 * Read-only holder of one token string, with a getter only.
 */
package com.github.telraren.yinian.bean;

public class YNToken extends BaseBean {
    private String token;

    public String getToken() {
        return token;
    }
}
