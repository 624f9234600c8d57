/*
 * Parses a status int and, only when it is 0, a field mask followed by the masked fields, which
 * QGroupInfoBasePacket.parseFields writes into a new UserProfileItem.
 */
package com.elretor.network.packet;

import com.elretor.dto.UserProfileItem;
import java.nio.ByteBuffer;

public class ProfileInPacket2
extends CommonInPacket {
    private int firstField;
    private UserProfileItem detail;

    public ProfileInPacket2(ByteBuffer bodyBuffer, int command) {
        super(bodyBuffer, command);
        this.setStatus(this.bodyBuffer.getInt());
        // On a nonzero status nothing more is read and detail stays null.
        if (this.getStatus() == 0) {
            this.firstField = this.bodyBuffer.getInt();
            this.detail = new UserProfileItem();
            QGroupInfoBasePacket.parseFields(this.firstField, this.bodyBuffer, this.detail);
        }
    }
}
