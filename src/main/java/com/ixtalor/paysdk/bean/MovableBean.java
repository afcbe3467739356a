package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class MovableBean implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
