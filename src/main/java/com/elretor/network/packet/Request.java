package com.elretor.network.packet;

import com.elretor.dto.UserProfileItem;

import java.nio.ByteBuffer;

/**
 * 4020: the large profile of a user, sent in parts. Each part's body: int transId, short result
 * (102: no such profile, the reply ends here), then int cid, int uid, int field mask, int last flag
 * (1 on the last part), int data length and that many bytes of profile data. engine.ResendHandler
 * joins the parts into one datagram (the 17-byte header of the older protocol, the same part header
 * and all the data) and parses it with parse(); the joined reply carries the profile like 4010.
 */
public class Request extends QGroupInfoBasePacket {

    /** The user the profile belongs to. */
    public static class Sender {
        private final int uid;
        private final int sessionId;

        Sender(int cid, int uid) {
            this.uid = cid;
            this.sessionId = uid;
        }

        /** The cid. */
        public int getUid() {
            return uid;
        }

        /** The uid. */
        public int getSessionId() {
            return sessionId;
        }
    }

    private int subCmd;
    private Sender sender = new Sender(0, 0);
    private int timestamp;
    private int lastFlag;
    private ByteBuffer data = ByteBuffer.allocate(0);

    public Request() {
    }

    /** One part as it comes off the wire. */
    public Request(ByteBuffer buf, int length) {
        CommonInPacket frame = new CommonInPacket(buf, length);
        this.serviceType = length;
        this.command = frame.getCommand();
        this.length = frame.getLength();
        this.bodyBuffer = frame.getBodyBuffer();
        this.buffer = this.bodyBuffer;
        readPart(this.bodyBuffer);
    }

    /** Parses a joined datagram (older 17-byte header, then the part header and all the data). */
    public void parse(ByteBuffer datagram, int len) {
        this.serviceType = datagram.getShort() & 0xFFFF;
        this.command = datagram.getShort();
        this.length = datagram.getInt();
        datagram.get();
        datagram.getInt();
        datagram.getInt();
        readPart(datagram);
        if (subCmd == 0 && lastFlag == 1) {
            flags = timestamp;
            info = new UserProfileItem();
            info.setCid(sender.getUid());
            info.setUid(sender.getSessionId());
            parseFields(flags, data.duplicate(), info);
        }
    }

    private void readPart(ByteBuffer b) {
        setTransid(b.getInt());
        subCmd = b.getShort();
        if (subCmd == 102) {
            setStatus(subCmd);
            lastFlag = 1;
            return;
        }
        if (subCmd != 0) {
            setStatus(subCmd);
            return;
        }
        int cid = b.getInt();
        int uid = b.getInt();
        sender = new Sender(cid, uid);
        timestamp = b.getInt();
        lastFlag = b.getInt();
        int dataLength = b.getInt();
        byte[] bytes = new byte[Math.max(0, Math.min(dataLength, b.remaining()))];
        b.get(bytes);
        data = ByteBuffer.wrap(bytes);
    }

    public int getSubCmd() {
        return subCmd;
    }

    public Sender getSender() {
        return sender;
    }

    /** The field mask of the profile data. */
    public int getTimestamp() {
        return timestamp;
    }

    public int getLastFlag() {
        return lastFlag;
    }

    /** This part's profile data (position 0, limit = its length). */
    public ByteBuffer getBody() {
        return data;
    }

    public int getBodyLength() {
        return data.limit();
    }
}
