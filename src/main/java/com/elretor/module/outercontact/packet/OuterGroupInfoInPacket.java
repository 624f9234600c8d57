/*
 * Parses the reply to an outer group info request: a fixed header followed by num group records.
 * Each record becomes an OuterGroupInfo and is split by operation type into a deleted list and an
 * updated list, so callers can apply both kinds of change from one packet. The end flag is passed
 * to the base class through setEndFlag.
 */
package com.elretor.module.outercontact.packet;

import com.elretor.module.outercontact.entity.OuterGroupInfo;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取外部群信息返回
 */
public class OuterGroupInfoInPacket extends CommonInPacket{
	private int unRet;
	private int unServerUc;
	private int totalNum;
	private int	num;
	private List<OuterGroupInfo> deleteOuterGroupInfos;
	private List<OuterGroupInfo> updateOuterGroupInfos;
	
	
	private byte[] readBytes(int length) {
		if (length > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] buffer = new byte[length];
		body.get(buffer);
		return buffer;
	}

	public int getUnRet() {
		return unRet;
	}

	public int getUnServerUc() {
		return unServerUc;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getNum() {
		return num;
	}

	public List<OuterGroupInfo> getDeleteOuterGroupInfos() {
		return deleteOuterGroupInfos;
	}

	public List<OuterGroupInfo> getUpdateOuterGroupInfos() {
		return updateOuterGroupInfos;
	}

	public OuterGroupInfoInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int mTransId = body.getInt();
		setTransId(mTransId);
		unRet = body.getInt();
		unServerUc = body.getInt();
		setEndFlag(body.getInt());
		totalNum = body.getInt();
		num = body.getInt();
		// Both lists are created before the loop, so with num of 0 or less the getters return
		// empty lists, not null; records are read whatever value unRet holds.
		deleteOuterGroupInfos = new ArrayList<OuterGroupInfo>();
		updateOuterGroupInfos = new ArrayList<OuterGroupInfo>();
		for(int i = 0; i < num; i++){
			OuterGroupInfo outerGroupInfo = new OuterGroupInfo();
			outerGroupInfo.setOperType(body.getShort());
			outerGroupInfo.setGroupId(body.getInt());
			int nStr_length = body.getInt();
			// A length of zero or below leaves groupName null.
			if(nStr_length > 0){
				byte[] str_buffer = readBytes(nStr_length);
				outerGroupInfo.setGroupName(StringUtils.UNICODE_TO_UTF8(str_buffer));
			}
			// Type 2 goes to the delete list; every other value, including 0, counts as an update.
			if(2 == outerGroupInfo.getOperType()){
				deleteOuterGroupInfos.add(outerGroupInfo);
			}else{
				updateOuterGroupInfos.add(outerGroupInfo);
			}
		}
	}
}
