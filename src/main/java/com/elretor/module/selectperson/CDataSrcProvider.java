/*
 * Static helpers that gather the people and groups offered for selection, each returned as a fresh
 * list of IBaseDto. They pull from the collected-contact, user, session and group managers and
 * from local storage. Star contacts combine two collected-id sources and remove repeats before
 * looking up user info. getRecentAll builds the contact and group lists first and then walks the
 * recent records, so its result follows recent order and holds only records that matched one of
 * those lists. getColleagues may change the name fields of the storage objects it returns,
 * replacing them with a cached contact's remark data.
 */
package com.elretor.module.selectperson;

import com.elretor.base.CUserId;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.IBaseDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.module.contact.Contact;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CDataSrcProvider
{
	public static List<IBaseDto> getStarContacts()
	{
		List<IBaseDto> lsData = new ArrayList<IBaseDto>();
		List<CUserId> lsId = new ArrayList<CUserId>();
		
		List<CollectContactInfo> lsCci = IMOApp.getApp().getCollectContactManager().getCollectContactAtContactList();
		for ( CollectContactInfo cci : lsCci )
		{
			// Only the target id varies between entries; the first argument is the same
			// Integer.MAX_VALUE for every id built here.
			lsId.add(new CUserId(Integer.MAX_VALUE, cci.getmTargetId()));
		}
		
		//所有星标同事
		lsCci = IMOApp.getApp().getCollectContactManager().getCollectDeptUser(); 
		for ( CollectContactInfo cci : lsCci )
		{
			lsId.add(new CUserId(Integer.MAX_VALUE, cci.getmTargetId()));
		}
		//去重
		HashSet<CUserId> mHashSet = new HashSet<CUserId>(lsId);
		lsId = new ArrayList<CUserId>(mHashSet);
		
		List<UserBaseInfo> lsStarContacts = IMOApp.getApp().getUserManager().getUsersBaseInfo(lsId);
		// A null lookup result gives an empty list rather than null.
		if ( lsStarContacts != null )
		{
			for (UserBaseInfo ub : lsStarContacts)
			{
				lsData.add((IBaseDto) ub);
			}
		}
		return lsData;
	}
	
	public static List<IBaseDto> getStarColleague()
	{
		List<IBaseDto> lsData = new ArrayList<IBaseDto>();
		List<CUserId> lsId = new ArrayList<CUserId>();
		
		// Unlike getStarContacts, this uses only the collected department users and does no
		// de-duplication.
		List<CollectContactInfo> lsCci = IMOApp.getApp().getCollectContactManager().getCollectDeptUser(); 
		for ( CollectContactInfo cci : lsCci )
		{
			lsId.add(new CUserId(Integer.MAX_VALUE, cci.getmTargetId()));
		}
		
		List<UserBaseInfo> lsStarContacts = IMOApp.getApp().getUserManager().getUsersBaseInfo(lsId);
		if ( lsStarContacts!= null )
		{
			for (UserBaseInfo ub : lsStarContacts)
			{
				lsData.add((IBaseDto) ub);
			}
		}
		return lsData;
	}
	
	public static List<IBaseDto> getContacts()
	{
		List<IBaseDto> lsData = new ArrayList<IBaseDto>();
		List<UserBaseInfo> userInfos = IMOStorage.getInstance().getContactsAsUserBaseInfo();
		// UserBaseInfo is an IBaseDto, so the whole list can be copied in one call without
		// per-item casts.
		lsData.addAll(userInfos);
		return lsData;
	}
	
	public static List<IBaseDto> getRecentContacts()
	{
		List<IBaseDto> lsData = new ArrayList<IBaseDto>();
		List<UserBaseInfo> userinfos = IMOStorage.getInstance().getRecentAsUserBaseInfo();
		for (UserBaseInfo ub : userinfos)
		{
			lsData.add((IBaseDto) ub);
		}
		return lsData;
	}
	public static List<IBaseDto> getRecentAll(){
		List<IBaseDto> contacts = getRecentContacts();

		List<IBaseDto> groups = getGroups();
		
		List<RecentContactInfo> recent = IMOStorage.getInstance().getAllRecentContactInfoShare();

		List<IBaseDto> all = new ArrayList<IBaseDto>();
		Iterator<RecentContactInfo> itRecent = recent.iterator();
		// Sizes are read once because neither list changes during the scan.
		int gSize = groups.size();
		int cSize = contacts.size();
		while (itRecent.hasNext()) {
			RecentContactInfo r = itRecent.next();

			// 群或讨论组
            if (r.getType() == 3 || r.getType() == 5) {
            	for(int i=0;i<gSize;i++){  
            		// The group id is cast to int before it is compared with the record's target
            		// id.
            		if((int)groups.get(i).getId() == r.getTargetId()){
            			all.add(groups.get(i));
            			// Only the first matching entry is added for each record.
            			break;
            		} 
            	}
            } 
			
            // 单个联系人
            if (r.getType() == 1) {
            	for(int i=0;i<cSize;i++){
            		// Contacts are matched on the record's uid rather than its target id.
            		if(r.getUid() == (int)contacts.get(i).getId()){
            			all.add(contacts.get(i));
            			break;
            		} 
            	}
            } 
		}
		return all;
	}
	public static List<IBaseDto> getGroups()
	{
		// Sessions come first and global groups are appended after them, so callers see that
		// order.
		List<SessionNode> lsSessions = IMOApp.getApp().getSessionManager().getAllSessions();

		List<IBaseDto> lsData = new ArrayList<IBaseDto>();
		for (SessionNode ss : lsSessions)
		{
			lsData.add((IBaseDto) ss.getSessionInfo());
		}

		List<QGroupNode> lsQGroups = IMOApp.getApp().getQGroupManager().getGroupGlobalToList();
		for (QGroupNode qg : lsQGroups)
		{
			lsData.add((IBaseDto) qg.getGroupInfo());
		}
		return lsData;
	}

	public static List<IBaseDto> getColleagues()
	{
		// Users are fetched with the department list from the corp tree manager passed in as the
		// exclusion filter.
		List<UserBaseInfo> userinfos = IMOStorage.getInstance()
				.findOrginUsersExceptHides(IMOApp.getApp().getCorpTreeManager().getAllHasChildHideDepts());

		List<IBaseDto> lsData = new ArrayList<IBaseDto>();
		for (UserBaseInfo ubi : userinfos)
		{
			Contact c = IMOApp.getApp().getContactManager().getCacheContact(ubi.getUid());
			if (c != null)
			{
				//如果同事本地有联系人的备注信息，则显示备注名
				if (c.getRemarkName() !=null && c.getRemarkName().length() > 0) {
					ubi.setName(c.getRemarkName());
					ubi.setSimplePYName(c.getDisplayName());
					ubi.setSpaceSpellingPY(c.getNickname());
				}
			}
			
			lsData.add((IBaseDto) ubi);
		}

		return lsData;
	}
}
