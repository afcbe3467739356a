/*
 * Serializable holder for one recommended game: an int id plus text fields for its name, features,
 * icon, introduction, file size, background and url. Each field has a plain getter and setter, and
 * none validates its value.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class RecommendGameBean implements Serializable {

    private int id;
    private String name;
    private String features;
    private String icon;
    private String introduction;
    /**
     * The file size is text, not a number. It is shown as given and cannot be summed or compared
     * numerically without parsing.
     */
    private String filesize;
    private String background;
    /**
     * The url is kept exactly as set; nothing here checks that it is a well-formed address.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
