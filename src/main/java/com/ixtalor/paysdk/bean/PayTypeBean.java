/*
 * Serializable holder for one payment option. It stores the option's code and display name, type,
 * password flag, voucher-choice settings, icon, total, a selection string, pay amount, secondary
 * password and an enabled flag. Numbers and flags kept as strings are stored exactly as given.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class PayTypeBean implements Serializable {

    private String pay_code;
    private String pay_code_name;
    private String pay_type;
    private String must_pwd;
    private String has_choose;
    /**
     * Kept as text, so a caller that needs a number must parse it, and Integer.parseInt rejects
     * null or non-digit text.
     */
    private String max_choose_num;
    private String icon;
    /**
     * total is the only int count here, and it starts at 0.
     */
    private int total;
    /**
     * strSelect is a free-form string, and no fixed set of values is enforced here.
     */
    private String strSelect;
    /**
     * The pay amount is text as well, so any arithmetic on it requires parsing first.
     */
    private String pay_amount;
    private String secondaryPwd;
    // A loaded pay type is usable; it is disabled only once vouchers cover the whole price.
    private boolean enabled = true;

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getPay_code_name() {
        return pay_code_name;
    }

    public void setPay_code_name(String pay_code_name) {
        this.pay_code_name = pay_code_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setMust_pwd(String must_pwd) {
        this.must_pwd = must_pwd;
    }

    public String getHas_choose() {
        return has_choose;
    }

    public void setHas_choose(String has_choose) {
        this.has_choose = has_choose;
    }

    public String getMax_choose_num() {
        return max_choose_num;
    }

    public void setMax_choose_num(String max_choose_num) {
        this.max_choose_num = max_choose_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getStrSelect() {
        return strSelect;
    }

    public void setStrSelect(String strSelect) {
        this.strSelect = strSelect;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getSecondaryPwd() {
        return secondaryPwd;
    }

    public void setSecondaryPwd(String secondaryPwd) {
        this.secondaryPwd = secondaryPwd;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
