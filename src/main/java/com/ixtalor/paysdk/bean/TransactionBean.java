/*
 * Holder for one transaction record. The id is an int and every other field is a String: order
 * number, game name, icon, price, pay amount, title, creation time, game server and features. Each
 * value is stored and returned unchanged.
 */
package com.ixtalor.paysdk.bean;

public class TransactionBean {

    /**
     * The id is the only numeric field; it reads 0 until setId is called.
     */
    private int id;
    /**
     * The order number is text, so leading zeros or letters are kept exactly as set.
     */
    private String ordernumber;
    private String game_name;
    private String icon;
    /**
     * The price and the pay amount are separate Strings. Nothing here derives one from the other
     * or parses either.
     */
    private String price;
    private String payamount;
    private String title;
    private String createtime;
    private String game_server;
    private String features;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getGame_server() {
        return game_server;
    }

    public void setGame_server(String game_server) {
        this.game_server = game_server;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }
}
