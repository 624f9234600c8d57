/*
 * Parses a page of offline external invitations. A field initializer reads the return code after
 * the superclass constructor runs. Only a zero code leads on to the end flag, the total count, the
 * page count and num records. Each record holds sender cid, sender uid, time, message id and a
 * length-prefixed message.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetOfflineExternalInvitionInPacket extends CommonInPacket {


    private int ret = body.getInt();
    private int tnum;
    private int num;
    private List<OfflineExternalInvitionInItem> mOfflines;


    public int getRet() {
        return ret;
    }

    public int getTnum() {
        return tnum;
    }

    public int getNum() {
        return num;
    }

    public GetOfflineExternalInvitionInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
        if (ret == 0) {
            setEndFlag(body.getInt());
            tnum = body.getInt();
            num = body.getInt();
            // The list stays null on a nonzero return code, and stays empty when the total count
            // is 0 or less, even if num is positive.
            mOfflines = new ArrayList<OfflineExternalInvitionInItem>();
            if (tnum > 0) {
                for (int i = 0; i < num; i++) {
                    OfflineExternalInvitionInItem mItem = new OfflineExternalInvitionInItem();
                    mItem.setFromCid(body.getInt());
                    mItem.setFromUid(body.getInt());
                    mItem.setTime(body.getInt());
                    mItem.setMsgId(body.getInt());
                    int msg_length = body.getInt();
                    // A negative or oversized message length aborts the parse before any
                    // allocation.
                    if (msg_length < 0 || msg_length > body.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    byte[] msg_buffer = new byte[msg_length];
                    body.get(msg_buffer);
                    mItem.setMsg(StringUtils.UNICODE_TO_UTF8(msg_buffer));
                    mOfflines.add(mItem);
                }
            }

        }
    }

    public List<OfflineExternalInvitionInItem> getmOfflines() {
        return mOfflines;
    }

    @Override
    public String toString() {
        return "GetOfflineExternalInvitionInPacket [ret=" + ret + ", endFlag=" + getEndFlag() + ", tnum=" + tnum + ", num="
                + num + ", mOfflines=" + mOfflines  + "]";
    }

}
