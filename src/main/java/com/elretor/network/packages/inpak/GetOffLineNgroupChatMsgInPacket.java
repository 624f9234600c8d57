package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import java.nio.ByteBuffer;

/**
 * 9030: offline messages of a session (older copy; the body stays in body for its reader).
 */
public class GetOffLineNgroupChatMsgInPacket extends CommonInPacket {

    public GetOffLineNgroupChatMsgInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
}
