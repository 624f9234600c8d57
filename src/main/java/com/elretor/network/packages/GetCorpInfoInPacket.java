package com.elretor.network.packages;

import com.elretor.network.packet.CorpMaskItem;
import com.elretor.network.packet.GetQGroupBaseInfoInPacket;

import java.nio.ByteBuffer;

/**
 * 2001: corp info: short result, int cid, then (if 0) the mask and the fields it selects (the
 * newer GetQGroupBaseInfoInPacket reads the same body).
 */
public class GetCorpInfoInPacket extends CommonInPacket {

    private short result;
    private int corpId;
    private int mask;
    private CorpMaskItem maskItem;

    public GetCorpInfoInPacket(ByteBuffer aData, int aBodyLen) {
        GetQGroupBaseInfoInPacket p = new GetQGroupBaseInfoInPacket(aData, aBodyLen);
        takeHeader(p, aBodyLen);
        result = p.getRet();
        corpId = p.getQgroupId();
        mask = p.getCount();
        maskItem = p.getPayload();
        setErrCode(result);
    }

    public short getRet() {
        return result;
    }

    public int getCorpID() {
        return corpId;
    }

    public int getMask() {
        return mask;
    }

    public CorpMaskItem getMaskItem() {
        return maskItem;
    }
}
