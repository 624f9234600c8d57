package com.elretor.message.model;

/**
 * One user's place in the company tree as the department packets carry it: the user (also
 * called the receiver), the department (also called the sender or group), the kind of change
 * (type 0 added, 2 removed), the sort order and the flags (1: the user's main department).
 */
public class MsgRoute implements Cloneable {

	private Integer userId = Integer.valueOf(0);
	private Integer deptId = Integer.valueOf(0);
	private Integer type = Integer.valueOf(0);
	private Integer sortOrder = Integer.valueOf(0);
	private Integer flags = Integer.valueOf(0);

	public MsgRoute() {
	}

	public MsgRoute deepCopy() {
		try {
			return (MsgRoute) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getReceiverId() {
		return userId;
	}

	public void setReceiverId(Integer receiverId) {
		this.userId = receiverId;
	}

	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}

	public Integer getSenderId() {
		return deptId;
	}

	public void setSenderId(Integer senderId) {
		this.deptId = senderId;
	}

	public Integer getGroupId() {
		return deptId;
	}

	public void setGroupId(Integer groupId) {
		this.deptId = groupId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setKind(int kind) {
		this.type = Integer.valueOf(kind);
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setOrder(int order) {
		this.sortOrder = Integer.valueOf(order);
	}

	public Integer getFlags() {
		return flags;
	}

	public void setFlags(Integer flags) {
		this.flags = flags;
	}

	/** An ordinary membership: added (type 0), not removed. */
	public boolean isOrdinary() {
		return type == null || type.intValue() == 0;
	}

	public boolean isPrimary() {
		return flags != null && flags.intValue() == 1;
	}

	@Override
	public String toString() {
		return "MsgRoute[user=" + userId + ", dept=" + deptId + ", type=" + type + ", order=" + sortOrder + "]";
	}
}
