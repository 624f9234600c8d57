/*
 * Decodes one page of group members into UserBaseInfo objects. A short result comes first. When it
 * is zero, the end flag is read as one byte before the group id, followed by the member count.
 * Each member then brings cid, uid, name, account (both length-prefixed UTF-16) and an int sex. A
 * nonzero result leaves members null.
 */
package com.elretor.network.packet;

import com.elretor.dto.UserBaseInfo;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetQGroupMembersInPacket extends CommonInPacket{

    private short result;
    private int qgroupId;
    private int count;
    private UserBaseInfo[] members;

    public GetQGroupMembersInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);

        result = bodyBuffer.getShort();

        if (result == 0) {
            setEndFlag(bodyBuffer.get());
            qgroupId = bodyBuffer.getInt();
            // 20 bytes is a member with both strings empty: cid, uid, two length ints and sex.
            count = checkLength(bodyBuffer, bodyBuffer.getInt(), 20);
            members = new UserBaseInfo[count];

            for (int i=0; i< count; i++) {
                int cid = bodyBuffer.getInt();
                int uid = bodyBuffer.getInt();
                //read item info
                int strlength = bodyBuffer.getInt();
                byte[] bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
                // Logged before get, so the offsets appear in the output even when get throws.
                AppLog.logDebug("body.get", "limit=" + bodyBuffer.limit() + "offset=" + bodyBuffer.position() +"read="+ strlength);
                bodyBuffer.get(bytes);
                String name = StringCodec.decodeUtf16Bytes(bytes);

                strlength = bodyBuffer.getInt();
                bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
                bodyBuffer.get(bytes);
                String account = StringCodec.decodeUtf16Bytes(bytes);

                int sex = bodyBuffer.getInt();

                // The constructor takes sex between cid and uid, and account before name; the last
                // argument is an empty string.
                UserBaseInfo item = new UserBaseInfo(NetworkConstants.userInfoDefault, cid, sex, uid, account, name, "");
                members[i] = item;
            }

        }

    }

    private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
        if (length < 0 || length > buffer.remaining() / unitSize) {
            throw new BufferUnderflowException();
        }
        return length;
    }

}
