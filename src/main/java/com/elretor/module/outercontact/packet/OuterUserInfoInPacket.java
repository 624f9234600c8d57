/*
 * Parses the reply to an outer contact list request. A header holds the transaction id, result,
 * serverUc, end flag, total count and the record count num; num contact records follow. Each
 * record is read field by field into an OuterUserInfo and sorted into a deleted or an updated list
 * by its operation type. Both lists are created before the loop, so they are empty rather than
 * null when num is 0 or less.
 */
package com.elretor.module.outercontact.packet;

import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取外部联系人信息返回
 */
public class OuterUserInfoInPacket extends CommonInPacket{
	private int ret;
	private int serverUc;
	private int totalNum;
	private int	num;
	
	private List<OuterUserInfo> deleteOuterUserInfos;
	private List<OuterUserInfo> updateOuterUserInfos;

	private byte[] readBytes(int length) {
		if (length > body.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] buffer = new byte[length];
		body.get(buffer);
		return buffer;
	}

	public int getRet() {
		return ret;
	}

	public int getServerUc() {
		return serverUc;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getNum() {
		return num;
	}

	public List<OuterUserInfo> getDeleteOuterUserInfos() {
		return deleteOuterUserInfos;
	}

	public List<OuterUserInfo> getUpdateOuterUserInfos() {
		return updateOuterUserInfos;
	}

	public OuterUserInfoInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int transId = body.getInt();
		setTransId(transId);

		ret = body.getInt();
		
		serverUc = body.getInt();
		setEndFlag(body.getInt());
		totalNum = body.getInt();
		num = body.getInt();
		deleteOuterUserInfos = new ArrayList<OuterUserInfo>();
		updateOuterUserInfos = new ArrayList<OuterUserInfo>();
		
		// Each record, in order: a short operType; ints groupId, flag, cid and uid; userAccount
		// and name strings; a gender int; then mobile and corpshortname strings. Every string is
		// an int byte length followed by that many bytes.
		for(int i = 0; i < num; i++){
			short operType = body.getShort();
			int groupId = body.getInt();
			int flag = body.getInt();
			int cid = body.getInt();
			int uid = body.getInt();
			
			// Strings start empty rather than null, so a length of 0 or below leaves an empty
			// string in the record.
			String userAccount = "";
			String name = "";
			int gender;
			String mobile = "";
			String corpshortname = "";
			
			int nStr_length = body.getInt();
			byte[] str_buffer;
			if(nStr_length > 0){
				str_buffer = readBytes(nStr_length);
				userAccount = StringUtils.UNICODE_TO_UTF8(str_buffer);
			}
			nStr_length = body.getInt();
			if(nStr_length > 0){
				str_buffer = readBytes(nStr_length);
				name = StringUtils.UNICODE_TO_UTF8(str_buffer);
			}
			gender = body.getInt();

			nStr_length = body.getInt();
			if(nStr_length > 0){
				str_buffer = readBytes(nStr_length);
				mobile = StringUtils.UNICODE_TO_UTF8(str_buffer);
			}
			
			nStr_length = body.getInt();
			if(nStr_length > 0){
				str_buffer = readBytes(nStr_length);
				corpshortname = StringUtils.UNICODE_TO_UTF8(str_buffer);
			}
			
			OuterUserInfo outerUserInfo = new OuterUserInfo(operType, groupId, flag,
					cid, uid, userAccount, name, gender, mobile, corpshortname);
			// Operation type 2 marks a deletion; any other value counts as an update.
			if(2 == operType){
				deleteOuterUserInfos.add(outerUserInfo);
			}else{
				updateOuterUserInfos.add(outerUserInfo);
			}
		}
	}

}
