package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class QuestionTypeBean implements Serializable {

    private int id;
    private String name;
    private String icon;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
