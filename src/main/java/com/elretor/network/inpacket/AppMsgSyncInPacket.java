/*
 * Parses the reply to an app message sync. It reads a transaction id and a status. Only when the
 * status is 0 do two end flags, an offset, a count and that many records follow, each becoming an
 * AppMsgSyncInfo. Strings come as length-prefixed bytes decoded with StringCodec.decodeUtf16Bytes.
 * While records are read, the highest sync point is kept in maxTimestamp. With a non-zero status
 * the list stays empty and isEnd returns true.
 */
package com.elretor.network.inpacket;

import com.elretor.common.msgsync.AppMsgSyncInfo;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * APP消息同步返回协议包
 *
 */
public class AppMsgSyncInPacket
extends CommonInPacket
{
/**
     有未同步完的APP消息,则为 1
 */
private int endFlag;
/**
     本次同步到的消息中最大的同步点
 */
private long maxTimestamp = 0;

private List items;
private int total;
private int offset;

public AppMsgSyncInPacket(ByteBuffer in, int len)
{
super(in, len);
this.items = new ArrayList();

setTransid(bodyBuffer.getInt());
int errCode = bodyBuffer.getInt();
setStatus(errCode);

if (getStatus() == 0) {
// Two separate ints follow. The first stays in this class's endFlag, which isEnd and hasMore read;
// the second goes to the base class.
this.endFlag = bodyBuffer.getInt();
setEndFlag(bodyBuffer.getInt());

this.offset = bodyBuffer.getInt();
this.total = bodyBuffer.getInt();

AppLog.logError("AppMsgNoticeSyncGetInPacket", "transId=" + getTransid() + ", errCode=" + getStatus() + ", endFlag=" + getEndFlag() + ", num=" + this.total);

for (int i = 0; i < this.total; i++) {
AppMsgSyncInfo appMsgSyncInfo = new AppMsgSyncInfo();

appMsgSyncInfo.setSyncPoint(bodyBuffer.getLong());

appMsgSyncInfo.setAppId(bodyBuffer.getInt());

int nameLen = bodyBuffer.getInt();
// A negative length or one past the remaining bytes is rejected before the array is allocated.
if (nameLen < 0 || nameLen > bodyBuffer.remaining()) {
throw new BufferUnderflowException();
}

byte[] byteName = new byte[nameLen];
bodyBuffer.get(byteName);

appMsgSyncInfo.setSourceId(StringCodec.decodeUtf16Bytes(byteName));

appMsgSyncInfo.setServerMsgId(bodyBuffer.getLong());

appMsgSyncInfo.setMsgTime(bodyBuffer.getInt());

appMsgSyncInfo.setFromCid(bodyBuffer.getInt());

appMsgSyncInfo.setFromUid(bodyBuffer.getInt());

int contentLen = bodyBuffer.getInt();
if (contentLen < 0 || contentLen > bodyBuffer.remaining()) {
throw new BufferUnderflowException();
}

byte[] byteMsg = new byte[contentLen];
bodyBuffer.get(byteMsg);
appMsgSyncInfo.setMsg(StringCodec.decodeUtf16Bytes(byteMsg));

// maxTimestamp starts at 0, so it stays 0 unless some record has a positive sync point.
if (appMsgSyncInfo.getSyncPoint() > this.maxTimestamp) {
this.maxTimestamp = appMsgSyncInfo.getSyncPoint();
}
this.items.add(appMsgSyncInfo);
}
}
}

public boolean isEnd() {
// Any value but 1, including the default 0 after a non-zero status, counts as the end.
return this.endFlag != 1;
}

public List getItems()
{
return this.items;
}


public long getMaxTimestamp() {
return this.maxTimestamp;
}

/** 1 while more app messages wait on the server. */
public boolean hasMore() {
return this.endFlag == 1;
}

/** The highest sync point among these messages. */
public long getSyncPoint() {
return this.maxTimestamp;
}

/**
 * Returns the same live list as getItems, not a copy.
 */
public List getMessages() {
return this.items;
}
}
