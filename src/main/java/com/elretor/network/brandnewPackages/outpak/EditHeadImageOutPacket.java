package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;

/**
 * 2007: set the own head picture: field mask (bit 8) and the picture value (older copy). Fields are written in the order given, strings as int length +
 * UTF-16LE.
 */
public class EditHeadImageOutPacket extends CommonOutPacket {

    public EditHeadImageOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }

    public static ByteBuffer GenerateEdifProfileMsgBody(int mask, int headPic) {
        ByteBuffer buf = ByteBuffer.allocate(4 + 4);
        buf.putInt(mask);
        buf.putInt(headPic);
        return buf;
    }
}
