/*
 * Packs a user's presence into one int: bits from 8 upward hold the online type and the low 8 bits
 * hold the detail. getStatusText starts from describeStatus and then replaces plain online text
 * for types 1 to 4. Example 0x0102: type 1, detail 2, so describeStatus gives "在线" and
 * getStatusText returns "手机在线". Example 0x0002: type 0, detail 2, giving "离开".
 */
package com.elretor.common.presence;

import com.elretor.util.AppLog;

/**
 *  用户状态定义
 *  状态码: 高8位为在线类型, 低8位为详细状态
 */
public class UserStatus {
    protected int statusCode;
    /**
     * StatusCode is a non-static inner class, so it needs an enclosing instance.
     */
    public StatusCode createStatusCode(){
    	return   new StatusCode();
    }
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	/**
	 * 是否是 离线类型
	 * @return
	 */
	public boolean isOfflineType(){
		// Only types 0 and 6 count as offline here, although describeStatus and getStatusText
		// treat type 5 with them.
		return this.getStatusCode() >> 8 == 0 
				||  this.getStatusCode() >>8 ==6;
	}
	/**
	 * 是否带有详细状态
	 * @return
	 */
	public boolean  hasDetail(){
		return (this.getStatusCode() & 0x00ff) != 0;
	}
	/**
	 * 根据状态码来获取状态描述
	 * @return
	 */
	private String describeStatus(){
		String status =  "在线";
		// Bits above 16 are dropped before splitting. Example 0x0305: type 3, detail 5, giving
		// "对方已开启免打扰".
		int statusCode = this.statusCode & 0xffff;
		int statusType = statusCode >> 8;
		int detailStatus = statusCode  &  0x00ff;
	
		if (statusType != 0
				&& statusType != 5
				&& statusType != 6) {
			if (detailStatus == 5) {
				status = "对方已开启免打扰";
			}
		} else if (detailStatus == 0) {
			status = "离线";
		} else if (detailStatus == 2) {
			status = "离开";
		} else if (detailStatus == 3) {
			status = "忙碌";
		} else if (detailStatus == 5) {
			status = "对方已开启免打扰";
		}
		return status;
	}
	/**
	 * 获取状态文本描述
	 * @return
	 */
	public String getStatusText(){
		String status =  describeStatus();
		AppLog.logError("SingleDialogueController",status);
		// Unlike describeStatus, this shift is not masked. A code such as 0x10102 yields type 257,
		// which matches none of 1 to 4, so the masked text "在线" is kept.
		int onlineType = this.getStatusCode() >>  8;
		int detailStatus = this.statusCode & 0xffff & 0x00ff;
		
		// 免打扰及离线类型(0、5、6)保留原描述
		if (detailStatus != 5
				&& onlineType != 0
				&& 5 != onlineType
				&& 6 != onlineType) {
			if (1 == onlineType) {
				status = "手机在线";
			} else if (2 == onlineType) {
				status = "手机在线";
			} else if (3 == onlineType) {
				status = "手机在线";
			} else if (4 == onlineType) {
				status = "手机在线";
			}
		}
		return status;
	}
    /**
     * 分为在线和下线2大类
     *
     */
    public class  StatusCode {
		public int encode(boolean bOnline){
			// Online encodes as type 1 with detail 1, and offline as type 0 with detail 0.
			return bOnline ?  0x0101 : 0x0000;
		}
    }
}
