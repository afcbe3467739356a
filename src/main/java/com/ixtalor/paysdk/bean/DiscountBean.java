/*
 * Plain data holder for one discount entry, covering amount, threshold, name, range, end time,
 * time limit, an id and an is_receive flag. Unlike most other beans here it is not Serializable,
 * so it cannot be passed as a Serializable Intent extra.
 */
package com.ixtalor.paysdk.bean;

public class DiscountBean {

    private int id;
    /**
     * Amount and threshold are kept as text, so any comparison or arithmetic on them has to parse
     * them first.
     */
    private String amount;
    /**
     * This is an int flag that reads 0 until it is set.
     */
    private int is_receive;
    private String threshold;
    private String name;
    private String range;
    private String endtime;
    private String time_limit;

    public String getAmount() {
        return amount;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getName() {
        return name;
    }

    public String getRange() {
        return range;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }
}
