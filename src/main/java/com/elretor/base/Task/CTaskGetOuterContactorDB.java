/*
 * Loads every stored outer group and outer user from the local database and publishes both as
 * arrays through evt_OnUpdateOuterGroupFromDB, then finishes. If either list is empty, both saved
 * update counters are reset to 0, so the next sync sends 0 as its counter.
 */
package com.elretor.base.Task;

import com.elretor.base.CBaseTask;
import com.elretor.db.sql.OuterGroupInfoHelp;
import com.elretor.db.sql.OuterUserInfoHelp;
import com.elretor.global.Globe;
import com.elretor.module.outercontact.entity.OuterGroupInfo;
import com.elretor.module.outercontact.model.OuterUserInfo;
import com.elretor.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取系统里面所有的外部联系组信息
 */
public class CTaskGetOuterContactorDB extends CBaseTask{

	@Override
	public int DoWork() {
		// The empty lists are replaced by the query results. isEmpty is called on them directly,
		// so a null from either helper would throw here.
		List<OuterGroupInfo> mOuterGroupInfos = new ArrayList<OuterGroupInfo>();
		mOuterGroupInfos = queryOuterGroupFromDB();
		List<OuterUserInfo> mOuterUserInfos = new ArrayList<OuterUserInfo>();
		mOuterUserInfos = queryOuterGroupListFromDB();
		//数据为空时清空uc，以便重新同步
		if (mOuterUserInfos.isEmpty()||mOuterGroupInfos.isEmpty()) {
			// "outergroupuc" is the counter that CTaskGetOuterGroup reads and sends to the server.
			PreferenceManager.save(Globe.SP_FILE, new Object[]{"outergrouplistuc",0});
			PreferenceManager.save(Globe.SP_FILE, new Object[]{"outergroupuc",0});
		}
		try {
			CLogicEvtContainer.GetInst().evt_OnUpdateOuterGroupFromDB.invoke(mOuterGroupInfos.toArray(new OuterGroupInfo[mOuterGroupInfos.size()]),
					mOuterUserInfos.toArray(new OuterUserInfo[mOuterUserInfos.size()]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setFinishFlag(true);
		return 0;
	}
	
	private List<OuterGroupInfo> queryOuterGroupFromDB(){
		return OuterGroupInfoHelp.getInstance().queryAllouterGroup();
	}
	private List<OuterUserInfo> queryOuterGroupListFromDB(){
		return OuterUserInfoHelp.getInstance().queryAllouterUser();
	}
}
