package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class FeedBackBean implements Serializable {

    private int id;
    private String message;
    private String createtime;
    private int is_read;
    private int status;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getStatus() {
        return status;
    }
}
