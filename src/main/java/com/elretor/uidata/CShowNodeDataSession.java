/*
 * Adapts a SessionInfoDto to INodeData for a chat session. The id, name, host, announcement,
 * message setting, validity and pinyin are forwarded to that DTO, while the session keeps its own
 * member id list. There are two update paths: one copies selected fields from another DTO into the
 * held one, and the other renames the session and recomputes its pinyin.
 */
package com.elretor.uidata;

import android.os.Bundle;

import com.elretor.dto.SessionInfoDto;
import com.elretor.global.IMOApp;

import java.util.ArrayList;

public class CShowNodeDataSession implements INodeData {
	
	private SessionInfoDto session;
	
	private boolean isContainsUserName=false;
	public boolean isContainsUserName()
	{
		return isContainsUserName;
	}

	public void setContainsUserName(boolean isContainsUserName)
	{
		this.isContainsUserName = isContainsUserName;
	}
	 //群组成员
	 private ArrayList<Integer> m_lsMemberUsersId;
	
	public CShowNodeDataSession(SessionInfoDto aSession)
	{
		session = aSession;
		// The member list starts empty and non-null, and nothing in this class replaces it.
		m_lsMemberUsersId = new ArrayList<Integer>(); //群组成员
	}
	@Override
	public int getId()
	{
		return session.getSessionId();
	}
	public SessionInfoDto getSessionDto() {
		return session;
	}

	@Override
	public String getName()
	{
		return session.getName();
	}

	public void setName(String sName) {
		// Updates the name only; the pinyin fields are left unchanged.
		session.setName(sName);
	}
	
	public int getHostCid() {
		return session.getHostCid();
	}
	
	
	public int getHostUid() {
		return session.getHostUid();
	}


	public String getAnnouncement() {
		return session.getAnnouncement();
	}


	public int getClientUserListUc() {
		return session.getClientUserListUc();
	}


	public int getMsgSetting() {
		return session.getMsgSetting();
	}
	
	public void setMsgSetting(int setting) {
		session.setMsgSetting(setting);
	}
	
	/**
	 *设置是否有效群组
	 */
	public void setSessionValid(int isValid){
		session.setValid(isValid);
	}
	
	@Override
	public String getSimplePY() {
		return session.getSimplePY();
	}
	public String getSpellFullPy(){
		return session.getFullPY();
	}
	public String getSpaceFullPy(){
		return session.getSpaceFullPY();
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}

	@Override
	public Bundle toBundle()
	{
		return null;
	}
	@Override
	public String toString() {
		return "sessionInfo=" + session;
	}
	
	public void updateSessionData(SessionInfoDto session){
		// Copies nine fields into the held DTO in place, so other holders of that DTO see the
		// change. The session id, announcement, validity and pinyin fields are not copied, so a
		// new name here leaves the old pinyin in place. The parameter shadows the field, hence the
		// explicit this.
		this.session.setGroupId(session.getGroupId());
		this.session.setDisplayId(session.getDisplayId());
		this.session.setName(session.getName());
		this.session.setHostCid(session.getHostCid());
		this.session.setHostUid(session.getHostUid());
		this.session.setTotalUserCnt(session.getTotalUserCnt());
		this.session.setMsgSetting(session.getMsgSetting());
		this.session.setGroupType(session.getGroupType());
		this.session.setBindContent(session.getBindContent());
	}
	
	public void updateSessionData(String sName){
		// Computes the short, full and space-separated pinyin from the new name before writing all
		// four values.
		String simPiny = IMOApp.getApp().getPinYinHelperManager().getChineseJianpin(sName);
		String fullPiny = IMOApp.getApp().getPinYinHelperManager().getChineseSpelling(sName);
		String spacefullPiny = IMOApp.getApp().getPinYinHelperManager().getChineseSpaceSpelling(sName);
		this.getSessionDto().setName(sName);
		this.getSessionDto().setSimplePY(simPiny);
		this.getSessionDto().setFullPY(fullPiny);
		this.getSessionDto().setSpaceFullPY(spacefullPiny);
	}


	public boolean isBindTask() {
		// A null session yields false here, whereas the other accessors dereference it without a
		// check.
		return session !=null?session.isBindTask():false;
	}

    public boolean isCompanyGroup() {
        return session !=null?session.isCompanyGroup():false;
    }

}
