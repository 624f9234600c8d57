/*
 * Outgoing packet whose body comes from a ProfileInfo written into a buffer sized by that profile.
 */
package com.elretor.network.packet;

import com.elretor.common.profile.ProfileInfo;
import java.nio.ByteBuffer;

public class EntityRequestPacket
extends CommonOutPacket {
    public EntityRequestPacket(ByteBuffer bodyBuffer, short command_type, int cid, int uid) {
        super(bodyBuffer, command_type, cid, uid);
    }

    public static ByteBuffer serialize(ProfileInfo profile) {
        // The buffer holds exactly getSerializedSize bytes and is returned without a flip.
        ByteBuffer buf = ByteBuffer.allocate(profile.getSerializedSize());
        profile.writeTo(buf);
        return buf;
    }
}
