package com.elretor.db.entity;

import android.text.TextUtils;

import com.elretor.controller.PinYingHelperManager;
import com.elretor.global.IMOApp;
import com.elretor.util.MessageDataFilter;

/**
 * Name and pinyin data for one service number, keyed by appId.
 */
public class ServiceNoInfo  {
	private int appId;
	/**
	 * name defaults to null, while the other strings default to "".
	 */
	private String name;
	protected String announcement = "";
	protected String simplePY = "";
	protected String fullPY = "";
	
	/**
	 * New instances are valid (1) unless setIsValid says otherwise.
	 */
	protected int isValid = 1;
	protected String spaceFullPY = "";

	/**
	 * @return appId
	 */
	public int getAppId() {
		return appId;
	}

	/**
	 * @param appId appId
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * Getter method for property <tt>announcement</tt>.
	 * 
	 * @return property value of announcement
	 */
	public String getAnnouncement() {
		return announcement;
	}

	/**
	 * Setter method for property <tt>announcement</tt>.
	 * 
	 * @param announcement
	 *            value to be assigned to property announcement
	 */
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	/**
	 * Getter method for property <tt>simplePY</tt>.
	 * 
	 * @return property value of simplePY
	 */
	public String getSimplePY() {
		return simplePY;
	}

	/**
	 * Setter method for property <tt>simplePY</tt>.
	 * 
	 * @param simplePY
	 *            value to be assigned to property simplePY
	 */
	public void setSimplePY(String simplePY) {
		this.simplePY = simplePY;
	}

	/**
	 * Getter method for property <tt>fullPY</tt>.
	 * 
	 * @return property value of fullPY
	 */
	public String getFullPY() {
		return fullPY;
	}

	/**
	 * Setter method for property <tt>fullPY</tt>.
	 * 
	 * @param fullPY
	 *            value to be assigned to property fullPY
	 */
	public void setFullPY(String fullPY) {
		this.fullPY = fullPY;
	}

	/**
	 * Getter method for property <tt>isValid</tt>.
	 * 
	 * @return property value of isValid
	 */
	public int getIsValid() {
		return isValid;
	}

	/**
	 * Setter method for property <tt>isValid</tt>.
	 * 
	 * @param isValid
	 *            value to be assigned to property isValid
	 */
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	/**
	 * Getter method for property <tt>spaceFullPY</tt>.
	 * 
	 * @return property value of spaceFullPY
	 */
	public String getSpaceFullPY() {
		return spaceFullPY;
	}

	/**
	 * Setter method for property <tt>spaceFullPY</tt>.
	 * 
	 * @param spaceFullPY
	 *            value to be assigned to property spaceFullPY
	 */
	public void setSpaceFullPY(String spaceFullPY) {
		this.spaceFullPY = spaceFullPY;
	}

	/**
	 * Getter method for property <tt>name</tt>.
	 * 
	 * @return property value of name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setter method for property <tt>name</tt>.
	 * 
	 * @param name
	 *            value to be assigned to property name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param appId appId
	 * @param message message
	 * @return ServiceNoInfo
	 */
	public static ServiceNoInfo getServiceNoInfo(int appId, String message) {
		ServiceNoInfo serviceNoInfo = new ServiceNoInfo();
		serviceNoInfo.setAppId(appId);
		serviceNoInfo.setName(MessageDataFilter.getServiceNoName(message));
		// IMOApp.getApp() is dereferenced even when the name turns out empty, so the app must
		// already be available.
		PinYingHelperManager manager = IMOApp.getApp().getPinYinHelperManager();
		// TextUtils.isEmpty treats both null and "" as empty, so the pinyin helpers never receive
		// either.
		if(!TextUtils.isEmpty(serviceNoInfo.getName())){
			serviceNoInfo.setFullPY(manager.getChineseSpelling(serviceNoInfo
					.getName()));
			serviceNoInfo
					.setSimplePY(manager.getChineseJianpin(serviceNoInfo
							.getName()));
			serviceNoInfo.setSpaceFullPY(manager
					.getChineseSpaceSpelling(serviceNoInfo.getName()));
		}
		return serviceNoInfo;
	}
	
}
