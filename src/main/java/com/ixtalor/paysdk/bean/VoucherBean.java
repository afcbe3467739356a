/*
 * Serializable holder for one voucher: an int id, a double money value, expiry, name and
 * description Strings, and a selection flag, all with plain accessors.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class VoucherBean implements Serializable {

    private int id;
    /**
     * The money value is a double here, unlike the String amounts used in several other beans.
     */
    private double money;
    private String expire;
    private String name;
    private String desc;
    /**
     * The selection flag starts false and changes only through setSelected.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public String getExpire() {
        return expire;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
