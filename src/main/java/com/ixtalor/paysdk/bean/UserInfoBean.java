/*
 * Holder for a signed-in user's data: token, username, contact details, score, nickname, an int
 * expires_in value, portrait and a user mode string. The accessors store and return values with no
 * checks.
 */
package com.ixtalor.paysdk.bean;

public class UserInfoBean {

    /**
     * The token is held as a plain String in memory; this class neither checks it nor clears it.
     */
    private String token;
    private String username;
    private String mobile;
    /**
     * The score defaults to 0 until it is set, so an unset score reads the same as a real zero.
     */
    private int score;
    private String nickname;
    /**
     * This is an int count with no unit given here. Callers must know the unit before comparing it
     * with a clock.
     */
    private int expires_in;
    private String portrait;
    private String email;
    private String userMode;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserMode() {
        return userMode;
    }

    public void setUserMode(String userMode) {
        this.userMode = userMode;
    }
}
