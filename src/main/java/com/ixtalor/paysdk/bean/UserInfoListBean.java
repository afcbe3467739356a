/*
 * Pair of username and password Strings. The setters store both, but only the username can be read
 * back through a getter.
 */
package com.ixtalor.paysdk.bean;

public class UserInfoListBean {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
