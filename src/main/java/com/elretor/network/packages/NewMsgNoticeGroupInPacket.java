/*
 * Parses a new-message notice for a group, whose body holds only the group id.
 */
package com.elretor.network.packages;

import java.nio.ByteBuffer;

public class NewMsgNoticeGroupInPacket extends CommonInPacket {

    /**
     * Read by a field initializer, which runs right after super(aData, aBodyLen) returns.
     */
    private int group_id = body.getInt();

    public  NewMsgNoticeGroupInPacket(ByteBuffer aData, int aBodyLen) {
        super(aData, aBodyLen);
    }
    
    public String toString(){
    	return "[group_id=" + group_id + "]";
    }

	public int getGroupId() {
		return group_id;
	}

	/**
	 * Overwrites the parsed value. toString and getGroupId report the new one.
	 */
	public void setGroupId(int nGroupid) {
		this.group_id = nGroupid;
	}
}
