/*
 * Serializes an app message notice as transaction id, app id, a length-prefixed source id, the
 * client message id, a length-prefixed message text and a list of (cid, uid) recipients. Both
 * strings go through StringUtils.ToUnicode, and each prefix is the byte count of that result.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.base.CUserId;
import com.elretor.network.Encrypt.StringUtils;
import com.elretor.network.packages.CommonOutPacket;

import java.nio.ByteBuffer;
import java.util.List;

public class AppMsgNoticeOutPacket extends CommonOutPacket{

	public AppMsgNoticeOutPacket(ByteBuffer aBody, short aCommand, int aCid,
			int aUid) {
		super(aBody, aCommand, aCid, aUid);
	}
	
	public static ByteBuffer generateMsgBody(int transId, int appId, String source_id, long clientMsgId, String msg, List<CUserId> users){
		// The size is 4+4+4+source bytes+8+4+msg bytes+4, plus 8 per list entry. ToUnicode runs
		// again for each later put, so the bytes are encoded afresh each time instead of being
		// reused.
		ByteBuffer dataBuffer = ByteBuffer.allocate(4 + 4 + 4 + StringUtils.ToUnicode(source_id).length + 8 + 4 + StringUtils.ToUnicode(msg).length + 4 + 8 * users.size());
		dataBuffer.putInt(transId);
		dataBuffer.putInt(appId);
		dataBuffer.putInt(StringUtils.ToUnicode(source_id).length);
		dataBuffer.put(StringUtils.ToUnicode(source_id));
		dataBuffer.putLong(clientMsgId);
		dataBuffer.putInt(StringUtils.ToUnicode(msg).length);
		dataBuffer.put(StringUtils.ToUnicode(msg));
		// The count is users.size(), while the loop below writes a pair only for entries that are
		// not null.
		dataBuffer.putInt(users.size());
		for(int i = 0; i < users.size(); i++){
			CUserId user = users.get(i);
			if(user != null){
			    dataBuffer.putInt(user.getCid());
			    dataBuffer.putInt(user.getUid());
			}
		}
		return dataBuffer;
	}

}
