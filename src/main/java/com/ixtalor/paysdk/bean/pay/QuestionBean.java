package com.ixtalor.paysdk.bean.pay;

public class QuestionBean {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
