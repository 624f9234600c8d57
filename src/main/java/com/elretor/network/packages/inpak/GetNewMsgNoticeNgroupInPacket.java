package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import java.nio.ByteBuffer;

/**
 * 9013: new messages in a session (older copy; the body stays in body for its reader).
 */
public class GetNewMsgNoticeNgroupInPacket extends CommonInPacket {

    public GetNewMsgNoticeNgroupInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
