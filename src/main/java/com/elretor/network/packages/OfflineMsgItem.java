package com.elretor.network.packages;

import com.elretor.network.packet.OfflineChatMsg;

/**
 * The older copy's name of an offline one-to-one message (20391).
 */
public class OfflineMsgItem extends OfflineChatMsg {

    public OfflineMsgItem(int fromCid, int fromUid, int toCid, int toUid, long time, int msgId,
            int msgType, String msg, int direction) {
        super(fromCid, fromUid, toCid, toUid, time, msgId, msgType, msg, direction);
    }

    public int getFromcid() {
        return getFromCid();
    }

    public int getFromuid() {
        return getFromUid();
    }

    public String getMsg() {
        return getText();
    }

    public int getSrvMsgId() {
        return getMsgId();
    }

    public int getSevMsgId() {
        return getMsgId();
    }

    public int getType() {
        return getMsgType();
    }

    private Long maxReadId;

    /** The highest message id the receiver has read. */
    public void setMaxReadId(Long maxReadId) {
        this.maxReadId = maxReadId;
    }

    public Long getMaxReadId() {
        return maxReadId;
    }
}
