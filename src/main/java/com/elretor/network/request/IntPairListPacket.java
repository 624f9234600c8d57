/*
 * Encodes a contact list as transId, entry count, then one target-id and type pair per entry, in
 * list order.
 */
package com.elretor.network.request;

import com.elretor.module.contact.CollectContactInfo;
import com.elretor.network.packet.CommonOutPacket;

import java.nio.ByteBuffer;
import java.util.List;

public class IntPairListPacket extends CommonOutPacket
{
    public static ByteBuffer buildIntPairList(int transId, List listCCInfo)
    {
        int listSize = listCCInfo.size();
        // 8 bytes of header plus 8 per entry: two entries give 24 bytes, and an empty list gives 8
        // with no pairs.
        ByteBuffer bb = ByteBuffer.allocate(4 + 4 + 8 * listSize);
        bb.putInt(transId);
        bb.putInt(listSize);
        for (int i = 0; i < listSize; i++)
        {
            // The list is raw, so any element that is not a CollectContactInfo throws
            // ClassCastException here.
            CollectContactInfo listCC = (CollectContactInfo)listCCInfo.get(i);
            bb.putInt(listCC.getTargetId());
            bb.putInt(listCC.getType());
        }
        return bb;
    }

    public IntPairListPacket(ByteBuffer body, short command, int cid, int uid)
    {
        super(body, command, cid, uid);
    }
}
