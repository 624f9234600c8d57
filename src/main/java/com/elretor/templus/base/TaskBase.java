/*
 * Base for task reply objects with title, timestamp, description, status and protocol fields.
 * Request id and error number are alias accessors over timestamp and status. Subclasses override
 * the title pair to keep the title in their own field.
 */
package com.elretor.templus.base;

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

    /**
     * The parameter is named summary but it fills description, which has no getter here.
     */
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
     * Starts at -1, so getErrNum and getErrorCode return -1 until a reply sets a status.
     */
    private int status = -1;

    // The reply's protocol name; the request id is kept in timestamp and errNum in status.
    private String protocol;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Shares storage with the timestamp, so setting either one overwrites the other.
     */
    public long getReqId() {
        return getTimestamp();
    }

    public void setReqId(long reqId) {
        setTimestamp(reqId);
    }

    public int getErrNum() {
        return getStatus();
    }

    public void setErrNum(int errNum) {
        setStatus(errNum);
    }

    public int getErrorCode() {
        return getStatus();
    }
}
