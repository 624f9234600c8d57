/*
 * A mutable holder for one offline group chat message: its type, the sender's cid and uid, a time,
 * a message id and the text. It is filled through setters and read back only via toString.
 */
package com.elretor.network.offline;

public class OfflineQgroupChatMsg
{

    private int type;

    private int fromCid;

    private int fromUid;

    private int time;

    private int msgId;

    private String msg;

    @Override
    public String toString()
    {
        return "OfflineQgroupChatMsg [type=" + type + ", from_cid=" + fromCid + ", from_uid="
                + fromUid + ", time=" + time + ", msgid=" + msgId + ", msg=" + msg+"]" ;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setFromCid(int fromCid)
    {
        this.fromCid = fromCid;
    }

    public void setFromUid(int fromUid)
    {
        this.fromUid = fromUid;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    public void setMsgId(int msgId)
    {
        this.msgId = msgId;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

}
