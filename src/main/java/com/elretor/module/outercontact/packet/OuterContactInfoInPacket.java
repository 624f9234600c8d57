/*
 * Parses the reply to an outer contact info request. The body starts with a transaction id and a
 * result code. Contact fields follow only when the result is 0; they are read in wire order and
 * gathered into an OuterContactBasicInfo.
 */
package com.elretor.module.outercontact.packet;

import com.elretor.module.outercontact.OuterContactBasicInfo;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonInPacket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class OuterContactInfoInPacket extends CommonInPacket {
	private int ret;
	private OuterContactBasicInfo outerContactBasicInfo;
	private int cid;
	private int uid;
	private String name;
	private int gender;
	private String pos;
	private int relation;
	private String corpName;
	
	public OuterContactInfoInPacket(ByteBuffer aData, int aBodyLen) {
		super(aData, aBodyLen);
		int transId = body.getInt();
		setTransId(transId);
		ret = body.getInt();
		// On a nonzero result the remaining fields keep their defaults and
		// getOuterContactBasicInfo returns null.
		if(ret == 0){
			cid = body.getInt();
			uid = body.getInt();
			relation = body.getInt();
			int nStr_length = body.getInt();
			byte[] str_buffer;
			// A length of zero or below means no string follows, so corpName stays null; name and
			// pos below follow the same rule.
			if(nStr_length > 0){
				str_buffer = readBytes(nStr_length);
				corpName = StringUtils.UNICODE_TO_UTF8(str_buffer);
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
				pos = StringUtils.UNICODE_TO_UTF8(str_buffer);
			}
			
			outerContactBasicInfo = new OuterContactBasicInfo(cid, uid, name, gender, relation, corpName, pos);
		}
	}

	private byte[] readBytes(int length) {
		// Checking the remaining bytes before allocating keeps a corrupt length from creating an
		// oversized array.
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

	public OuterContactBasicInfo getOuterContactBasicInfo() {
		return outerContactBasicInfo;
	}

}
