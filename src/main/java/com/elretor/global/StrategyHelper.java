/*
 * Holds the server-supplied loading strategies for the department tree, groups, contacts and
 * sessions. It also decides, for the current network type, whether each of them loads
 * automatically. All four strategies are comma-separated flag strings read by one shared helper.
 * The department count additionally yields a formatted data-size estimate.
 */
package com.elretor.global;

import android.text.TextUtils;

import com.elretor.util.ConnectUtil;
import com.elretor.util.TextFormater;

import java.io.Serializable;

public class StrategyHelper implements Serializable {
	private static final long serialVersionUID = 100L;
	// 部门策略
	private String organizeStrantegy;
	// 群策略
	private String qgroupStrantegy;
	// 好友列表策略
	private String contactStrantegy;
	// 会话列表策略
	private String sessionStrantegy;
	// 部门数量
	private int organizeSum;

	public String getOrganizeStrantegy() {
		return organizeStrantegy;
	}

	public void setOrganizeStrantegy(String organizeStrantegy) {
		this.organizeStrantegy = organizeStrantegy;
	}

	public String getGroupStrantegy() {
		return qgroupStrantegy;
	}

	public void setGroupStrantegy(String groupStrantegy) {
		this.qgroupStrantegy = groupStrantegy;
	}

	public String getContactStrantegy() {
		return contactStrantegy;
	}

	public void setContactStrantegy(String contactStrantegy) {
		this.contactStrantegy = contactStrantegy;
	}

	public String getSessionStrantegy() {
		return sessionStrantegy;
	}

	public void setSessionStrantegy(String sessionStrantegy) {
		this.sessionStrantegy = sessionStrantegy;
	}

	/**
	 * 部门是否自动加载
	 * 
	 * @return true-自动加载
	 */
	public boolean isAutoLoadOrganize() {
		return isAutoLoading(organizeStrantegy);
	}

	/**
	 * 群是否自动加载
	 * 
	 * @return true-自动加载
	 */
	public boolean isAutoLoadGroup() {
		return isAutoLoading(qgroupStrantegy);
	}

	/**
	 * 好友列表是否自动加载
	 * 
	 * @return true--自动加载
	 */
	public boolean isAutoLoadContact() {
		return isAutoLoading(contactStrantegy);
	}

	/**
	 * 会话列表是否自动加载
	 * 
	 * @return true-自动加载
	 */
	public boolean isAutoLoadSession() {
		return isAutoLoading(sessionStrantegy);
	}

	/**
	 * Flags are ordered Wi-Fi, 2G, other connection, and 2G is tested first; for example, "1,0,1"
	 * loads on Wi-Fi and other networks but not on 2G. With no comma or no connection the result
	 * is false.
	 */
	private boolean isAutoLoading(String sr) {
		boolean autoLoad = false;
		if (!TextUtils.isEmpty(sr) && sr.contains(",")) {
			String[] org = sr.split(",");
			if (ConnectUtil.is2G(IMOApp.getApp())) {
				autoLoad = Integer.parseInt(org[1]) == 1;
			} else if (ConnectUtil.isWifi(IMOApp.getApp())) {
				autoLoad = Integer.parseInt(org[0]) == 1;
			} else if (ConnectUtil.isAvailable(IMOApp.getApp())) {
				autoLoad = Integer.parseInt(org[2]) == 1;
			}
		}
		return autoLoad;
	}

	public int getOrganizeSum() {
		return organizeSum;
	}

	public void setOrganizeSum(int organizeSum) {
		this.organizeSum = organizeSum;
	}

	public String getOrganizeDataStr() {
		// The multiplication runs before the integer division, so 30 departments give 2448 and 90
		// give 7344 before formatting.
		int size = organizeSum * 2448 / 30;
		return TextFormater.getDataSize(size);
	}
}
