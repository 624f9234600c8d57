package com.elretor.network.packages.inpak;

import com.elretor.network.packages.CommonInPacket;
import com.elretor.network.packet.QGroupNoticeInPacket;

import java.nio.ByteBuffer;

/**
 * 9000: system notice of a session: type, operator cid/uid, session id, name, text (the body of
 * the group notice 8000).
 */
public class GetNgroupNoticeInPacket extends CommonInPacket {

    private int msgType;
    private int hostCid;
    private int hostUid;
    private int ngroupId;
    private String text;

    public GetNgroupNoticeInPacket(ByteBuffer aData, int aBodyLen) {
        QGroupNoticeInPacket p = new QGroupNoticeInPacket(aData, aBodyLen);
        takeHeader(p, aBodyLen);
        msgType = p.getMagType();
        hostCid = p.getHostCid();
        hostUid = p.getHostUid();
        ngroupId = p.getGroupId();
        text = p.getText();
    }

    public int getMsgType() {
        return msgType;
    }

    public int getHost_cid() {
        return hostCid;
    }

    public int getHost_uid() {
        return hostUid;
    }

    public int getNgroupid() {
        return ngroupId;
    }

    public String getText() {
        return text;
    }
}
