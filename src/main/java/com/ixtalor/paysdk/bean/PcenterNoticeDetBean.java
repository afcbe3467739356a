/*
 * Mutable holder for the detail of one notice. It adds a content body to the id, title,
 * description, type and creation time, and its accessors only store and return values.
 */
package com.ixtalor.paysdk.bean;

public class PcenterNoticeDetBean {

    private int id;
    private String title;
    private String description;
    private String content;
    private int type;
    /**
     * The creation time stays the String it was set with; nothing here parses or formats it.
     */
    private String createtime;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
