/*
 * Decodes the reply that maps a corporate account and a user account to a contact's cid and uid.
 * Field initializers read the return code, the flag and the corporate-account length. Java runs
 * them after the superclass constructor and before the constructor body, so the body continues the
 * same read in wire order: corporate account bytes, then user-account length and bytes, then, only
 * when the return code is 0, the contact cid and uid.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetCidUidFromAccountInPacket extends CommonInPacket {

    public short getRet() {
        return ret;
    }

    public byte getFlag() {
        return flag;
    }

    public int getLengthOfCorpAccount() {
        return lengthOfcorpAccount;
    }

    public String getCorpAccount() {
        return corp_account;
    }

    public int getLengthOfUserAccount() {
        return lengthOfUserAccount;
    }

    public String getUserAccount() {
        return user_account;
    }

    public int getContactorCid() {
        return contactor_cid;
    }

    public int getContactorUid() {
        return contactor_uid;
    }

    short ret = body.getShort();
    byte flag = body.get();
    int lengthOfcorpAccount = body.getInt();
    String corp_account;
    int lengthOfUserAccount;
    String user_account;
    int contactor_cid;
    int contactor_uid;

    public GetCidUidFromAccountInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);

        byte[] dataBuffer = readBytes(body, lengthOfcorpAccount);
        corp_account = StringUtils.UNICODE_TO_UTF8(dataBuffer);
        lengthOfUserAccount = body.getInt();
        byte[] dataBuffer2 = readBytes(body, lengthOfUserAccount);
        user_account = StringUtils.UNICODE_TO_UTF8(dataBuffer2);
        // On a nonzero return code the two ids are not read and both stay 0.
        if (ret == 0) {
            contactor_cid = body.getInt();
            contactor_uid = body.getInt();
        }
    }

    /**
     * Rejects a negative length, or one longer than what remains, before allocating, so a bad
     * prefix fails with BufferUnderflowException instead of creating a huge array.
     */
    private static byte[] readBytes(ByteBuffer buf, int length) {
        if (length < 0 || length > buf.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[length];
        buf.get(bytes);
        return bytes;
    }
}
