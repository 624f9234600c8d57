/*
 * Reads only the transaction ID and error code of the reply to removing favourite contacts; no
 * per-contact results are carried.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class DeleteCollectContactInPacket extends CommonInPacket {

    public DeleteCollectContactInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        setTransId(body.getInt());
        setErrCode(body.getInt());
    }

}
