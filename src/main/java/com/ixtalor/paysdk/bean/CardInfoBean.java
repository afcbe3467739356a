/*
 * Plain data holder for real-name identity details: a name, an ID card number, a status code, an
 * expiry value, a pi string and a report flag, each read and written through a getter and a
 * setter.
 */
package com.ixtalor.paysdk.bean;

public class CardInfoBean {

    private String realname;
    private String idcard;
    private int idcard_status;
    private int expires_in;
    private String pi;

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

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }
    /**
     * Starts at 1 until setIsReport changes it.
     */
    private int isReport = 1;

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    /**
     * The accessor names use IdCardStatus while the field is idcard_status, so anything mapping by
     * property name sees idCardStatus.
     */
    public int getIdCardStatus(){
        return idcard_status;
    }
    public void setIdCardStatus(int status){
        this.idcard_status = status;
    }

    /**
     * idcard_status is not included in this string.
     */
    @Override
    public String toString() {
        return "CardInfoBean{" +
                "realname='" + realname + '\'' +
                ", idcard='" + idcard + '\'' +
                ", expires_in=" + expires_in +
                ", pi='" + pi + '\'' +
                ", isReport=" + isReport +
                '}';
    }
}
