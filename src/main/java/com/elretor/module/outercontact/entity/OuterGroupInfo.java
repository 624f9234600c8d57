/*
 * Serializable value object holding one group record: an operation type, a numeric group id and a
 * display name. OuterGroupInfoInPacket builds each instance with the no-argument constructor and
 * setters, then files it as deleted when the operation type is 2 and as updated otherwise.
 */
package com.elretor.module.outercontact.entity;

import java.io.Serializable;

public class OuterGroupInfo implements Serializable {
	private static final long serialVersionUID = -4077648768433181598L;
	private short operType;
	private int groupId;
	private String groupName;
	
	public OuterGroupInfo(){
		
	}
	
	/**
	 * Leaves operType at 0, which OuterGroupInfoInPacket would sort as an update.
	 */
	public OuterGroupInfo(int groupId, String groupName){
		this.groupId = groupId;
		this.groupName = groupName;
	}
	
	public OuterGroupInfo(short operType, int groupId, String groupName){
		this.operType = operType;
		this.groupId = groupId;
		this.groupName = groupName;
	}
	
	public short getOperType() {
		return operType;
	}
	public void setOperType(short operType) {
		this.operType = operType;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

    @Override
    public String toString() {
        return "OuterGroupInfo [operType=" + operType + ", groupId=" + groupId
                + ", groupName=" + groupName + "]";
    }
	
	
}
