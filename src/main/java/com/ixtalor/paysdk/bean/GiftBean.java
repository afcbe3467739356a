/*
 * Serializable holder for one gift entry. It stores an id and name, the owning game's id, name and
 * icon, a count, a status int, instruction and content text, start and end times, and a key
 * string. Being Serializable lets an instance travel in an Intent extra or a Bundle. Each String
 * is null and each int is 0 until its setter runs.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {

    private int id;
    private String name;
    private int game_id;
    private String game_name;
    private String game_icon;
    /**
     * The count is an int, so it starts at 0 rather than null.
     */
    private int num;
    private int gift_status;
    private String instructions;
    private String content;
    /**
     * Start and end times are plain strings, and nothing here parses or compares them.
     */
    private String starttime;
    private String endtime;
    /**
     * The key is stored exactly as given, with no formatting or checks.
     */
    private String key;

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

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getGift_status() {
        return gift_status;
    }

    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
