/*
 * Holds one search record as a plain serializable bean, where each private field is read and
 * written only through its matching getter and setter, with no validation and no defaults beyond
 * Java's zero and null.
 */
package com.garritia.xb.bean.search;

import java.io.Serializable;

public class Search implements Serializable{

    private int appNo;

    private String content;

    private long created;

    /**
     * Held as an int while created and updated are long, so any value placed here must fit in 32
     * bits.
     */
    private int deletedAt;

    private int id;

    private String sortNo;

    private long updated;

    public int getAppNo() {
        return appNo;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public int getDeletedAt() {
        return deletedAt;
    }

    public int getId() {
        return id;
    }

    public String getSortNo() {
        return sortNo;
    }

    public long getUpdated() {
        return updated;
    }

    public void setAppNo(int appNo) {
        this.appNo = appNo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDeletedAt(int deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
