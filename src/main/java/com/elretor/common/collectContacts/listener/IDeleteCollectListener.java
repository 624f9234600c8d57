package com.elretor.common.collectContacts.listener;

/**
 * 删除收藏联系人的回调接口
 */
public interface IDeleteCollectListener {

	/**
	 * 删除星标联系人成功
	 */
	void onDelete(int id, int type);
	
	/**
	 * 删除收藏联系人失败
	 * @param errCode :错误码
	 * @param msg：返回结果
	 */
	void onFail(int id, int type, int errCode, String msg);
	
	/**
	 * 删除收藏联系人超时
	 */
	void onTimeOut(int id, int type);
}
