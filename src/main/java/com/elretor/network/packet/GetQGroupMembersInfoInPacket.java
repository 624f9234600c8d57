package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetQGroupMembersInfoInPacket extends CommonInPacket{
    private short result;
    private int qgroupId;
    private int count;
    private QGroupMemberInfo[] members;
    public GetQGroupMembersInfoInPacket(ByteBuffer backingBuffer, int length) {
        super(backingBuffer, length);

        result = bodyBuffer.getShort();

        if (result == 0) {
            setEndFlag(bodyBuffer.get());
            qgroupId = bodyBuffer.getInt();
            // 24 bytes is one member with an empty name: five ints plus the length int. With 50
            // bytes left, 50 / 24 = 2 members is the most allowed.
            count = checkLength(bodyBuffer, bodyBuffer.getInt(), 24);

            members = new QGroupMemberInfo[count];
            for (int i=0; i< count; i++) {

                int cid = bodyBuffer.getInt();
                int uid = bodyBuffer.getInt();
                int role = bodyBuffer.getInt();
                int flag = bodyBuffer.getInt();
                int todo = bodyBuffer.getInt();

                int strlength = bodyBuffer.getInt();
                byte[] bytes = new byte[checkLength(bodyBuffer, strlength, 1)];
                bodyBuffer.get(bytes);
                String name = StringCodec.decodeUtf16Bytes(bytes);

                QGroupMemberInfo item = new QGroupMemberInfo(cid, uid, role, flag, todo, name);

                members[i] = item;
            }
        }

    }

    public short getResult() { return result; }
    public int getQgroupId() { return qgroupId; }
    public int getCount() { return count; }
    public QGroupMemberInfo[] getMembers() { return members; }

    /**
     * Throws BufferUnderflowException for a negative length or one beyond remaining / unitSize
     * whole units.
     */
    private static int checkLength(ByteBuffer buffer, int length, int unitSize) {
        if (length < 0 || length > buffer.remaining() / unitSize) {
            throw new BufferUnderflowException();
        }
        return length;
    }

}
