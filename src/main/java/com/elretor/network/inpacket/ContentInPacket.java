/*
 * Parses a notice that holds an int id and, when bytes remain, an int status. The status is kept
 * in this class's own field, not the base status. Content follows only a non-zero status; it is
 * trimmed and wrapped in MsgFunctionData only when not empty. So getContent is null when the
 * status is 0 or the text is blank.
 */
package com.elretor.network.inpacket;

import android.text.TextUtils;

import com.elretor.common.msgsync.MsgFunctionData;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ContentInPacket
extends CommonInPacket
{
private int seqId;
private int status;
private MsgFunctionData content;

public ContentInPacket(ByteBuffer in, int len)
{
super(in, len);
this.seqId = bodyBuffer.getInt();



// A body that ends after the id leaves status at 0, which isSuccess reads as success.
if (bodyBuffer.limit() > bodyBuffer.position()) {
this.status = bodyBuffer.getInt();
if (!isSuccess()) {
int contentLen = bodyBuffer.getInt();
if (contentLen < 0 || contentLen > bodyBuffer.remaining()) {
throw new BufferUnderflowException();
}
byte[] temp = new byte[contentLen];
if (contentLen > 0) {
bodyBuffer.get(temp);
String content = StringCodec.decodeUtf16Bytes(temp);
if (content != null) {
content = content.trim();
}
if (!TextUtils.isEmpty(content))
this.content = new MsgFunctionData(content);
}
}
}
}

public boolean isSuccess() {
return this.status == 0;
}

public int getSeqId() {
return this.seqId;
}

public MsgFunctionData getContent() {
return this.content;
}

/** The app (notice kind) the notice is about. */
public int getNoticeId() {
return this.seqId;
}

/** Status 0: the client fetches the messages (6025); otherwise the content comes along. */
public boolean isNeedSync() {
return isSuccess();
}

public MsgFunctionData getFunctionData() {
return this.content;
}
}
