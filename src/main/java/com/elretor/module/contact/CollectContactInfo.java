/*
 * Holds a target id and an integer type, set through the two-argument constructor or the setters;
 * toString prints them under the labels mTargetId and mType.
 */
package com.elretor.module.contact;

/**
 * 收藏联系人信息
 */
public class CollectContactInfo {
	//联系人id
	private int targetId;
	//类型
	private int type;

	public CollectContactInfo() {
	}

	public CollectContactInfo(int targetId, int type) {
		this.targetId = targetId;
		this.type = type;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "CollectContactInfo{" +
				"mTargetId=" + targetId +
				", mType=" + type +
				'}';
	}
}
