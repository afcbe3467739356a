/*
 * Title and description pair for one question. Both Strings are stored and returned unchanged by
 * plain accessors.
 */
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
