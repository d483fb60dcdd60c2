/*
 * Pairs an authorization code string with an int type; both are fixed by the constructor and read
 * through getters, with no setters.
 */
package com.yc.nadalsdk.bean.smart;

public class SmartAuthorizationCode {

    private String authorizationCode;
    private int type;

    public SmartAuthorizationCode(String authorizationCode, int type) {
        this.authorizationCode = authorizationCode;
        this.type = type;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public int getType() {
        return type;
    }
}
