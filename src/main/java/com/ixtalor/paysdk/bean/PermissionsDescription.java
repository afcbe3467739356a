/*
 * Immutable triple of a check value, a title and a description, all fixed by the constructor.
 * There are getters but no setters, so an instance never changes after it is created.
 */
package com.ixtalor.paysdk.bean;

public class PermissionsDescription {

    private int check;
    private String title;
    private String description;

    public PermissionsDescription(int check, String title, String description) {
        this.check = check;
        this.title = title;
        this.description = description;
    }

    public int getCheck() {
        return check;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
