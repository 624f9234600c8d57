/*
 * Parses a session member-list diff reply into two lists, one of members to update and one of
 * members to remove. The constructor reads a header of seven ints, then unNum entries of 12 bytes
 * each: a short operation, a short role, an int cid and an int uid. Each entry is tagged with the
 * header's session id, and the parsed result is logged through toString. Callers read the lists
 * after construction; the setters only replace fields and never re-parse.
 */
package com.elretor.network.brandnewPackages.inpak;

import com.elretor.dto.SessionUserDto;
import com.elretor.network.packages.CommonInPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DiffGetSessionUserListInPacket extends CommonInPacket {
	
	private int unRet;
	private int sessionId;
	private int sessionUc;
	private int total_num;
	private int unNum;
	private List<SessionUserDto> updatedtos = new ArrayList<SessionUserDto>();
	private List<SessionUserDto> deletedtos = new ArrayList<SessionUserDto>();
	
	/**
	 * Only DELETE is compared against, so UPDATE, ADD and any other operation value all land in
	 * updatedtos.
	 */
	private static class SYNC_TYPE {
		public static final short UPDATE = 0;
		public static final short ADD = 1;
		public static final short DELETE = 2;
	}

	public DiffGetSessionUserListInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		setTransId(body.getInt());
		this.setUnRet(body.getInt());
		// sessionId must be read before the entry loop, because each entry copies it as its group
		// id.
		this.setSessionId(body.getInt());
		this.setEndFlag(body.getInt());
		sessionUc = body.getInt();
		total_num = body.getInt();
		unNum = body.getInt();
		// A zero or negative unNum skips the loop. A count larger than the entries actually
		// present makes a ByteBuffer get throw BufferUnderflowException partway through.
		for (int i = 0; i < unNum; i++) {
			short unOperType = body.getShort();
			SessionUserDto dto = new SessionUserDto();
			dto.setRoleType(body.getShort());
			dto.setCId(body.getInt());
			dto.setUId(body.getInt());
			dto.setGroupId(sessionId);
			// Entries whose uid or cid equals 1 are dropped from both lists, so the two list sizes
			// can add up to less than unNum.
			if(dto.getUId()!=1&&dto.getCId()!=1){
				if(unOperType==SYNC_TYPE.DELETE){
					deletedtos.add(dto);
				}else{
					updatedtos.add(dto);
				}
			}
		}
		// Logged last so that the output includes both filled lists.
		LogFactory.d("DiffGetSessionUserListInPacket",this.toString());
	}

	public int getUnRet() {
		return unRet;
	}

	public void setUnRet(int unRet) {
		this.unRet = unRet;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getSessionUc() {
		return sessionUc;
	}

	public void setSessionUc(int sessionUc) {
		this.sessionUc = sessionUc;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public int getUnNum() {
		return unNum;
	}

	public void setUnNum(int unNum) {
		this.unNum = unNum;
	}

	public List<SessionUserDto> getUpdatedtos() {
		return updatedtos;
	}

	public void setUpdatedtos(List<SessionUserDto> updatedtos) {
		this.updatedtos = updatedtos;
	}

	public List<SessionUserDto> getDeletedtos() {
		return deletedtos;
	}

	public void setDeletedtos(List<SessionUserDto> deletedtos) {
		this.deletedtos = deletedtos;
	}

	@Override
	public String toString() {
		return "DiffGetSessionUserListInPacket [unRet=" + unRet + ", sessionId=" + sessionId + ", sessionUc=" + sessionUc
				+ ", total_num=" + total_num + ", unNum=" + unNum + ", updatedtos=" + updatedtos + ", deletedtos="
				+ deletedtos + "]";
	}
	
	
	
}
