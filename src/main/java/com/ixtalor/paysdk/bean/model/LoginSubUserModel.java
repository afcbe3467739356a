/*
 * Holds the sub-account login data in one process-wide LoginUser behind null-tolerant accessors,
 * and ends a sub-account session. Getters return "" or 0 when loginUser is null, and setters skip
 * null values. clearSubUserLoginInfo must run while the sub token is still set. It sets
 * PostPiService's line status to "1", asks OffLineModel to report going offline (which needs both
 * this token and LoginUserModel's), and only then replaces the LoginUser.
 */
package com.ixtalor.paysdk.bean.model;

import com.ixtalor.paysdk.bean.LoginUser;
import com.ixtalor.paysdk.service.PostPiService;
import com.ixtalor.paysdk.utils.TextUtils;

public class LoginSubUserModel {
    private static LoginSubUserModel instance;

    private LoginSubUserModel() {
    }

    /**
     * Public, so callers may swap it or set it to null; every accessor below checks it before use.
     */
    public LoginUser loginUser = new LoginUser();

    /**
     * Created on the first call; the second null test inside the class lock keeps two racing first
     * callers from building two instances.
     */
    public static LoginSubUserModel getInstance() {
        if (instance == null) {
            synchronized (LoginSubUserModel.class) {
                if (instance == null) {
                    instance = new LoginSubUserModel();
                }
            }
        }
        return instance;
    }


    /**
     * Reads the same field as getUser_play_token, and setToken writes the same field as
     * setUser_play_token.
     */
    public String getToken() {
        if(loginUser == null)return "";
        return loginUser.getUser_play_token();
    }

    /**
     * A null token is ignored rather than stored, so the token can only be cleared by replacing
     * loginUser, as clearSubUserLoginInfo does.
     */
    public void setToken(String token) {
        if(loginUser != null && token != null){
            loginUser.setUser_play_token(token);
        }
    }

    public String getNickname() {
        if(loginUser == null)return "";
        return loginUser.getNickname();
    }

    public void setNickname(String nickname) {
        if(loginUser != null && nickname != null){
            loginUser.setNickname(nickname);
        }
    }

    public String getUid() {
        if(loginUser == null)return "";
        return loginUser.getUid();
    }

    public void setUid(String uid) {
        if(loginUser != null && uid != null){
            loginUser.setUid(uid);
        }
    }

    public int getCode() {
        if(loginUser == null)return 0;
        return loginUser.getCode();
    }

    public void setCode(int code) {
        if(loginUser != null ){
            loginUser.setCode(code);
        }
    }

    public String getUser_play_token() {
        if(loginUser == null)return "";
        return loginUser.getUser_play_token();
    }

    public void setUser_play_token(String user_play_token) {
        if(loginUser != null && user_play_token != null){
            loginUser.setUser_play_token(user_play_token);
        }
    }

    public String getRealName() {
        if(loginUser == null)return "";
        return loginUser.getRealname();
    }

    public void setRealName(String realName) {
        if(loginUser != null && realName != null){
            loginUser.setRealname(realName);
        }
    }

    public String getIdCard() {
        if(loginUser == null)return "";
        return loginUser.getIdcard();
    }

    public void setIdCard(String idCard) {
        if(loginUser != null && idCard != null){
            loginUser.setIdcard(idCard);
        }
    }

    public void clearSubUserLoginInfo(){
        // Returns early when no sub token is set, so the status update and the offline request
        // happen only for an active sub session.
        if(TextUtils.isEmpty(LoginSubUserModel.getInstance().getToken()))return;
        PostPiService.getInstance().setLineStatus("1");
        //下线请求需要子账号token，所以先请求再清空
        OffLineModel.getInstance().requestOffLine();
        // requestOffLine checks the tokens and builds its parameters before it returns, so the
        // fresh LoginUser created here does not affect the request already started.
        loginUser = new LoginUser();
    }
}
