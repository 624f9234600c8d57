package com.elretor.network.packages;

import java.nio.ByteBuffer;

/**
 * 8020: a group was destroyed (older copy; the body stays in body for its reader).
 */
public class QgroupDestroyNoticeUserInPacket extends CommonInPacket {

    public QgroupDestroyNoticeUserInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
