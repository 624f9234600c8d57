/*
 * Parses one page of a contact sync: a header of transaction id, status, server update counter,
 * end flag, a flag and a record count, followed by that many contact records, each decoded field
 * by field into a Contact. Strings inside a record are length-prefixed byte runs read by
 * readSizedBytes and decoded with StringCodec. getFinishFlag and getSyncVersion return the end
 * flag and the server counter under other names.
 */
package com.elretor.network.inpacket2;

import com.elretor.module.contact.Contact;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SynContactInPacket extends CommonInPacket {
	private List contacts;
	private int serverUc;
	private int num;
	private int flag;
	
	public SynContactInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		this.setStatus(this.buffer.getInt());
		this.serverUc = this.buffer.getInt();
		this.setEndFlag(this.buffer.getInt());
		this.flag = this.buffer.getInt();
		this.num = this.buffer.getInt();
		
		AppLog.logDebug("SynContactInPacket", 
				"transId=" + this.getTransid() + ", errCode=" + this.getStatus()
				+ ", serverUc=" + this.getServerUc() + ", endFlag=" + this.getEndFlag()
				+ ", num=" + this.getNum());
		
		if(this.num>0){
			// The initial capacity is capped by the remaining byte count so that a huge declared
			// num cannot pre-allocate a giant list; the loop still runs num times and throws
			// BufferUnderflowException once the data runs out.
			this.contacts = new ArrayList(Math.min(this.num, this.buffer.remaining()));
			for(int i=0;i<this.num;i++){
				// The record layout in read order is a short operation type, uid, origin, remark
				// name, group id, mobile account, name, int gender and mobile number; every read
				// advances the buffer, so the order must match the sender exactly.
				Contact contact = new Contact();
				contact.setOperType(this.buffer.getShort());
				contact.setUid(this.buffer.getInt());
				contact.setOrigin(this.buffer.getInt());
				byte[] remarkNameBytes = readSizedBytes(this.buffer);
				AppLog.logDebug("SynContactInPacket", "contact.remarkName.lenth=" + remarkNameBytes.length);
				// This decodes the bytes with the platform default charset for logging only; the
				// stored remark name comes from StringCodec on the next line.
				AppLog.logDebug("SynContactInPacket", "contact.remarkName=" + new String(remarkNameBytes));
				contact.setRemarkName(StringCodec.decodeUtf16Bytes(remarkNameBytes));
				contact.setGroupId(this.buffer.getInt());
				byte[] mobileAccountBytes = readSizedBytes(this.buffer);
				contact.setMobileAccount(StringCodec.decodeUtf16Bytes(mobileAccountBytes));
				byte[] nameBytes = readSizedBytes(this.buffer);
				AppLog.logDebug("SynContactInPacket", "contact.name=" + StringCodec.decodeUtf16Bytes(nameBytes));
				contact.setName(StringCodec.decodeUtf16Bytes(nameBytes));
				contact.setGender(this.buffer.getInt());
				byte[] mobileNumberBytes = readSizedBytes(this.buffer);
				contact.setMobileNumber(StringCodec.decodeUtf16Bytes(mobileNumberBytes));
				
				this.contacts.add(contact);
				AppLog.logError("SynContactInPacket", contact.toString());
			}
		}
	}

	/**
	 * Reads an int length and that many bytes, rejecting a negative length or one past the end
	 * before the array is allocated.
	 */
	private static byte[] readSizedBytes(ByteBuffer buf) {
		int length = buf.getInt();
		if (length < 0 || length > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] bytes = new byte[length];
		buf.get(bytes);
		return bytes;
	}

	public List getContacts() {
		return contacts;
	}

	public int getServerUc() {
		return serverUc;
	}

	public int getNum() {
		return num;
	}

	public int getFinishFlag() {
		return getEndFlag();
	}

	/** The server's contact list version (update counter). */
	public int getSyncVersion() {
		return serverUc;
	}
}
