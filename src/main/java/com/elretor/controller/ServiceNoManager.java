/*
 * Looks up service number records by app id through a 30-entry LRUHashMap in front of IMOStorage,
 * and supplies display names with a fallback string.
 */
package com.elretor.controller;

import android.text.TextUtils;

import com.elretor.R;
import com.elretor.common.LRUHashMap;
import com.elretor.db.entity.ServiceNoInfo;
import com.elretor.db.sql.IMOStorage;
import com.elretor.global.IMOApp;

import java.util.Map;

public class ServiceNoManager {
	private Map<Integer,ServiceNoInfo> m_mapIdToNo=new LRUHashMap<Integer, ServiceNoInfo>(30);

	public ServiceNoInfo getServiceNoInfo(int appId) {
		ServiceNoInfo serviceNoInfo = null;
		// Only records that are found get cached, so an id with no row queries storage on every
		// call.
		serviceNoInfo=m_mapIdToNo.get(appId);
		if(serviceNoInfo==null) {
			serviceNoInfo=IMOStorage.getInstance().getServiceNoInfo(appId);
			if(serviceNoInfo!=null) {
				m_mapIdToNo.put(appId, serviceNoInfo);
			}
		}
		return serviceNoInfo;
	}
	public String getServiceNoName(int appId) {
		ServiceNoInfo serviceNoInfo = getServiceNoInfo(appId);
		// An empty name for app id 2, or no record at all, falls back to the work chat helper
		// string.
		String name = "";
		if(serviceNoInfo != null) {
			name = serviceNoInfo.getName();
			if(TextUtils.isEmpty(name) && serviceNoInfo.getAppId() == 2) {
				name = IMOApp.getApp().getString(R.string.work_chat_helper);
			}
		} else {
			if(TextUtils.isEmpty(name)) {
				name = IMOApp.getApp().getString(R.string.work_chat_helper);
			}
		}
		return name;

	}

	public void saveServiceNoInfoToDb(ServiceNoInfo info) {
		if(TextUtils.isEmpty(info.getName()) && info.getAppId() == 2) {
			info.setName(IMOApp.getApp().getString(R.string.work_chat_helper));
		}
		IMOStorage.getInstance().addServiceNoInfo(info);

		// Only refreshes an entry that is already cached; an uncached id is loaded from storage on
		// its next lookup.
		ServiceNoInfo serviceNoInfo = m_mapIdToNo.get(info.getAppId());
		if(serviceNoInfo!=null) {
			m_mapIdToNo.put(info.getAppId(), info);
		}
	}

}
