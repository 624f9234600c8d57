/*
 * Decodes an incoming invitation into four ints (contact cid, contact uid, server message id, text
 * length) and then that many bytes of text converted to a String.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class InviteMeAsExternalContactInPacket extends CommonInPacket {
    /**
     * These initializers run just after super returns, in declaration order, so the reads take the
     * body's first 16 bytes.
     */
    int contactor_cid = body.getInt();
    int contactor_uid = body.getInt();
    int server_msg_id = body.getInt();
    int length = body.getInt();
    String msg;

    public int getCid() {
        return contactor_cid;
    }

    public int getUid() {
        return contactor_uid;
    }

    public int getMsgId() {
        return server_msg_id;
    }

    public int getLength() {
        return length;
    }

    public String getMsg() {
        return msg;
    }


    public InviteMeAsExternalContactInPacket(ByteBuffer data, int bodyLen) {
        super(data, bodyLen);
        // If the length is zero, negative or larger than the bytes left, the read is skipped and
        // msg stays null.
        if (length > 0 && length <= body.remaining()) {
            byte[] dataBuffer = new byte[length];
            body.get(dataBuffer);
            msg = StringUtils.UNICODE_TO_UTF8(dataBuffer);
        }
    }


}
