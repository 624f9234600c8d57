/*
 * Holds one web message: fromUser_cid and fromUser_uid, a contentType code and the content string.
 * It is built in one step by its only constructor, then read or changed field by field. toString
 * prints all four fields for logs.
 */
package com.elretor.network.packages.domain;

public class WebMsgInItem {
    private int fromUser_cid;
    private int fromUser_uid;
    private int contentType;
    private String content;

    /**
     * No value is checked here: contentType is stored as any int, and content may be null, which
     * toString then prints as null.
     */
    public WebMsgInItem(int fromUser_cid, int fromUser_uid, int contentType, String content) {
        this.fromUser_cid = fromUser_cid;
        this.fromUser_uid = fromUser_uid;
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public String toString() {
        return "WebMsgInItem [fromUser_cid=" + fromUser_cid + ", fromUser_uid=" + fromUser_uid
                + ", contentType=" + contentType + ", content=" + content + "]";
    }

    public int getFromUser_cid() {
        return fromUser_cid;
    }

    public void setFromUser_cid(int fromUser_cid) {
        this.fromUser_cid = fromUser_cid;
    }

    public int getFromUser_uid() {
        return fromUser_uid;
    }

    public void setFromUser_uid(int fromUser_uid) {
        this.fromUser_uid = fromUser_uid;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
