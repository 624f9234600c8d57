/*
 * Loads a QGroup's or session's member list from local storage, asks the owning manager to refresh
 * it, and passes each reloaded list to the subclass through onUpdate. startUpdate binds this
 * object to the member-list callback of the manager picked by chatType (2 for QGroup, 3 for
 * session) and returns the stored list at once. Each matching member-list callback reloads the
 * list, asks the user manager for users it reports missing, and binds OnGetUsersInfo while that
 * request is pending. chatType and groupId must be set before startUpdate, and dispose removes the
 * bindings.
 */
package com.elretor.templus.mod;

import com.elretor.task.IntPair;
import com.elretor.corp.QGroupManager;
import com.elretor.manager.SessionManager;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.SessionUserDto;
import com.elretor.dto.UserInfoDto;
import com.elretor.module.group.GroupMemberInfo;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.group.QGroupUserDto;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsGroupUserUpdate implements IGroupUserListUpdate, OnGroupUserListListener {
	
	/**
	 * Picks the manager and storage table; only 2 and 3 are handled, so any other value makes
	 * startUpdate bind nothing and return null.
	 */
	private int chatType;
	/**
	 * Id of the QGroup or session; callbacks carrying a different id are ignored.
	 */
	private int groupId;
	/**
	 * Id of the pending user-info request, or -1 when none was issued; OnGetUsersInfo ignores
	 * replies with any other task id.
	 */
	private int updateUserTaskId;
	
	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public List<IBaseDto> startUpdate() {
		// Bound before the refresh is requested, so a callback raised by the refresh call already
		// reaches this object.
		bindEvents();
		List<IBaseDto> users = null;
		switch (chatType) {
		case 2:
			QGroupManager qgroupManager = IMOApp.getApp().getQGroupManager();
			qgroupManager.refreshQGroupUsers(groupId);
			// The stored list is read right after the refresh request; refreshed data reaches the
			// subclass later through the callback and onUpdate.
			users = getQGroupListUser();
			break;

		case 3:
			SessionManager sessionManager = IMOApp.getApp().getSessionManager();
			sessionManager.refreshMemberList(groupId);
			users = getSessionListUser();
			break;

		default:
			break;
		}
		return users;
	}

	/**
	 * Returns null, not an empty list, when storage has no members; each member with an empty
	 * simple pinyin gets it built before being added.
	 */
	private List<IBaseDto> getQGroupListUser() {
		List<IBaseDto> users = null;
		List<QGroupUserDto> qgroupDtos = IMOStorage.getInstance().getAllQGroupUserDtoByQGroupId(groupId);
		if (qgroupDtos != null && qgroupDtos.size() > 0) {
			users = new ArrayList<IBaseDto>();
			UserBaseInfo u;
			for (QGroupUserDto dto : qgroupDtos) {
				u = dto.getUserBaseInfo();
				// 缺少拼音字段时补上
				if(u.getSimplePY().isEmpty())
					u.buildPingYing();
				users.add(u);
			}
		}
		return users;
	}
	
	/**
	 * Same as getQGroupListUser but reads session members by the session id held in groupId.
	 */
	private List<IBaseDto> getSessionListUser() {
		List<IBaseDto> users = null;
		List<SessionUserDto> tem_sessionDtos = IMOStorage.getInstance().getAllSessionUserDtoBySessionId(groupId);
		UserBaseInfo u;
		if (tem_sessionDtos != null && tem_sessionDtos.size() > 0) {
			users = new ArrayList<IBaseDto>();
			for (SessionUserDto dto : tem_sessionDtos) {
				u = dto.getUserBaseInfo();
				// 缺少拼音字段时补上
				if(u.getSimplePY().isEmpty())
					u.buildPingYing();
				users.add(u);
			}
		}
		return users;
	}

	/**
	 * The name strings match the public callback methods below, so renaming those methods means
	 * changing these strings too.
	 */
	private void bindEvents() {
		switch (chatType) {
		case 2:
			IMOApp.getApp().getQGroupManager().userListListener.Bind(this, "OnUpdatingQGroupUserList");
			break;

		case 3:
			SessionManager sessionManager = IMOApp.getApp().getSessionManager();
			sessionManager.userListCallback.Bind(this, "onUpdateSessionUserList");
			break;

		default:
			break;
		}
	}
	
	private void unBindEvents() {
		switch (chatType) {
		case 2:
			IMOApp.getApp().getQGroupManager().userListListener.UnBind(this);
			break;

		case 3:
			SessionManager sessionManager = IMOApp.getApp().getSessionManager();
			sessionManager.userListCallback.UnBind(this);
			break;

		default:
			break;
		}
	}
	
	/**
	 * For the watched session the list is reloaded and reported; when type is 24, 23, 22 or -3 the
	 * object then disposes itself and receives no further updates.
	 */
	public void onUpdateSessionUserList(Integer type, UserInfoDto[] updatedtos, UserInfoDto[] deletedtos, Integer sessionId) {
		if (groupId == sessionId) {
			onGroupUserUpdate();
			if (type == 24
					|| type == 23
					|| type == 22 
					|| type == -3) {
				dispose();
			}
		}
	}

	/**
	 * QGroup counterpart of onUpdateSessionUserList, with the same type values ending the binding.
	 */
	public void OnUpdatingQGroupUserList(Integer type, GroupMemberInfo[] updatedtos, GroupMemberInfo[] deletedtos, Integer groupid) {
		if (groupId == groupid) {
			onGroupUserUpdate();
			if (type == 24
					|| type == 23
					|| type == 22 
					|| type == -3) {
				dispose();
			}
		}
	}

	/**
	 * Reads the stored list for the current chatType without asking for a refresh; null for other
	 * types or empty storage.
	 */
	private List<IBaseDto> getGroupUser() {
		List<IBaseDto> users = null;
		if (chatType == 2)
			users = getQGroupListUser();
		else if (chatType == 3)
			users = getSessionListUser();
		return users;
	}
	
	/**
	 * Collects a (cid, uid) pair per member and asks which are missing; for example, three members
	 * with one unknown user yield one requested pair. onUpdate is called even when the list is
	 * null or empty.
	 */
	private void onGroupUserUpdate() {
		List<IBaseDto> users = getGroupUser();
		if (users != null && users.size() > 0) {
			List<IntPair> ids = new ArrayList<IntPair>();
			UserBaseInfo ub;
			for (IBaseDto dto : users) {
				ub = (UserBaseInfo) dto;
				ids.add(new IntPair(ub.getCid(), ub.getUid()));
			}
			List<IntPair> loadUser = IMOApp.getApp().getUserManager().getMissingUsers(ids);
			if (loadUser.size() > 0)
				updateUserTaskId = IMOApp.getApp().getUserManager().forceRequestUserInfos(loadUser);
			else {
				updateUserTaskId = -1;
				IMOApp.getApp().getUserManager().userBaseInfoCallback.UnBind(this);
			}
			// forceRequestUserInfos may itself return -1, in which case no user-info binding is
			// made.
			if (updateUserTaskId != -1)
				IMOApp.getApp().getUserManager().userBaseInfoCallback.Bind(this, "OnGetUsersInfo");
		}
		onUpdate(users);
	}
	
	/**
	 * chatType must still hold the value used when binding, since unBindEvents picks the manager
	 * by it.
	 */
	public void dispose() {
		unBindEvents();
		IMOApp.getApp().getUserManager().userBaseInfoCallback.UnBind(this);
	}

	/**
	 * Only the reply to the pending request is handled; it unbinds first, then reloads and reports
	 * the list when it is not null.
	 */
	public void OnGetUsersInfo(UserBaseInfo[] items, Integer nRetCode, Integer taskId) {
		if (updateUserTaskId == taskId) {
			IMOApp.getApp().getUserManager().userBaseInfoCallback.UnBind(this);
			List<IBaseDto> users = getGroupUser();
			if (users != null) {
				onUpdate(users);
			}
		}
	}
	
}
