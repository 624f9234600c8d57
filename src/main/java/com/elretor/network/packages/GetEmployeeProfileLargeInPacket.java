/*
 * Parses the larger profile reply, which carries the selected attributes as a raw block instead of
 * decoding them. Its constructor relies on the implicit no-argument parent constructor, so the
 * parent's parsing does not run. Instead parseHeader and DecodeData run first, and then body is
 * read as transaction id, 2-byte return code, cid, uid, mask, end flag and a sized data block that
 * is copied into dataBuf.
 */
package com.elretor.network.packages;

import android.util.Log;

import com.elretor.dto.UserProfileItem;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 获取员工属性
 */
public class GetEmployeeProfileLargeInPacket extends GetEmployeeProfileInPacket {
    private int endflg = 1;
    private int dataSize;
    private ByteBuffer dataBuf;

    public int getEndFlg() {
        return endflg;
    }

    public int getDataSize() {
        return dataSize;
    }

    public ByteBuffer getDataBuf() {
        return dataBuf;
    }

    public UserProfileItem getEmployeeItem() {
        return employeeItem;
    }

    public GetEmployeeProfileLargeInPacket() {
    }

    public GetEmployeeProfileLargeInPacket(ByteBuffer aData, int aBodyLen) {
        parseHeader(aData);
        DecodeData(aData, aBodyLen);
        setTransId(body.getInt());
        short ret = body.getShort();
        // Both error branches leave endflg at 1, the field's initial value.
        if (ret == 102) {
            super.setErrCode(ret);
            endflg = 1;
        } else if (ret != 0) {
            super.setErrCode(ret);
        } else {
            cid = body.getInt();
            uid = body.getInt();
            Log.e("GetEmployeeProfileInPacket", "cid :" + cid + ", uid :" + uid);
            mask = body.getInt();
            endflg = body.getInt();
            dataSize = body.getInt();
            if (dataSize < 0 || dataSize > body.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] buf = new byte[dataSize];
            body.get(buf, 0, dataSize);
            // dataBuf is returned without a flip, so readers must reset its position before
            // reading the copied bytes.
            dataBuf = ByteBuffer.allocate(dataSize);
            dataBuf.put(buf);
        }
    }

    /**
     * Reads directly from aData after parseHeader, without DecodeData, and decodes the attributes
     * in place only when the end flag is 1. The local mask shadows the field, so getMask keeps its
     * earlier value.
     */
    public void LoadUserProfileItem(ByteBuffer aData, int aBodyLen) {
        parseHeader(aData);
        setTransId(aData.getInt());
        int ret = aData.getShort();
        if (ret != 0) {
            super.setErrCode(ret);
        } else {
            cid = aData.getInt();
            uid = aData.getInt();
            int mask = aData.getInt();
            endflg = aData.getInt();

            dataSize = aData.getInt();
            if (endflg == 1) {
                employeeItem = new UserProfileItem();
                employeeItem.setCid(cid);
                employeeItem.setUid(uid);
                GetEmployeeProfileInPacket.unPack(mask, aData, employeeItem);
            }
        }
    }
}
