/*
 * Parses a one-to-one chat notice: four ints, then a length-prefixed message decoded with
 * StringCodec.decodeUtf16Bytes and logged at debug level. No transaction id or status is read. The
 * alias getters read the same fields: getFromCid returns type and getFromUid returns fromId, while
 * getServerMsgId and getLastMsgId both return toId.
 */
package com.elretor.network.inpacket;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ChatMsgNoticeInPacket
extends CommonInPacket
{
private int flag;
private int type;
private int fromId;
private int toId;
private String message;

public int getType()
{
return type;
}

public int getFromId() {
return fromId;
}

public int getToId() {
return toId;
}

public String getMessage() {
return message;
}

public ChatMsgNoticeInPacket(ByteBuffer in, int len) {
super(in, len);
flag = bodyBuffer.getInt();
this.type = bodyBuffer.getInt();
this.fromId = bodyBuffer.getInt();
this.toId = bodyBuffer.getInt();

int temp_dept_name_len = bodyBuffer.getInt();
// A negative length or one beyond the remaining bytes throws before the array is allocated.
if (temp_dept_name_len < 0 || temp_dept_name_len > bodyBuffer.remaining()) {
throw new BufferUnderflowException();
}
byte[] byteName = new byte[temp_dept_name_len];
bodyBuffer.get(byteName);
this.message = StringCodec.decodeUtf16Bytes(byteName);
AppLog.logDebug("ChatMsgNoticeInPacket", "单人消息 = " + this.message);
}

/** The body is: int resend flag, int fromCid, int fromUid, int server message id, content. */
public int getMsgFlag() {
return flag;
}

public int getFromCid() {
return type;
}

public int getFromUid() {
return fromId;
}

public int getServerMsgId() {
return toId;
}

/** The message id the receipt (5008) acknowledges. */
public int getLastMsgId() {
return toId;
}
}
