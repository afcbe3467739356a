/*
 * Plain holder pairing a feedback message with its reply text and both creation times, all stored
 * as strings. It is not Serializable.
 */
package com.ixtalor.paysdk.bean;

public class FeedBackDetBean {

    private String message;
    /**
     * Reply fields stay null until they are set, so code that shows a reply should expect null.
     */
    private String replymessage;
    private String createtime;
    private String replycreatetime;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReplymessage() {
        return replymessage;
    }

    public void setReplymessage(String replymessage) {
        this.replymessage = replymessage;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getReplycreatetime() {
        return replycreatetime;
    }

    public void setReplycreatetime(String replycreatetime) {
        this.replycreatetime = replycreatetime;
    }
}
