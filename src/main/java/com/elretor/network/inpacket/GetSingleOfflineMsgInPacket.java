/*
 * Decodes a page of offline one-to-one messages into OfflineChatMsg objects, then an optional
 * trailing list of three-int MemberEntry records. The header is transaction id, status, end flag,
 * tnum and message count. Each message is sender cid and uid, send time, a length-prefixed UTF-16
 * content, receiver cid and uid, and message id. A content length below 0 or beyond the remaining
 * bytes sets status 5006 and stops before the trailing list, keeping the messages already read.
 * The largest message id seen is kept for getMaxId and getMaxMsgId.
 */
package com.elretor.network.inpacket;

import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.network.packet.OfflineChatMsg;
import com.elretor.task.MemberEntry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.FileUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetSingleOfflineMsgInPacket extends CommonInPacket
{
    private List extraIds;
    private List offlineMsgs;
    private int tnum;
    private int num;
    private int maxId;

    public GetSingleOfflineMsgInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        this.offlineMsgs = new ArrayList();
        this.extraIds = new ArrayList();
        setTransid(this.buffer.getInt());
        setStatus(this.buffer.getInt());
        setEndFlag(this.buffer.getInt());
        this.tnum = this.buffer.getInt();
        this.num = this.buffer.getInt();
        AppLog.logDebug("GetSingleOfflineMsgInPacket", "transId = " + getTransid() + ", errCode = " + getStatus() + ", endFlag = " + getEndFlag() + ", tnum = " + this.tnum + ", num = " + this.num);
        for (int i = 0; i < this.num; i++)
        {
            int fromCid = this.buffer.getInt();
            int fromUid = this.buffer.getInt();
            int sendTime = this.buffer.getInt();
            int contentLength = this.buffer.getInt();
            if ((contentLength < 0) || (contentLength > this.buffer.remaining()))
            {
                setStatus(5006);
                return;
            }
            byte[] contentBytes = new byte[contentLength];
            this.buffer.get(contentBytes);
            String content = StringCodec.decodeUtf16Bytes(contentBytes);
            // The type parsed from the JSON content is used when it is 10 or more; lower values
            // fall back to getMessageType on the same content.
            int msgType = AppUtils.getMessageTypeFromJson(content);
            if (msgType < 10)
                msgType = AppUtils.getMessageType(content);
            int toCid = this.buffer.getInt();
            int toUid = this.buffer.getInt();
            int msgId = this.buffer.getInt();
            // With currentUid 7: from 5 to 7 gives 2 and from 7 to 5 gives 1. A message from 7 to
            // 7 gives 2 only when its content is a file message, else 1.
            int direction = fromUid == NetworkConstants.currentUid && toUid == NetworkConstants.currentUid && FileUtils.isFileMessage(content) ? 2
                    : fromUid == NetworkConstants.currentUid && toUid == NetworkConstants.currentUid ? 1
                    : fromUid != NetworkConstants.currentUid ? 2 : 1;
            if (msgId > this.maxId)
                this.maxId = msgId;
            this.offlineMsgs.add(new OfflineChatMsg(fromCid, fromUid, toCid, toUid, sendTime, msgId, msgType, content, direction));
        }
        // The trailing list is read only when more than 4 bytes remain, so a lone 4-byte count is
        // left unread.
        if (this.buffer.remaining() > 4)
        {
            int count = this.buffer.getInt();
            for (int j = 0; j < count; j++)
            {
                int first = this.buffer.getInt();
                int second = this.buffer.getInt();
                int third = this.buffer.getInt();
                this.extraIds.add(new MemberEntry(first, second, third));
            }
        }
    }

    public List getExtraIds()
    {
        return this.extraIds;
    }

    public int getMaxId()
    {
        return this.maxId;
    }

    public List getOfflineMsgs()
    {
        return this.offlineMsgs;
    }

    public List getMsgList()
    {
        return this.offlineMsgs;
    }

    /** {cid, uid, max read id} entries after the messages. */
    public List getSendTimes()
    {
        return this.extraIds;
    }

    public int getMaxMsgId()
    {
        return this.maxId;
    }
}
