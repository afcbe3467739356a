/*
 * Plain holder for a login reply's token, nickname, uid, code, real name and id card number, each
 * with a getter and a setter. It is not Serializable, and nothing here checks or formats the
 * values.
 */
package com.ixtalor.paysdk.bean;

public class LoginUser {

    private String user_play_token;
    private String nickname;
    /**
     * uid is kept as a String, not as a number.
     */
    private String uid;
    /**
     * code is an int, so it reads 0 until it is set.
     */
    private int code;
    private String realname;
    private String idcard;

    public String getUser_play_token() {
        return user_play_token;
    }

    public void setUser_play_token(String user_play_token) {
        this.user_play_token = user_play_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
