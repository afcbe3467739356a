/*
 * Serializable data holder for a title, cover, introduce text, label, game name, identification
 * and two ids. Being Serializable lets an instance be put into an Intent extra or a Bundle. Each
 * String field is null and each int field is 0 until its setter runs.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class AdvisoryBean implements Serializable {

    private String identification;
    private int game_id;
    private String title;
    /**
     * Plain int id; a value of 0 also means it was never set, because the class has no other
     * marker for that.
     */
    private int id;
    private String cover;
    private String game_name;
    private String introduce;
    private String label;

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
