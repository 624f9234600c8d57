package com.elretor.templus.base;

/**
 * Common task fields. Subclasses may override the title accessors to store the title in a field of
 * their own.
 */
public class TaskBase {

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private String title;
    private long timestamp;
    private String description;

    public void setDescription(String summary) {
        this.description = summary;
    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Status is -1 until setStatus is called.
     */
    private int status = -1;
}
