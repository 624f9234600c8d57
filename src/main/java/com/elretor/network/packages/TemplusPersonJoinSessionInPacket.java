package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 9047: reply to adding a person to a task session: transId, result (older copy).
 */
public class TemplusPersonJoinSessionInPacket extends CommonInPacket {

    private int result;

    public TemplusPersonJoinSessionInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        result = body.getInt();
        setErrCode(result);
    }

    public int getRet() {
        return result;
    }
}
