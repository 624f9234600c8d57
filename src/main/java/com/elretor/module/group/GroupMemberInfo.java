package com.elretor.module.group;


import com.elretor.dto.UserBaseInfo;

/**
 * Keeps name, pinyin, phone and type in a wrapped UserBaseInfo rather than in its own fields.
 */
public class GroupMemberInfo extends UserIdentity {
	
	private UserBaseInfo userBaseInfo = new UserBaseInfo();
	
	public UserBaseInfo getUserBaseInfo() {
		// uid 0 means the copy is unfilled. Uid and cid are copied once, so later id changes here
		// are not reflected.
		if(userBaseInfo.getUid() == 0){
			userBaseInfo.setUid(getUid());
			userBaseInfo.setCid(getCid());
		}
		return userBaseInfo;
	}
	
	public String getName() {
		return userBaseInfo.getName();
	}

	public void setName(String name) {
		userBaseInfo.setName(name);
	}
	
	public void setSimplePY(String simplepy) {
		userBaseInfo.setSimplePY(simplepy);
	}

	/**
	 * Phone is stored in UserBaseInfo's account field, and type in its sex field.
	 */
	public String getPhone() {
		return userBaseInfo.getUserAccount();
	}

	public void setPhone(String phone) {
		userBaseInfo.setUserAccount(phone);
	}
	
	public int getType() {
		return userBaseInfo.getSex();
	}

	public void setType(int type) {
		userBaseInfo.setSex(type);
	}
	
	public String getSimplePY() {
		return userBaseInfo == null ? "" : userBaseInfo.getSimplePY();
	}

	/** Role of the member in the group (owner, manager, member) */
	private short role;
	/** The group the member belongs to */
	private int groupId;

	public short getRole() {
		return role;
	}

	public void setRole(short role) {
		this.role = role;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/** The member's head picture is looked up by the member's uid */
	public int getAvatarId() {
		return getUid();
	}
}
