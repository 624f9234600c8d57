/*
 * Parses a transaction id and a first status int, which stays in this class's own field. Then come
 * a length-prefixed text, a long timestamp and a second status int, which is set on the base
 * class. Only when that second status is 0 do a count and that many int pairs follow, gathered as
 * IntPair items.
 */
package com.elretor.network.inpacket;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.task.IntPair;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TextListInPacket
extends CommonInPacket
{
private List items;
private String text;
private long timestamp;
private int status;

public TextListInPacket(ByteBuffer in, int len)
{
super(in, len);
this.items = new ArrayList();
setTransid(bodyBuffer.getInt());


status = bodyBuffer.getInt();

int text_len = bodyBuffer.getInt();
// A negative length or one past the remaining bytes throws before the array is allocated.
if (text_len < 0 || text_len > bodyBuffer.remaining()) {
throw new BufferUnderflowException();
}
byte[] byteText = new byte[text_len];
bodyBuffer.get(byteText);
this.text = StringCodec.decodeUtf16Bytes(byteText);

this.timestamp = bodyBuffer.getLong();

int errCode = bodyBuffer.getInt();
setStatus(errCode);

if (getStatus() == 0) {
int countNum = bodyBuffer.getInt();

for (int i = 0; i < countNum; i++) {
IntPair pair = new IntPair();
pair.setFirst(bodyBuffer.getInt());
pair.setSecond(bodyBuffer.getInt());
this.items.add(pair);
}
}
}
}
