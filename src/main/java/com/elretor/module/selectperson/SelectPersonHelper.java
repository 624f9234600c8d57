/*
 * Static helpers that gather the item lists used by the person-selection screens from the app's
 * managers. Sources are collected contacts, recent chats, users, sessions and groups, phone
 * contacts, and org-tree members. Each method returns a freshly built list, sometimes filtered,
 * merged or converted. getRecentSelectableItems reuses getUnblockedUserInfos and
 * getRecentEntryNames.
 */
package com.elretor.module.selectperson;

import com.elretor.common.contact2.ContactPhoneItem;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.ListItem;
import com.elretor.dto.PhoneContactDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.jsapi.orgselect.OrgSelectData;
import com.elretor.module.contact.CollectContactInfo;
import com.elretor.module.contact.Contact;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeViewState;
import com.elretor.orgtree.UserNode;
import com.elretor.task.IntPair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SelectPersonHelper {

	/**
	 * Resolves the target ids of every collected contact and group contact to user info. Each id
	 * is wrapped as IntPair(Integer.MAX_VALUE, id).
	 */
	public static List getRecentUserInfos() {
		List rlist = new ArrayList();
		List idlist = new ArrayList();

		for (CollectContactInfo comContact : (List<CollectContactInfo>) IMOApp.getInstance().getCollectContactManager().getContacts()) {
			idlist.add(new IntPair(Integer.MAX_VALUE, comContact.getTargetId()));
		}

		for (CollectContactInfo comContact : (List<CollectContactInfo>) IMOApp.getInstance().getCollectContactManager().getGroupContacts()) {
			idlist.add(new IntPair(Integer.MAX_VALUE, comContact.getTargetId()));
		}

		// 去重
		List tidlist = new ArrayList(new HashSet(idlist));
		// The HashSet removes duplicate pairs by IntPair equality but loses the original order, so
		// the users returned need not follow contact order.
		List userList = IMOApp.getInstance().getUserManager().getUserInfos(tidlist);

		// A null result from getUserInfos yields an empty list.
		if (userList != null) {
			for (UserBaseInfo userbase : (List<UserBaseInfo>) userList) {
				rlist.add(userbase);
			}
		}

		return rlist;
	}

	/**
	 * Works like getRecentUserInfos, but covers only group contacts and does not remove duplicate
	 * ids.
	 */
	public static List getRecentGroupUserInfos() {
		List rlist = new ArrayList();
		List idlist = new ArrayList();

		for (CollectContactInfo comContact : (List<CollectContactInfo>) IMOApp.getInstance().getCollectContactManager().getGroupContacts()) {
			idlist.add(new IntPair(Integer.MAX_VALUE, comContact.getTargetId()));
		}
		List userList = IMOApp.getInstance().getUserManager().getUserInfos(idlist);

		if (userList != null) {
			for (UserBaseInfo userbase : (List<UserBaseInfo>) userList) {
				rlist.add(userbase);
			}
		}

		return rlist;
	}

	/**
	 * Copies the collected users into a new list that the caller can change.
	 */
	public static List getCollectedUserInfos() {
		List rlist = new ArrayList();
		rlist.addAll(ChatDataManager.getInstance().getCollectedUsers());

		return rlist;
	}

	/**
	 * Keeps the users whose uid the user manager does not report as blocked, in the order given by
	 * getAllUsers.
	 */
	public static List getUnblockedUserInfos() {
		List rlist = new ArrayList();
		List userList = ChatDataManager.getInstance().getAllUsers();

		for (UserBaseInfo userBaseInfo : (List<UserBaseInfo>) userList) {
			if (!IMOApp.getInstance().getUserManager().isBlocked(userBaseInfo.getUid())) {
				rlist.add(userBaseInfo);
			}
		}

		return rlist;
	}

	/**
	 * 按最近会话顺序获取对应的联系人、会话与群
	 */
	public static List getRecentSelectableItems() {
		List userList = SelectPersonHelper.getUnblockedUserInfos();
		List entryList = SelectPersonHelper.getRecentEntryNames();
		List recentMessages = ChatDataManager.getInstance().getRecentItems();
		List rlist = new ArrayList();
		Iterator msgIter = recentMessages.iterator();
		int entryN = entryList.size();
		int userN = userList.size();
		int i;

		// Walks recent items in order. Types 3 and 5 match entries by session id, and type 1
		// matches users by user id. Only the first match is added, and items without a match are
		// skipped. Example: recent [type 1 user 7, type 5 session 42] gives [user 7, entry 42]
		// when both are found. Each lookup is a linear scan.
		while (msgIter.hasNext()) {
			RecentMessageItem rm = (RecentMessageItem) msgIter.next();
			if (rm.getType() == 3 || rm.getType() == 5) {
				for (i = 0; i < entryN; i++) {
					// Ids are compared after casting getId() to int.
					if ((int) ((ListItem) entryList.get(i)).getId() == rm.getSessionId()) {
						rlist.add(entryList.get(i));
						break;
					}
				}
			}
			if (rm.getType() == 1) {
				for (i = 0; i < userN; i++) {
					if (rm.getUserId() == (int) ((ListItem) userList.get(i)).getId()) {
						rlist.add(userList.get(i));
						break;
					}
				}
			}
		}
		return rlist;
	}

	/**
	 * 获取会话与群列表
	 */
	public static List getRecentEntryNames() {
		// Sessions come first, in the map's value order, followed by the groups.
		List sessionList = new ArrayList(IMOApp.getInstance().getSessionManager().getSessions().values());
		List rlist = new ArrayList();
		for (SessionNode node : (List<SessionNode>) sessionList) {
			rlist.add(node.getSessionInfo());
		}
		List qGroupList = IMOApp.getInstance().getQGroupManager().getGroups();
		for (QGroupNode node : (List<QGroupNode>) qGroupList) {
			rlist.add(node.getGroupInfo());
		}
		return rlist;
	}

	/**
	 * Loads user infos for every user id in the corp tree and applies contact remarks to them.
	 */
	public static List getUserInfosWithDetails() {
		List userList = ChatDataManager.getInstance().getUserInfos(IMOApp.getInstance().getCorpTreeManager().getUserIds());
		List rlist = new ArrayList();
		for (UserBaseInfo userBaseInfo : (List<UserBaseInfo>) userList) {
			Contact contact = IMOApp.getInstance().getContactManager().getContact(userBaseInfo.getUid());
			// Only a non-empty remark overrides anything. The name becomes the remark, simplePY
			// the display name, and spaceSpellingPY the nickname. The setters change the objects
			// returned by getUserInfos.
			if (contact != null && contact.getRemarkName() != null && contact.getRemarkName().length() > 0) {
				userBaseInfo.setName(contact.getRemarkName());
				userBaseInfo.setSimplePY(contact.getDisplayName());
				userBaseInfo.setSpaceSpellingPY(contact.getNickname());
			}
			rlist.add(userBaseInfo);
		}
		return rlist;
	}

	/**
	 * 获取手机联系人列表
	 */
	public static List getPhoneBookItems() {
		List items = new ArrayList();
		// Each phone entry is wrapped in a PhoneContactDto, keeping the manager's order.
		for (ContactPhoneItem phoneItem : (List<ContactPhoneItem>) IMOApp.getInstance().getContactManager().getPhoneContactItems()) {
			PhoneContactDto dto = new PhoneContactDto(phoneItem);
			items.add(dto);
		}
		return items;
	}

	/**
	 * 获取组织下属人员
	 * 
	 * @param unionId
	 */
	public static ArrayList getOrgSubordinateIds(int unionId) {
		// Returns user base infos, not bare ids, for the direct user children of the node.
		TreeViewState userState = IMOApp.getInstance().getCorpTreeManager().getNode(unionId);
		List subordinateUids = IMOApp.getInstance().getCorpTreeManager().getChildUsers(unionId);
		ArrayList subordinateUidList;
		// An unknown node gives an empty id list, which is still passed to getUsersBaseInfo.
		if (userState == null) {
			subordinateUidList = new ArrayList();
		} else {
			int amount = 0;
			if (subordinateUids != null) {
				amount += subordinateUids.size();
			}
			// Presized to the child count; a null child list gives capacity 0.
			subordinateUidList = new ArrayList(amount);
			if (subordinateUids != null) {
				for (UserNode subUserState : (List<UserNode>) subordinateUids) {
					subordinateUidList.add(subUserState.getUid());
				}
			}
		}
		return new ArrayList(ChatDataManager.getInstance().getUsersBaseInfo(subordinateUidList));
	}

	/**
	 * Builds one OrgSelectItem per child department, copying id, name, max position, selected id
	 * and position, with the second argument fixed at 0. An unknown node or a null child list
	 * yields an empty list.
	 */
	public static ArrayList getOrgSelectItems(int unionId) {
		TreeViewState userState = IMOApp.getInstance().getCorpTreeManager().getNode(unionId);
		List subordinateTrees = IMOApp.getInstance().getCorpTreeManager().getChildDepts(unionId);
		ArrayList selectItems;
		if (userState == null) {
			selectItems = new ArrayList();
		} else {
			int amount = 0;
			if (subordinateTrees != null)
				amount += subordinateTrees.size();
			selectItems = new ArrayList(amount);
			if (subordinateTrees != null) {
				for (TreeViewState state : (List<TreeViewState>) subordinateTrees) {
					OrgSelectData.OrgSelectItem selectItem = new OrgSelectData.OrgSelectItem(state.getId(), 0, state.getName(), state.getMaxPosition(), state.getSelectedId(), state.getPosition());
					selectItems.add(selectItem);
				}
			}
		}
		return selectItems;
	}
}
