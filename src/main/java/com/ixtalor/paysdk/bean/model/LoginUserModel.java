/*
 * Stores the main account's session: user fields in a UserInfoBean and identity-card fields in a
 * CardInfoBean, both behind null-tolerant getters and setters. Getters fall back to "" or 0 when
 * the backing bean is null, except getIsReport, which falls back to 1. Setters skip null strings,
 * so a value can only be cleared by replacing the bean. XTPayModel, OffLineModel and ZFBPay check
 * the token read here, and the last two also send it. clearUserLoginInfo drops both beans on
 * logout.
 */
package com.ixtalor.paysdk.bean.model;

import android.content.Context;

import com.ixtalor.paysdk.bean.CardInfoBean;
import com.ixtalor.paysdk.bean.UserInfoBean;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

//登陆后保存用户信息
public class LoginUserModel {
    private static LoginUserModel instance;

    /**
     * Public and replaceable from outside, while cardInfo is private and changes only through this
     * class's setters or clearUserLoginInfo.
     */
    public UserInfoBean userInfo = new UserInfoBean();
    private CardInfoBean cardInfo = new CardInfoBean();

    /**
     * Built lazily on the first call, with a second null test inside the class lock so concurrent
     * first callers share one instance.
     */
    public static LoginUserModel getInstance() {
        if (instance == null) {
            synchronized (LoginUserModel.class) {
                if (instance == null) {
                    instance = new LoginUserModel();
                }
            }
        }
        return instance;
    }


    /**
     * Read live from userInfo on each call, so replacing userInfo changes what every later caller
     * sees.
     */
    public String getToken() {
        if(userInfo == null)return "";
        return userInfo.getToken();
    }

    public void setToken(String token) {
        if(userInfo != null && token != null){
            userInfo.setToken(token);
        }
    }

    public String getUsername() {
        if(userInfo == null)return "";
        return userInfo.getUsername();
    }

    public void setUsername(String username) {
        if(userInfo != null && username != null){
            userInfo.setUsername(username);
        }
    }

    public String getMobile() {
        if(userInfo == null)return "";
        return userInfo.getMobile();
    }

    public void setMobile(String mobile) {
        if(userInfo != null && mobile != null){
            userInfo.setMobile(mobile);
        }
    }

    public int getScore() {
        if(userInfo == null)return 0;
        return userInfo.getScore();
    }

    /**
     * The primitive setters (score, expires_in, idCardStatus, isReport) have no null argument to
     * reject and only require the bean to exist.
     */
    public void setScore(int score) {
        if(userInfo != null ){
            userInfo.setScore(score);
        }
    }

    public String getNickname() {
        if(userInfo == null)return "";
        return userInfo.getNickname();
    }

    public void setNickname(String nickname) {
        if(userInfo != null && nickname != null){
            userInfo.setNickname(nickname);
        }
    }

    public int getExpires_in() {
        if(userInfo == null)return 0;
        return userInfo.getExpires_in();
    }

    public void setExpires_in(int expires_in) {
        if(userInfo != null){
            userInfo.setExpires_in(expires_in);
        }
    }

    public String getPortrait() {
        if(userInfo == null)return "";
        return userInfo.getPortrait();
    }

    public void setPortrait(String portrait) {
        if(userInfo != null && portrait != null){
            userInfo.setPortrait(portrait);
        }
    }

    public String getIdcard() {
        if(cardInfo == null)return "";
        return cardInfo.getIdcard() ;
    }

    public void setIdcard(String idcard) {
        if(cardInfo != null && idcard != null){
            cardInfo.setIdcard(idcard);
        }
    }

    public int getIdCardStatus() {
        if(cardInfo == null)return 0;
        return cardInfo.getIdCardStatus();
    }

    public void setIdCardStatus(int idcardstatus) {
        if(cardInfo != null){
            cardInfo.setIdCardStatus(idcardstatus);
        }
    }

    public String getRealname() {
        if(cardInfo == null)return "";
        return cardInfo.getRealname();
    }

    public void setRealname(String realname) {
        if(cardInfo != null && realname != null){
            cardInfo.setRealname(realname);
        }
    }

    public String getPi() {
        if(cardInfo == null)return "";
        return  cardInfo.getPi();
    }

    public void setPi(String pi) {
        if(cardInfo != null && pi != null){
            cardInfo.setPi(pi);
        }
    }

    /**
     * Defaults to 1 rather than 0 when there is no card bean.
     */
    public int getIsReport() {
        if(cardInfo == null)return 1;
        return cardInfo.getIsReport();
    }

    public void setIsReport(int isreport) {
        if(cardInfo != null ){
            cardInfo.setIsReport(isreport);
        }
    }
    public String getEmail() {
        if(userInfo == null)return "";
        return userInfo.getEmail();
    }
    public void setEmail(String email) {
        if(userInfo != null && email != null){
            userInfo.setEmail(email);
        }
    }

    public String getUserMode() {
        if(userInfo == null)return "";
        return userInfo.getUserMode();
    }

    public void setUserMode(String userMode) {
        if(userInfo != null && userMode != null){
            userInfo.setUserMode(userMode);
        }
    }

    public void clearUserLoginInfo(Context context){
        // A session counts as logged in only when the main token is non-empty; otherwise the user
        // just sees a not-logged-in toast and nothing is reset.
        if(TextUtils.isEmpty(LoginUserModel.getInstance().getToken())){
            ToastUtil.show(context,"用户未登录");
            return;
        }
        // Both beans are replaced rather than cleared field by field; LoginSubUserModel is not
        // touched here and has its own clearSubUserLoginInfo.
        userInfo = new UserInfoBean();
        cardInfo = new CardInfoBean();
        ToastUtil.show(context,"已退出登录");
    }
}
