/*
 * Adapts a user's base info, and optionally the user's department membership record, to INodeData
 * as a leaf node. Identity, name, company id, sex and pinyin come from UserBaseInfo. Activation
 * comes from the DeptUser when one is given. toBundle packages these fields with the cached
 * company name.
 */
package com.elretor.uidata;

import android.os.Bundle;
import android.view.View;

import com.elretor.db.entity.DeptUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.packet.CorpMaskItem;

public class CShowNodeDataUser implements INodeData {

	private String moblie;
	private UserBaseInfo m_user = null;
	private DeptUser m_deptUser = null;

	public CShowNodeDataUser(UserBaseInfo ub) {
		m_user = ub;
	}

	public CShowNodeDataUser(UserBaseInfo ub, DeptUser deptUser) {
		m_user = ub;
		m_deptUser = deptUser;
	}

	public String getMoblie() {
		return m_user.getMobile();
	}

	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	/**
	 * @return the m_user
	 */
	public UserBaseInfo getM_user() {
		return m_user;
	}
	@Override
	public int getId() {
		return m_user.getUid();
	}

	@Override
	public String getName() {

		return m_user.getName();
	}
	
	public int getCid() {
		return m_user.getCid();
	}

	public void setCid(int cid) {
		m_user.setCid(cid);
	}

	public int getSex() {
		return m_user.getSex();
	}

	public boolean isBoy() {
		return m_user.getSex() == 1;
	}

	public void setSex(int nSex) {
		m_user.setSex(nSex);
	}

	@Override
	public String getSimplePY() {
		return m_user.getSimplePYName();
	}
	public String getSpellPY(){
		return m_user.getSpellingPY();
	}
	public String getSpaceSpellPy(){
		return m_user.getSpaceSpellingPY();
	}

	public boolean isActivated(){
		// Without a DeptUser the user counts as activated.
		if(m_deptUser ==null)
			return true;
		else
			return m_deptUser.isActivated();
	}
	
	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public Bundle toBundle()
	{
		Bundle dataBundle = new Bundle();
		dataBundle.putInt("cid",	getCid());
		dataBundle.putInt("uid",	getId());
		
		CorpMaskItem corp = LocalCacheHelper.getLocalCacheInstance().getCorp();
		if(corp != null) {
			// corpName is put only when a company record is cached; otherwise the key is absent.
			dataBundle.putString("corpName",corp.getCn_name());			
		}
		
		String  userName = getName();
		// Keeps the part before the first em dash when that dash is not at position 0: "A—B"
		// becomes "A", while "—B" stays whole.
		if(userName.indexOf("—") >0){
			userName = userName.split("—")[0];
		}
		
		dataBundle.putString("name",	userName);
		// Stored as true only for sex value 1, matching isBoy.
		dataBundle.putBoolean("sex",getSex()==1?true:false);
		
		return dataBundle;
	}
	
	public View toView()
	{
		return null;
	}

	@Override
	public String toString() {
		return "CShowNodeDataUser{" +
				"m_user=" + m_user +
				", m_deptUser=" + m_deptUser +
				", moblie='" + moblie + '\'' +
				'}';
	}
}
