/*
 * Adapts a QGroupInfoDto to INodeData for a group. Reads and writes of the id, name, host,
 * announcement, message setting, validity and pinyin are forwarded to that object. The member and
 * admin id lists are kept here, start empty and can be replaced whole by the setters.
 * updateGroupData keeps the name and its three pinyin forms in step.
 */
package com.elretor.uidata;

import android.os.Bundle;

import com.elretor.base.CUserId;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.global.IMOApp;

import java.util.ArrayList;
import java.util.List;

public class CShowNodeDataGroup implements INodeData {
	
	private QGroupInfoDto groupInfo;
	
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
	 private ArrayList<Integer> m_lsMemberUsersId;	//群组成员
	 private List<CUserId>	    m_lsAdminUsersId;   //没有判断权限
	
	public CShowNodeDataGroup(QGroupInfoDto group)
	{
		groupInfo =group;
		// Both lists begin empty and non-null. setM_lsMemberUsersId and setAdminUsersId store the
		// caller's list object itself.
		m_lsMemberUsersId = new ArrayList<Integer>(); //群组成员
		m_lsAdminUsersId = new ArrayList<CUserId>();
	}
	@Override
	public int getId()
	{
		return groupInfo.getQGroupId();
	}
	public void setAnnouce(String an){
		groupInfo.setAnnouncement(an);
	}
	@Override
	public String getName()
	{
		return groupInfo.getName();
	}

	public void setName(String name) {
		// Changes only the name; unlike updateGroupData, the pinyin fields keep their old values.
		groupInfo.setName(name);
	}
	
	public int getHostCid() {
		return groupInfo.getHostCid();
	}
	
	
	public int getHostUid() {
		return groupInfo.getHostUid();
	}


	public String getAnnouncement() {
		return groupInfo.getAnnouncement();
	}


	public int getClientUserListUc() {
		return groupInfo.getClientUserListUc();
	}


	public int getMsgSetting() {
		return groupInfo.getMsgSetting();
	}
	
	public void setMsgSetting(int setting) {
		groupInfo.setMsgSetting(setting);
	}
	@Override
	public String getSimplePY() {
		return groupInfo.getSimplePY();
	}
	

	public ArrayList<Integer> getMemberUsersId()
	{
		return m_lsMemberUsersId;
	}
	
	public void setM_lsMemberUsersId(ArrayList<Integer> m_lsMemberUsersId) 
	{
		this.m_lsMemberUsersId = m_lsMemberUsersId;
	}
	public List<CUserId>  getAdminUsersId()
	{
		return m_lsAdminUsersId;
	}
	
	public void setAdminUsersId(List<CUserId> lsAdminUsersId) 
	{
		m_lsAdminUsersId = lsAdminUsersId;
	}

	@Override
	public boolean isLeaf()
	{
		// Groups are never leaves, and toBundle below always returns null.
		return false;
	}

	@Override
	public Bundle toBundle()
	{
		return null;
	}
	
	public QGroupInfoDto getGroupInfo() {
		return groupInfo;
	}
	@Override
	public String toString() {
		// The detail comes from QGroupInfoDto's own toString.
		return "groupInfo=" + groupInfo;
	}
	public String getFullPY(){
		return groupInfo.getFullPY();
	}
	public String getSpaceFullPY(){
		return groupInfo.getSpaceFullPY();
	}
	
	public void updateGroupData(String gName){
		// Builds the short pinyin, the full spelling and the space-separated full spelling of the
		// new name with the app-wide pinyin helper. This keeps the stored pinyin matched to the
		// name written just after.
		String simPiny = IMOApp.getApp().getPinYinHelperManager().getChineseJianpin(gName);
		String fullPiny = IMOApp.getApp().getPinYinHelperManager().getChineseSpelling(gName);
		String spacefullPiny = IMOApp.getApp().getPinYinHelperManager().getChineseSpaceSpelling(gName);
		this.getGroupInfo().setName(gName);
		this.getGroupInfo().setSimplePY(simPiny);
		this.getGroupInfo().setFullPY(fullPiny);
		this.getGroupInfo().setSpaceFullPY(spacefullPiny);
	}
	/**
	 *设置是否有效群组
	 */
	public void setQGroupValid(int isValid){
		// The validity flag is an int passed straight through to the DTO.
		groupInfo.setValid(isValid);
	}
	
	/**
	 * 是否有效群组
	 */
	public int getQGroupValid(){
		return groupInfo.getValid();
	}

    public boolean isCompanyGroup() {
        return getGroupInfo().isCompanyGroup();
    }

}
