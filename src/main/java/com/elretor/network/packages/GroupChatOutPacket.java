/*
 * Builds the body of a group chat message and carries the group id and transaction id for the
 * send.
 */
package com.elretor.network.packages;

import com.elretor.network.Encrypt.StringUtils;

import java.nio.ByteBuffer;

public class GroupChatOutPacket extends CommonOutPacket 
{	

    /**
     * Set only through setGroupDetail; the static body builder takes the group id as a parameter
     * instead of reading this field.
     */
    protected int group_id;
	
    public void setGroupDetail(int ngroupid, int mTransid) {
        group_id = ngroupid;
        setTransId( mTransid );
    }
    
    public int getGroupId()
    {
    	return group_id;
    }
    
    public long getMsgId()
    {
    	return clientMsgId;
    }
    /**
     * Returned by getMsgId; nothing in this class assigns it.
     */
    protected long clientMsgId;
	public GroupChatOutPacket(ByteBuffer aBody, short aCommand,
			int aCid, int aUid) {
		super(aBody, aCommand, aCid, aUid);

	}
	
	public static ByteBuffer GenerateGroupChatBody(int transid, int group_id, String aMsg,long msgId){
    	// 20 bytes cover transid, group_id, the 8-byte local message id and the length int, plus
    	// the encoded message bytes.
    	ByteBuffer dataBuffer = ByteBuffer.allocate(20 + StringUtils.ToUnicode(aMsg).length);
		
    	dataBuffer.putInt(transid);
    	dataBuffer.putInt(group_id);
    	dataBuffer.putLong(msgId);  //本地消息id	
    	
    	// The length prefix counts bytes of the encoded message, not characters.
    	dataBuffer.putInt(StringUtils.ToUnicode(aMsg).length);
    	dataBuffer.put(StringUtils.ToUnicode(aMsg));
    	return dataBuffer;
	}
	
}
