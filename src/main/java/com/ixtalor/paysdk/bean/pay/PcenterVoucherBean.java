/*
 * Holder for one voucher. It holds an int id and face value, balance and used-balance Strings, an
 * expiry, a game id and name, int start and end times, and a selection flag. The accessors store
 * and return values unchanged.
 */
package com.ixtalor.paysdk.bean.pay;

public class PcenterVoucherBean {

    private int id;
    private String name;
    /**
     * The face value is an int, while the balance fields are Strings. Comparing 50 with "12.50"
     * therefore needs parsing first.
     */
    private int money;
    private String balance;
    private String expire;
    private int game_id;
    private String gamename;
    private String usebalance;
    /**
     * These times are ints, unlike the longs in PcenterCouponBean. An int tops out at 2147483647,
     * so only values up to that fit.
     */
    private int starttime;
    private int endtime;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getUsebalance() {
        return usebalance;
    }

    public void setUsebalance(String usebalance) {
        this.usebalance = usebalance;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
