/*
 * Writes recent-conversation rows to IMOStorage and keeps an in-memory set of group ids loaded
 * from its at-info. Each add method looks the row up by item key, updating the stored row if found
 * and inserting the passed one otherwise; the receive, multi-device and server paths share one
 * update rule. Draft edits and built session entries also fire a logic event after the write.
 */
package com.elretor.controller;

import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentContactInfo;
import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.NoticeManager;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 管理recent数据
 */
public class RecentContactManager
{
    /**
     * A set, so adding a group twice keeps one entry and removing an absent id does nothing.
     */
    private HashSet<Integer> GroupAtMap = new HashSet<Integer>();

    public int mTotalCount = 0;

    public void clearCache()
    {
    }

    /**
     * Every accessor goes through here, which recreates the set if it is null.
     */
    public HashSet<Integer> getGroupAtMap()
    {
        if (GroupAtMap == null)
            GroupAtMap = new HashSet<Integer>();
        return GroupAtMap;
    }

    public void addGroupAtInfo(int groupid)
    {
        getGroupAtMap().add(groupid);
    }

    public void removeGroupAtInfo(int groupid)
    {
        getGroupAtMap().remove(groupid);
    }

    public boolean getAtInfoByGroupId(int groupid)
    {
        return getGroupAtMap().contains(groupid);
    }

    public void LoadAtInfoFromDb()
    {
        HashMap<Integer, String> set = IMOStorage.getInstance()
                .getAtInfo();

        // Cleared first so ids no longer stored disappear, even when storage returns null or an
        // empty map; only the map's keys are kept.
        getGroupAtMap().clear();
        if (set != null && set.size() > 0 && set.keySet() != null)
        {
            getGroupAtMap().addAll(set.keySet());
        }

    }
    /**
     * Fires evt_OnMsgStatusChange with the key and draft flag; any exception is printed and
     * swallowed, so the caller's storage write stands.
     */
    private void updateRecent(long lKey,final int nDraftFlag)
    {
        try
        {
            CommonConst.MsgStatus st = new CommonConst.MsgStatus();
            st.nDraftFlag = nDraftFlag;
            st.lKey = lKey;
            CLogicEvtContainer.GetInst().evt_OnMsgStatusChange.invoke(st);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void addSendingEditToRecent(RecentContactInfo info)
    {
        RecentContactInfo tem_info = IMOStorage.getInstance()
                .getRecentContactInfoByItemKey(info.getItemKey());
        // An existing row only gets new text, keeping its stored time and date; the status event
        // fires in both branches.
        if (tem_info != null)
        {
            IMOStorage.getInstance().updateRecentText(info.getItemKey(), info.getInfo());
        }
        else
        {
            IMOStorage.getInstance().addRecentContact(info);
        }

        updateRecent(info.getItemKey(),info.getDraftFlag());
    }

    public void addRecentChatMsgFromRecv(RecentContactInfo info)
    {

        RecentContactInfo tem_info = IMOStorage.getInstance()
                .getRecentContactInfoByItemKey(info.getItemKey());

        // An existing row keeps its other fields and takes only the new time, date and, when
        // positive, client message id; an id of 0 or less leaves the stored one.
        if (tem_info != null)
        {
            tem_info.setTime(info.getTime());
            tem_info.setDate(info.getDate());
            if (info.getClientMsgId() > 0)
            {
                tem_info.setClientMsgId(info.getClientMsgId());
            }
            IMOStorage.getInstance().updateRecentContact(tem_info);
        }
        else
        {
            IMOStorage.getInstance().addRecentContact(info);
        }
    }

    public void addRecentChatMsgFromMultiDeviceSend(RecentContactInfo info) {
        addRecentChatMsgFromRecv(info);
    }

    public void addRecentChatMsgFromSend(RecentContactInfo info)
    {
        // Same rule as addRecentChatMsgFromRecv, written out separately.
        RecentContactInfo tem_info = IMOStorage.getInstance()
                .getRecentContactInfoByItemKey(info.getItemKey());

        if (tem_info != null)
        {
            tem_info.setTime(info.getTime());
            tem_info.setDate(info.getDate());
            if (info.getClientMsgId() > 0)
            {
                tem_info.setClientMsgId(info.getClientMsgId());
            }
            IMOStorage.getInstance().updateRecentContact(tem_info);
        }
        else
        {
            IMOStorage.getInstance().addRecentContact(info);
        }
    }

    public void addRecentChatMsgFromSer(RecentContactInfo info) {
    	// Goes through addRecentChatMsgFromMultiDeviceSend and so ends in
    	// addRecentChatMsgFromRecv.
    	addRecentChatMsgFromMultiDeviceSend(info);
    }

    public void updateNewsNotice(RecentContactInfo info)
    {
        // Does nothing unless the app reports being logged in.
        if (IMOApp.getApp().loggedIn)
        {
      		NoticeManager.updateNewsNotice(info, IMOApp.getApp());
        }
    }


	public void buildSessionRecentMsg(int session_id) {
		 // Numeric arguments are passed as they stand; date, time and a new client message id come
		 // from Functions and CIdGenerator.
		 RecentContactInfo info = new RecentContactInfo(
				 							5, 
				 							EngineConst.cId,
				 							EngineConst.uId, 
				 							session_id,
				 							1,
				 							"",
				 							Functions.getDate(),
				 							Functions.getTime(),
				 							-1,
				 							2,
				 							2,
				 							CIdGenerator.GetNextClientMsgId());
		 // Inserted without the item-key lookup the other methods do, then announced through
		 // evt_refreshRecenMsg, whose exceptions are printed, not rethrown.
		 IMOStorage.getInstance().addRecentContact(info);
		 try {
			CLogicEvtContainer.GetInst().evt_refreshRecenMsg.invoke(info);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
