/*
 * Serializable holder for just an id and a title, with a getter and a setter for each.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class MovableBean implements Serializable {

    private int id;
    private String title;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
