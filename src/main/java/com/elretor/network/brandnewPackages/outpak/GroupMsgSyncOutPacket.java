/*
 * Holds the shared 24-byte body builder for group message sync, which QGroupMsgSyncOutPacket and
 * SessionMsgSyncOutPacket both call. The body carries transaction id, a 64-bit client uc, a group
 * type, the group id and a count. Every build is logged.
 */
package com.elretor.network.brandnewPackages.outpak;

import com.elretor.network.packages.CommonOutPacket;
import com.elretor.util.LogFactory;

import java.nio.ByteBuffer;

/**
 * 封装static函数GetGroupMsgPacketBody，
 * 群和讨论组的消息同步包由两个子类继承本类并复用该函数
 */
public class GroupMsgSyncOutPacket extends CommonOutPacket {
    private static final String TAG = "GroupMsgSyncOutPacket";
	
    public GroupMsgSyncOutPacket(ByteBuffer aBody, short aCommand, int aCid, int aUid) {
        super(aBody, aCommand, aCid, aUid);
    }
	
    public static ByteBuffer GetGroupMsgPacketBody(int tranSid, long clientUc, int type, int groupId, int num){
        // 24 = 4 + 8 + 4 + 4 + 4, since clientUc is the only long field.
        ByteBuffer dataBuffer = ByteBuffer.allocate(24);
		//trans id 
		dataBuffer.putInt(tranSid);
		//Client uc
		dataBuffer.putLong(clientUc);
		//Ngroup type
		dataBuffer.putInt(type);
		//Ngroup id
		dataBuffer.putInt(groupId);
		//num
		dataBuffer.putInt(num);
		LogFactory.e(TAG, "transId = "+tranSid+", clientUc = "+clientUc+", type = "+type+", groupId = "+groupId+", num = "+num);
		return dataBuffer;		
	}
}
