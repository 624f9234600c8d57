/*
 * Parses one page of a group list: transaction id, result code, an end flag stored on the
 * superclass, a total count and this page's count, then that many group records built into
 * DialogueInfo objects. Each record is three ints, two length-prefixed strings (name and
 * announcement) decoded with StringCodec, and two host ids.
 */
package com.elretor.network.inpacket2;

import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.network.offline.DialogueInfo;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GetUserNgGroupListUcNewInPacket extends CommonInPacket {
	private int unRet;
	private int unTotalNum;
	private int unNum;
	private List infos;

	public GetUserNgGroupListUcNewInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		this.setTransid(this.buffer.getInt());
		this.unRet = this.buffer.getInt();
		this.setEndFlag(this.buffer.getInt());
		this.unTotalNum = this.buffer.getInt();
		this.unNum = this.buffer.getInt();
		
		// Zero leaves infos null and a negative count yields an empty list; records vary in size
		// because of the two strings, so the buffer can only be read strictly in sequence.
		if(this.unNum!=0){
			this.infos = new ArrayList();
			for(int i=0;i<this.unNum;i++){
				int groupId = this.buffer.getInt();
				int groupStatus = this.buffer.getInt();
				int groupSession = this.buffer.getInt();
				byte[] grpupNameByte = readSizedBytes(this.buffer);
				String grpupName = StringCodec.decodeUtf16Bytes(grpupNameByte); 
				byte[] groupAnnouncementByte = readSizedBytes(this.buffer);
				String groupAnnouncement = StringCodec.decodeUtf16Bytes(groupAnnouncementByte);
				int hostCid = this.buffer.getInt();
				int hostUid = this.buffer.getInt();
				
				DialogueInfo dialogueInfo = new DialogueInfo(groupId, groupStatus, groupSession, 
						grpupName, groupAnnouncement, hostCid, hostUid);
				this.infos.add(dialogueInfo);
				
				// This logs the whole packet once per record, so each log line shows the list one
				// entry longer than the previous one.
				AppLog.logDebug("GetUserNgGroupListUcNewInPacket...", this.toString());
			}
			
			
		}
	}

	/**
	 * Rejects a negative or overlong length prefix before the array is allocated.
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

	@Override
	public String toString() {
		return "GetUserNgGroupListUcNewInPacket [TransId=" + this.getTransid() + ", unRet=" + unRet + ", Endflag=" + this.getEndFlag()
				+ ", unTotalNum=" + unTotalNum + ", unNum=" + unNum + ", infos=" + infos + "]";
	}

	
	
}
