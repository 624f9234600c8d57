/*
 * Wraps an add-contact request and builds its body: a transaction id, then a contact count, then
 * for each contact its uid, a length-prefixed remark name from StringUtils.ToUnicode and the
 * creation source.
 */
package com.elretor.network.packages.outpack;

import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 添加好友
 * 
 *
 */
public class AddContactOutPacket extends CommonOutPacket{
	
	public AddContactOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);
		
	}
	
	public static ByteBuffer generateBody(int transId, Map<Integer, String> cts,int createSource){
		int rnsLen=0;
		for (String s : cts.values()) {
			byte[] rn=StringUtils.ToUnicode(s);
			rnsLen+=rn.length;
		}
		// The size is two header ints, three ints per contact and all remark bytes; for example,
		// two contacts with 4-byte and 6-byte remarks need 8+24+10=42 bytes.
		ByteBuffer bb=ByteBuffer.allocate(4*2+4*3*cts.size()+rnsLen);
		bb.putInt(transId);
		bb.putInt(cts.size());
		for(int uid: cts.keySet()){
			bb.putInt(uid);
			String remarkName=cts.get(uid);
			if(remarkName==null)
				remarkName="";
			byte[] rn=StringUtils.ToUnicode(remarkName);
			bb.putInt(rn.length);
			bb.put(rn);
			bb.putInt(createSource);
		}
		return bb;
	}
}
