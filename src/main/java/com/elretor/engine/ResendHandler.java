/*
 * Reassembles command 4020 requests that arrive in chunks. handle finds or creates a
 * PendingRequest keyed by msgId, appends the chunk, and returns null until the chunk with last
 * flag 1 arrives. It then builds one datagram from the stored bodies, parses it into a Request,
 * returns it and drops the entry. A subcommand of 102 passes through unchanged and also ends its
 * entry.
 */
package com.elretor.engine;

import com.elretor.network.packet.CommonInPacket;
import com.elretor.network.packet.Request;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResendHandler extends PacketHandler {

    protected Map pendingRequests = new HashMap();

    public ResendHandler(short type) {
        super(type);
    }

    @Override
    public CommonInPacket handle(CommonInPacket packet) {
        // Any other command yields null rather than the input packet.
        if (packet.getCommand() == 4020) {
            PendingRequest pr = getOrCreatePending((Request) packet);
            CommonInPacket responsePacket = null;
            if (pr != null) {
                responsePacket = pr.appendChunk((Request) packet);
                if (responsePacket != null) {
                    removePending(pr.getRequestId());
                }
            }
            return responsePacket;
        }
        return null;
    }

    protected PendingRequest getOrCreatePending(Request request) {
        int id = request.getMsgId();
        PendingRequest pr = (PendingRequest) pendingRequests.get(id);
        if (pr == null) {
            // The entry takes its values from the first chunk seen; the datagram header below uses
            // the final chunk's values instead.
            pr = new PendingRequest(
                    id,
                    request.getTransid(),
                    (short) request.getSubCmd(),
                    request.getSender().getUid(),
                    request.getSender().getSessionId(),
                    request.getTimestamp());
            pendingRequests.put(id, pr);
        }
        return pr;
    }

    protected void removePending(int id) {
        pendingRequests.remove(id);
    }

    protected class PendingRequest {

        protected int requestId;
        protected int fromUid;
        protected int cmd;
        protected int toUid;
        protected int sessionId;
        protected int timestamp;
        protected int totalLen;
        protected List chunks;

        public PendingRequest(int requestId, int fromUid, int cmd, int touid, int sessionid, int timestamp) {
            this.requestId = requestId;
            this.fromUid = fromUid;
            this.cmd = cmd;
            this.toUid = touid;
            this.sessionId = sessionid;
            this.timestamp = timestamp;

            this.totalLen = 0;
            this.chunks = new ArrayList();
        }

        public int getRequestId() {
            return this.requestId;
        }

        public Request appendChunk(Request packet) {
            Request complete = packet;
            // Subcommand 102 returns the packet itself and stores nothing.
            if (packet.getSubCmd() != 102) {
                complete = null;
                chunks.add(packet.getBody());
                totalLen += packet.getBodyLength();
                if (packet.getLastFlag() == 1) {
                    // 43 is the sum of the header fields written next: 2+2+4+1+4+4+4+2+4+4+4+4+4.
                    // Example: bodies of 100 and 50 bytes give totalLen 150 and a 193-byte buffer
                    // that the writes fill exactly.
                    int fixheadLen = 43; // header length
                    int packetReserveLen = totalLen + fixheadLen;
                    final ByteBuffer datagram = ByteBuffer.allocate(packetReserveLen);
                    // The cast to short keeps the low 16 bits, so totals above 32767 are written
                    // as negative values.
                    datagram.putShort((short) packetReserveLen); // PacketLen
                    datagram.putShort((short) 4020); // Cmd
                    datagram.putInt(packet.getMsgId());

                    datagram.put((byte) 1);
                    datagram.putInt(packet.getSender().getUid());
                    datagram.putInt(packet.getSender().getSessionId());
                    datagram.putInt(packet.getTransid());
                    datagram.putShort((short) packet.getSubCmd());

                    datagram.putInt(packet.getSender().getUid());
                    datagram.putInt(packet.getSender().getSessionId());
                    datagram.putInt(packet.getTimestamp());

                    // Always 1 here, since this branch runs only for the last chunk.
                    datagram.putInt(packet.getLastFlag()); // is end packet
                    datagram.putInt(totalLen); // total data length
                    // put chunks in chunk list
                    for (int i = 0; i < this.chunks.size(); i++) {
                        ByteBuffer chunk = (ByteBuffer) chunks.get(i);
                        if (chunk != null) {
                            int limit = chunk.limit();
                            byte[] bb = new byte[limit];
                            // Each chunk is copied from index 0 up to its limit, whatever its
                            // current position, and is left positioned at its limit.
                            chunk.position(0);
                            chunk.get(bb, 0, limit);
                            datagram.put(bb, 0, limit);
                        }
                    }
                    // reset position for parse
                    datagram.position(0);
                    // build response packet
                    Request response = new Request();
                    if (response != null) {
                        // The datagram is parsed as though it had been received. The result counts
                        // as complete only if it reads back a last flag of 1; otherwise null is
                        // returned and the entry and its chunks remain.
                        response.parse(datagram, packetReserveLen);
                        if (response.getLastFlag() == 1) {
                            complete = response;
                        }
                    }
                }
            }
            return complete;
        }
    }
}
