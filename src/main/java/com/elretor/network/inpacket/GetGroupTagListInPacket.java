/*
 * Decodes a paged list of routes into MsgRoute objects, only when the status is 0. Each entry is a
 * skipped int, a receiver id, a sender id, a length-prefixed UTF-16 text and an int of flags. A
 * text length below 0 or beyond the remaining bytes sets status 5006 and stops, keeping the routes
 * read so far.
 */
package com.elretor.network.inpacket;

import com.elretor.message.model.MsgRoute;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetGroupTagListInPacket extends CommonInPacket
{
    private List groupTags;

    public GetGroupTagListInPacket(ByteBuffer data, int length)
    {
        super(data, length);
        this.groupTags = new ArrayList();
        setTransid(this.buffer.getInt());
        setStatus(this.buffer.getInt());
        if (getStatus() == 0)
        {
            setEndFlag(this.buffer.getInt());
            int count = this.buffer.getInt();
            for (int i = 0; i < count; i++)
            {
                MsgRoute route = new MsgRoute();
                // Consumes the entry's first int so the following reads line up.
                this.buffer.getInt();
                route.setReceiverId(Integer.valueOf(this.buffer.getInt()));
                route.setSenderId(Integer.valueOf(this.buffer.getInt()));
                int textLength = this.buffer.getInt();
                if ((textLength < 0) || (textLength > this.buffer.remaining()))
                {
                    setStatus(5006);
                    return;
                }
                byte[] textBytes = new byte[textLength];
                this.buffer.get(textBytes);
                StringCodec.decodeUtf16Bytes(textBytes);
                route.setFlags(Integer.valueOf(this.buffer.getInt()));
                this.groupTags.add(route);
            }
        }
    }
}
