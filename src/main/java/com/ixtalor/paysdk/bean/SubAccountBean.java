/*
 * Holder for one sub-account: ids for the account, its game and its user, plus nickname, uid and
 * creation time. It also holds default and status ints and a boolean selection flag. The accessors
 * store and return values with no checks.
 */
package com.ixtalor.paysdk.bean;

public class SubAccountBean {

    private int id;
    private int game_id;
    private int user_id;
    private String nickname;
    private String uid;
    private String createtime;
    /**
     * The default marker is an int; this class gives no meaning to any particular value.
     */
    private int is_default;
    private int status;
    /**
     * This is the only boolean field. Its getter is named isIs_selected because JavaBean naming
     * puts "is" in front of a boolean property named is_selected.
     */
    private boolean is_selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
