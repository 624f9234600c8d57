/*
 * Parses session details into a SessionInfoDto: transaction id, status and session id are always
 * read, and only for status 0 or 407 does the rest follow (session status, name, host ids, user
 * count, a short category and a URL). Strings arrive as an int length followed by that many bytes,
 * read by readSizedBytes and decoded with StringCodec. The getters delegate to the DTO.
 */
package com.elretor.network.inpacket2;

import android.text.TextUtils;

import com.elretor.dto.SessionInfoDto;
import com.elretor.network.codec.StringCodec;
import com.elretor.network.packet.CommonInPacket;
import com.elretor.util.AppLog;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GetSessionInfoInPacket extends CommonInPacket {
	private SessionInfoDto sessionInfo;

	public GetSessionInfoInPacket(ByteBuffer packet, int packetSize) {
		super(packet, packetSize);
		sessionInfo = new SessionInfoDto();
		this.setTransid(this.buffer.getInt());
		this.setStatus(this.buffer.getInt());
		// This logs before any session field is parsed, so toString shows the freshly created DTO
		// here.
		AppLog.logDebug("GetSessionInfoInPacket...", this.toString() + " errcode = " + this.getStatus());
		
		sessionInfo.setSessionId(this.buffer.getInt());
		
		// Any other status stops after the session id, leaving the remaining DTO fields at their
		// SessionInfoDto defaults and skipping afterParse.
		if(this.getStatus() == 0 || this.getStatus() == 407){
			sessionInfo.setSessionStatus(this.buffer.getInt());
			byte[] sessionNameByte = readSizedBytes(this.buffer);
			sessionInfo.setName(StringCodec.decodeUtf16Bytes(sessionNameByte));
			
			sessionInfo.setHostCid(this.buffer.getInt());
			sessionInfo.setHostUid(this.buffer.getInt());
			sessionInfo.setTotalUserCnt(this.buffer.getInt());
			sessionInfo.setSessionCategory(this.buffer.getShort());
			byte[] msgSessionUrl = readSizedBytes(this.buffer);
			sessionInfo.setSessionUrl(StringCodec.decodeUtf16Bytes(msgSessionUrl));
			//内部v标签强制为1
			if(!TextUtils.isEmpty(sessionInfo.getSessionUrl())){
			    sessionInfo.setVTag(1);
			}
			sessionInfo.afterParse();
		}
	}

	/**
	 * Reads an int length and then that many bytes, rejecting a negative length or one past the
	 * end before the array is allocated.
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
		return sessionInfo.toString();
	}

	public int getSessionId() {
		return sessionInfo.getSessionId();
	}
	
	public String getName(){
		return sessionInfo.getName();
	}
	
	public int getSessionType(){
		return sessionInfo.getSessionType();
	}
	
	public int getSessionStatus(){
		return sessionInfo.getSessionStatus();
	}

	public int getSessionLevel(){
	    return sessionInfo.getSessionLevel();
	}

	public SessionInfoDto getSessionInfo() {
		return sessionInfo;
	}
	
	
}
