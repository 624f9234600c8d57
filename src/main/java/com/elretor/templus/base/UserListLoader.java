/*
 * Loads the members of a QGroup or a session and tells a subclass of changes through onUpdate.
 * getUserList registers with the group or session manager, asks it to refresh, and returns the
 * members already stored in ChatDataManager. Later update callbacks reload the stored members,
 * request info for users the user manager lacks, and pass the list to onUpdate. OnGetUsersInfo
 * delivers the list again once that request answers. setListType and setSessionId must be called
 * before getUserList, and release removes the listeners this object added.
 */
package com.elretor.templus.base;

import com.elretor.task.IntPair;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.group.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class UserListLoader implements UserListListener {

    // 2: QGroup members, 3: session members
    private int listType;
    /**
     * For list type 2 this holds the group id, which is compared with groupId in
     * OnUpdatingQGroupUserList.
     */
    private int sessionId;
    /**
     * Id of the latest user-info request; it keeps its old value when no users are missing, and
     * OnGetUsersInfo reacts only to a reply with this id.
     */
    private int requestId;

    public void setListType(int type) {
        listType = type;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public List getUserList() {
        registerListener();
        // Any other listType registers nothing, refreshes nothing and returns null.
        switch (listType) {
            case 2:
                IMOApp.getInstance().getQGroupManager().refreshQGroupUsers(sessionId);
                return loadQGroupUsers();
            case 3:
                IMOApp.getInstance().getSessionManager().refreshMemberList(sessionId);
                return loadSessionUsers();
        }
        return null;
    }

    private List loadQGroupUsers() {
        List<GroupMemberInfo> dtos = ChatDataManager.getInstance().getQGroupMembers(sessionId);
        // A null or empty member list yields null, not an empty list, so callers must handle null.
        if (dtos != null && dtos.size() > 0) {
            List<UserBaseInfo> result = new ArrayList<UserBaseInfo>();
            for (GroupMemberInfo info : dtos) {
                UserBaseInfo userInfo = info.getUserBaseInfo();
                if (userInfo.getSimplePY().isEmpty()) {
                    userInfo.loadPinyin();
                }
                result.add(userInfo);
            }
            return result;
        }
        return null;
    }

    private List loadSessionUsers() {
        List<UserInfoDto> members = ChatDataManager.getInstance().getSessionMembers(sessionId);
        if (members != null && members.size() > 0) {
            List<UserBaseInfo> result = new ArrayList<UserBaseInfo>();
            for (UserInfoDto memberInfo : members) {
                UserBaseInfo baseInfo = memberInfo.getUserInfo();
                if (baseInfo.getSimplePY().isEmpty()) {
                    baseInfo.loadPinyin();
                }
                result.add(baseInfo);
            }
            return result;
        }
        return null;
    }

    private void registerListener() {
        switch (listType) {
            case 3:
                // The string is the name of the matching public callback method below; it is
                // passed to the manager's listener list together with this object.
                IMOApp.getInstance().getSessionManager().sessionUserListeners.addListener(this, "onUpdateSessionUserList");
                break;
            case 2:
                IMOApp.getInstance().getQGroupManager().userListListener.addListener(this, "OnUpdatingQGroupUserList");
                break;
        }
    }

    private void unregisterListener() {
        switch (listType) {
            case 3:
                IMOApp.getInstance().getSessionManager().sessionUserListeners.removeListener(this);
                break;
            case 2:
                IMOApp.getInstance().getQGroupManager().userListListener.removeListener(this);
                break;
        }
    }

    public void onUpdateSessionUserList(Integer tag, UserInfoDto[] addInfos, UserInfoDto[] delInfos, Integer sessionId) {
        // The Integer argument is unboxed for the comparison, and a match triggers a reload and a
        // call to onUpdate.
        if (this.sessionId == sessionId) {
            fetchUsersInfo();
            // Tags 24, 23, 22 and -3 also release this loader after the update, so it stops
            // listening once this list has been delivered.
            if (tag == 24 || tag == 23 || tag == 22 || tag == -3) {
                release();
            }
        }
    }

    public void OnUpdatingQGroupUserList(Integer tag, GroupMemberInfo[] addInfos, GroupMemberInfo[] delInfos, Integer groupId) {
        if (this.sessionId == groupId) {
            fetchUsersInfo();
            if (tag == 24 || tag == 23 || tag == 22 || tag == -3) {
                release();
            }
        }
    }

    private List loadUsersByType() {
        List users = null;
        if (listType == 2) {
            users = loadQGroupUsers();
        } else if (listType == 3)
            users = loadSessionUsers();
        return users;
    }

    private void fetchUsersInfo() {
        List dtos = loadUsersByType();
        // A null or empty list skips the user-info request, but onUpdate below is still called
        // with it, possibly with null.
        if (dtos != null && dtos.size() > 0) {
            List<IntPair> ids = new ArrayList<IntPair>();
            for (Object obj : dtos) {
                UserBaseInfo userInfo = (UserBaseInfo) obj;
                ids.add(new IntPair(userInfo.getCid(), userInfo.getUid()));
            }
            // getMissingUsers gets every member's cid and uid pair, and only the pairs it returns
            // are requested.
            List<IntPair> reqList = IMOApp.getInstance().getUserManager().getMissingUsers(ids);
            if (reqList.size() > 0) {
                //获取成员信息
                requestId = IMOApp.getInstance().getUserManager().requestUserInfos(reqList);
            }
            // The info listener is added only when a request went out and its id is not -1;
            // OnGetUsersInfo removes it again on the matching reply.
            if (reqList.size() > 0 && requestId != -1) {
                IMOApp.getInstance().getUserManager().userBaseInfoCallback.addListener(this, "OnGetUsersInfo");
            }
        }
        onUpdate(dtos);
    }

    /**
     * Removes the list listener for the current listType and the user-info listener, so changing
     * listType before calling this leaves the old list listener registered.
     */
    public void release() {
        unregisterListener();
        IMOApp.getInstance().getUserManager().userBaseInfoCallback.removeListener(this);
    }

    public void OnGetUsersInfo(UserBaseInfo[] userInfoDtos, Integer responseCode, Integer requestId) {
        // Replies with other request ids are ignored; on a match the list is reloaded from storage
        // and passed on only if it is not null.
        if (this.requestId == requestId) {
            IMOApp.getInstance().getUserManager().userBaseInfoCallback.removeListener(this);
            List list = loadUsersByType();
            if (list != null) {
                onUpdate(list);
            }
        }
    }
}
