package com.elretor.network.packet.inpacket;

import com.elretor.network.packet.QGroupNoticeInPacket;

import java.nio.ByteBuffer;

/**
 * 9000: system notice of a session (NGroup). Same body as the QGroup notice 8000: notice type,
 * operator cid/uid, session id, name, text.
 */
public class SessionNoticeInPacket extends QGroupNoticeInPacket {

    public SessionNoticeInPacket(ByteBuffer buf, int length) {
        super(buf, length);
    }

    /** 1 joined (invited) to the session, 18 a system message. */
    public int getNoticeType() {
        return getMagType();
    }

    public int getCid() {
        return getHostCid();
    }

    public int getUid() {
        return getHostUid();
    }

    public int getOperatorCid() {
        return getHostCid();
    }

    public int getOperatorUid() {
        return getHostUid();
    }

    /** The session the notice is about. */
    @Override
    public int getSessionId() {
        return getGroupId();
    }

    public String getMessage() {
        return getText();
    }
}
