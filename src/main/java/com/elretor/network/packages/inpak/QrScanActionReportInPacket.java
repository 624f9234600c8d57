/*
 * Reads a reply holding a four-byte transaction id and then a four-byte error code, kept through
 * the CommonInPacket setters, with no logging.
 */
package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;

import java.nio.ByteBuffer;

public class QrScanActionReportInPacket extends CommonInPacket{
    public QrScanActionReportInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        this.setTransId(body.getInt());
        this.setErrCode(body.getInt());
    }
}
