/*
 * Describes one file attached to a task. It is filled either from the server by TaskParser or by a
 * sender through the alias setters. setFileName splits the name into base name and extension.
 * state tracks where the file is (1 local, 2 remote), separately from the server's status value,
 * and json keeps the raw server object for this attachment.
 */
package com.elretor.templus.task;

import java.io.Serializable;

public class TaskAttachment implements Serializable {
    private String path;
    private String thumbPath;
    // 谁传的
    private int cid;
    private int uid;
    private long createTime;
    private String id;
    
    private String fileName;
    /**
     * Both start as "" so that isAmr does not fail when no extension was split off.
     */
    private String baseName = "";
    private String extension = "";
    private String url;
    private String thumbUrl;
    private String localUrl;
    private String md5;
    /**
     * size is an int, so TaskParser can only store an Fsize up to Integer.MAX_VALUE. A larger
     * value fails Integer.valueOf there.
     */
    private int size;
    private int position;
    private String taskId;
    private int status;
    /**
     * state 0, the starting value, is neither local nor remote.
     */
    private int state = 0;
    private String json;

    private long voiceTime;

    public void setPath(String path) {
        this.path = path;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isLocal() {
        return state == 1;
    }

    public boolean isRemote() {
        return state == 2;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbUrl) {
        this.thumbPath = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Splits only when the last dot comes after the first character, so "a.tar.gz" gives "a.tar"
     * and "gz". A name without a split keeps any base name and extension set earlier, because they
     * are not reset.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
        if (fileName != null && fileName.lastIndexOf(".") > 0) {
            setBaseName(fileName.substring(0, fileName.lastIndexOf(".")));
            setExtension(fileName.substring(fileName.lastIndexOf(".") + 1));
        }
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * This is a case-sensitive substring test, so "AMR" returns false.
     */
    public boolean isAmr() {
        return getExtension().contains("amr");
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    /**
     * setFromUid sets the uploader uid, and setSendTime sets the create time. getFileId and
     * getFileSize below read id and size.
     */
    public void setFromUid(int fromUid) {
        setUid(fromUid);
    }

    public void setSendTime(long sendTime) {
        setCreateTime(sendTime);
    }

    public String getFileId() {
        return getId();
    }

    public int getFileSize() {
        return getSize();
    }
}
