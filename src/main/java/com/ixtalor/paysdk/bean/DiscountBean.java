package com.ixtalor.paysdk.bean;

public class DiscountBean {

    private String amount;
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
}
