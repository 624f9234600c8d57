package com.elretor.network.packet;

/**
 * One one-to-one message of the 20391 offline-message reply.
 */
public class OfflineChatMsg extends MessagePacket {

    private final int fromCid;
    private final int fromUid;
    private final int toCid;
    private final int toUid;
    private long sendTime;
    private final int msgId;
    private final int msgType;
    private String text;
    private final int direction;
    /** 0 hides the message (no recent entry). */
    private int visibleFlag = 1;

    public OfflineChatMsg(int fromCid, int fromUid, int toCid, int toUid, long sendTime, int msgId,
            int msgType, String text, int direction) {
        this.fromCid = fromCid;
        this.fromUid = fromUid;
        this.toCid = toCid;
        this.toUid = toUid;
        this.sendTime = sendTime;
        this.msgId = msgId;
        this.msgType = msgType;
        this.text = text;
        this.direction = direction;
    }

    public int getFromCid() {
        return fromCid;
    }

    public int getFromUid() {
        return fromUid;
    }

    public int getToCid() {
        return toCid;
    }

    public int getToUid() {
        return toUid;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public long getTime() {
        return sendTime;
    }

    /** The server message id. */
    public int getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** 1 sent by the own user, 2 received. */
    public int getDirection() {
        return direction;
    }

    public int getStatus() {
        return visibleFlag;
    }

    public void setVisibleFlag(int visibleFlag) {
        this.visibleFlag = visibleFlag;
    }
}
