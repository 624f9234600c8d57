package com.elretor.common.collectContacts.listener;

/**
 * 加收藏联系人的结果回调
 */
public interface IAddCollectListener {
	
	/**
	 * 添加收藏联系人成功
	 * @param type
	 */
	void onAddCollect(int targetId, int type);
	
	/**
	 * 添加收藏联系人失败
	 * @param errCode :错误码
	 * @param msg：返回结果
	 */
	void onFail(int targetId, int type, int errCode, String msg);
	
	/**
	 * 添加收藏联系人超时
	 */
	void onTimeOut(int targetId, int type);
	
}
