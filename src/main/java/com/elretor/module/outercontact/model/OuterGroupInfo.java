/*
 * Holds one group entry decoded from a group list packet: operation type, group id and name, of
 * which only the operation type has a getter.
 */
package com.elretor.module.outercontact.model;

import java.io.Serializable;

public class OuterGroupInfo implements Serializable {
	private short operType;
	private int groupId;
	private String groupName;
	
	public short getOperType() {
		return operType;
	}

	public void setOperType(short operType) {
		this.operType = operType;
	}


	public void setGroupId(int groupId) {
		this.groupId = groupId;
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
