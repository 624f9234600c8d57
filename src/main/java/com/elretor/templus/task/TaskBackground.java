/*
 * One message in a task's background thread, built on MessageInfo. The peer getters return the
 * to-side ids when set and fall back to the from-side ids when those are 0. setUploadState and
 * setState write the same uploadState field, which getStatus and getState both read, so the last
 * write wins.
 */
package com.elretor.templus.task;

import com.elretor.message.model.MessageInfo;

public class TaskBackground extends MessageInfo {

    private int toCid;
    private int toUid;
    private int ownerId;
    private int fromCid;
    private int fromUid;

    private long time2;

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public int getFromCid() {
        return fromCid;
    }

    public void setFromCid(int fromCid) {
        this.fromCid = fromCid;
    }

    public long getTime2() {
        return time2;
    }

    public void setTime(long time) {
        this.time2 = time;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * For example, toUid 0 and fromUid 42 give 42. TaskParser sets the to-side to the creator, so
     * parsed backgrounds return the creator unless the creator uid is 0.
     */
    public int getPeerUid() {
        if (toUid == 0) {
            return fromUid;
        } else {
            return toUid;
        }
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    /**
     * The cid follows the same rule, but separately from the uid, so a peer can combine a from-cid
     * with a to-uid.
     */
    public int getPeerCid() {
        if (toCid == 0) {
            return fromCid;
        } else {
            return toCid;
        }
    }

    public void setToCid(int toCid) {
        this.toCid = toCid;
    }

    // 附件上传状态：0 已发送，1 失败，4 上传中
    private int uploadState;
    private int flag;
    private int channel;
    private String taskId;

    /**
     * These aliases map onto MessageInfo: content is the text, msgType the type, and senderType
     * the direction.
     */
    public void setContent(String content) {
        setText(content);
    }

    public void setMsgType(int msgType) {
        setType(msgType);
    }

    /**
     * 1 the current user sent it, 2 someone else did.
     */
    public void setSenderType(int senderType) {
        setDirection(senderType);
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * The message lists set the send result here; it is the same state getStatus reads.
     */
    @Override
    public void setState(int state) {
        this.uploadState = state;
    }

    public int getStatus() {
        return uploadState;
    }

    public int getState() {
        return uploadState;
    }

    /**
     * Returns MessageInfo's message id.
     */
    public long getId() {
        return getMsgId();
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
