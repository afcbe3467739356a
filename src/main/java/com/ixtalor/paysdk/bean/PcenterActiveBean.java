/*
 * Mutable holder for one activity list entry: an id, title, description, numeric type, read flag
 * and creation time, each set and read through plain accessors with no checks. It implements
 * Serializable, so an instance can go through Java serialization.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class PcenterActiveBean implements Serializable {

    private int id;
    private String title;
    private String description;
    private int type;
    /**
     * The read state is an int, not a boolean. This class gives its values no meaning, so callers
     * compare them numerically.
     */
    private int is_read;
    private String createtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
