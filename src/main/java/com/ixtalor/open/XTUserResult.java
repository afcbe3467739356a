/*
 * Plain result holder for login and real-name checks: an int code whose values are listed above,
 * plus user id, nickname, token, ID card number and real name.
 */
package com.ixtalor.open;

/**
 * 登录、实名认证结果
 * code: 1登录成功，-1登录失败，2实名认证成功，3实名状态为1，-2实名认证失败
 */
public class XTUserResult {
    /**
     * Defaults to 0, which is not one of the listed codes, until setCode is called.
     */
    private int code;
    private String uid;
    private String nickname;
    private String token;
    private String idCard;
    private String realName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
