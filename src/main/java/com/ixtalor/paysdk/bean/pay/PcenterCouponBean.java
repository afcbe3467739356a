/*
 * Holder for one coupon. It mixes identifiers, money values kept as Strings, long start and end
 * times, an int status, free-text condition, reasons and range, and a selection flag. The
 * accessors store and return values without checks, and nothing keeps the related fields
 * consistent.
 */
package com.ixtalor.paysdk.bean.pay;

public class PcenterCouponBean {

    private int id;
    private int coupon_id;
    private String game_name;
    private int game_id;
    private String name;
    private String amount;
    /**
     * The start fee is a String, like the amount, so comparing the two needs parsing. As text,
     * "10" is less than "9" because '1' sorts before '9'.
     */
    private String startfee;
    /**
     * The times are longs, wide enough for millisecond epoch values; this class does not fix their
     * unit.
     */
    private long starttime;
    private long endtime;
    private int status;
    /**
     * The condition, reasons and range are free text; none of them is checked against the numeric
     * fields.
     */
    private String condition;
    private String reasons;
    private String range;
    private String expire;
    private String money;
    private String desc;
    /**
     * The selection flag starts false and changes only through setSelected.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStartfee() {
        return startfee;
    }

    public void setStartfee(String startfee) {
        this.startfee = startfee;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
