/*
 * Holder for one wallet record. It holds int ids for the record, its user and a linked money
 * record, along with text for the amount, types, creation time and title. Setters store values,
 * and getters return the display fields unchanged.
 */
package com.ixtalor.paysdk.bean;

public class WalletDetailsBean {

    private int id;
    private int user_id;
    private int transaction_money_records_id;
    /**
     * The amount is a String, so its sign and format are whatever was set; nothing here parses it.
     */
    private String amount;
    /**
     * The type is a String here, while several other beans use an int type.
     */
    private String type;
    private String transaction_money_records_type;
    private String createtime;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setTransaction_money_records_id(int transaction_money_records_id) {
        this.transaction_money_records_id = transaction_money_records_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTransaction_money_records_type(String transaction_money_records_type) {
        this.transaction_money_records_type = transaction_money_records_type;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
