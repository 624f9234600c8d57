/*
 * Caches system-message items by integer id in one static map behind a lazily created singleton. A
 * lookup that misses the map loads the item from the app storage and stores whatever came back.
 */
package com.elretor.util;

import com.elretor.global.IMOApp;
import com.elretor.network.packages.SysMsgInfoItem;

import java.util.HashMap;

public class SysMsgManager {
	private static final HashMap<Integer, SysMsgInfoItem> sysMsgInfoItems = new HashMap<Integer, SysMsgInfoItem>();
	private static SysMsgManager s_instance = null;

	private SysMsgManager() {

	}

	public static SysMsgManager GetInstance() {
		if (s_instance == null) {
			s_instance = new SysMsgManager();
		}
		return s_instance;
	}

	public void addSysMsg(Integer id, SysMsgInfoItem item) {
		sysMsgInfoItems.put(id, item);
	}

	public SysMsgInfoItem getSysMsg(Integer id) {
		SysMsgInfoItem item = sysMsgInfoItems.get(id);
		if (item == null) {
			// A storage failure is only printed, so a null item is cached and returned.
			try {
				item = IMOApp.imoStorage.getSysMsgInfoItem(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			addSysMsg(id, item);
		}
		return item;
	}
}
