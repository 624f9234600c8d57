package com.elretor.common.collectContacts.listener;

import com.elretor.module.contacts.CollectContactInfo;

import java.util.List;

/**
 * 批量加收藏联系人的结果回调
 */
public interface IAddMoreCollectListener {
	
	/**
	 * 添加收藏成功
	 * @param addCollectSucess 加收藏成功的列表
	 * @param addCollectfail 加收藏失败的列表
	 */
	void onAddMoreCollect(List<CollectContactInfo> addCollectSucess, List<CollectContactInfo> addCollectfail);
	
	/**
	 * 添加收藏联系人失败
	 * @param errCode :错误码
	 * @param msg：返回结果
	 */
	void onFail(List<CollectContactInfo> infos, int errCode, String msg);
	
	/**
	 * 添加收藏联系人超时
	 */
	void onTimeOut(List<CollectContactInfo> infos);
	
}
