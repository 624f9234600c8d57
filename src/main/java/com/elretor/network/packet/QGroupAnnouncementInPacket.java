/*
 * Decodes a group announcement reply by reading the transid, result, group id and then a
 * length-prefixed UTF-16 announcement, in that order, from the body CommonInPacket has already
 * decrypted.
 */
package com.elretor.network.packet;

import com.elretor.network.codec.StringCodec;

import java.nio.ByteBuffer;

public class QGroupAnnouncementInPacket extends CommonInPacket {
    private int result;
    private int groupId;
    private int announcementLength;
    private String announcement;
    
    public int getRet(){
        return this.result;
    }
    
    public int getGroupId(){
        return this.groupId;
    }
    
    public String getAnnouncement(){
        return this.announcement;
    }

    public QGroupAnnouncementInPacket(ByteBuffer b, int packetLength) {
        super(b, packetLength);
        this.setTransid(bodyBuffer.getInt());
        result = bodyBuffer.getInt();
        groupId = bodyBuffer.getInt();
        // The length counts bytes, not characters; a length larger than the bytes that remain
        // makes get throw BufferUnderflowException, and a negative one fails at the array
        // allocation.
        this.announcementLength = bodyBuffer.getInt();
        byte[] temptext = new byte[announcementLength];
        bodyBuffer.get(temptext);
        this.announcement = StringCodec.decodeUtf16Bytes(temptext);
    }
    
    @Override
    public String toString() {
		// Prints the stored byte length next to the decoded text, which helps spot a length that
		// does not match the text.
		return "transid: " + this.getTransid() + " ret:" + this.result + 
				" group_id:" + this.groupId + " length:" + this.announcementLength + 
				" qgroup_announcement:" + this.announcement;
	}
}
