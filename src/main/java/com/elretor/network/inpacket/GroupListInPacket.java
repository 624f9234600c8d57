/*
 * Parses a group list reply of transaction id and status. Only when the status is 0 do a count and
 * that many records follow, each holding a target id, a type and a status of its own. Records
 * whose status is 0 or 108 go to items and all others to extraItems. Both lists stay empty on a
 * non-zero reply.
 */
package com.elretor.network.inpacket;

import com.elretor.module.contact.CollectContactInfo;
import com.elretor.network.packet.CommonInPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GroupListInPacket extends CommonInPacket {

    private List items;
    private List extraItems;

    public GroupListInPacket(ByteBuffer in, int len) {
        super(in, len);
        this.items = new ArrayList<>();
        this.extraItems = new ArrayList<>();

        setTransid(bodyBuffer.getInt());
        int errCode = bodyBuffer.getInt();
        setStatus(errCode);


        if (getStatus() == 0) {
            int groupNum = bodyBuffer.getInt();
            for (int i = 0; i < groupNum; i++) {

                CollectContactInfo contactInfo = new CollectContactInfo();
                contactInfo.setTargetId(bodyBuffer.getInt());
                contactInfo.setType(bodyBuffer.getInt());
                int status = bodyBuffer.getInt();
                // This record status only chooses the list; it is not stored on the
                // CollectContactInfo.
                if (status == 0 || status == 108) {

                    items.add(contactInfo);
                } else {

                    extraItems.add(contactInfo);
                }
            }
        }
    }

    public List getItems() {
        return items;
    }

    public List getExtraItems() {
        return extraItems;
    }

}
