/*
 * Builds the body of a group list request: an int num, the list size, then each id as an int.
 */
package com.elretor.network.packet;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

public class ListQGroupOutPacket extends CommonOutPacket {

    public ListQGroupOutPacket(ByteBuffer backingBuffer, short perFormatType, int cid, int uid) {
        super(backingBuffer, perFormatType, cid, uid);
    }

    public static ByteBuffer encode(int num, List qgroupIds){

        // The buffer holds exactly 8 + 4n bytes, so two ids make 16. It is returned with its
        // position at the end, not flipped. A null element fails unboxing with
        // NullPointerException.
        ByteBuffer body = ByteBuffer.allocate(8 + qgroupIds.size() * 4);

        body.putInt(num);
        body.putInt(qgroupIds.size());
        for (Iterator i = qgroupIds.iterator(); i.hasNext();){
            Integer t = (Integer)i.next();
            body.putInt(t);
        }
        return body;
    }
}
