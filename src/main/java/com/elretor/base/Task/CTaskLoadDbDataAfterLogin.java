/*
 * Loads the logged-in user's locally stored data in a fixed order within one DoWork call: team and
 * contacts, then the corporate tree, Q groups and sessions. Each group's finish is announced by
 * its own event, always with code 0. The finish flag is set in finally, so the task ends even when
 * a loader throws.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.common.CommonConst;
import com.elretor.global.IMOApp;
import com.elretor.util.LogFactory;

public class CTaskLoadDbDataAfterLogin extends CBaseTask {
	public CTaskLoadDbDataAfterLogin(){
		super.setTaskGuid("CTaskLoadDbDataAfterLogin_");
	}
	
	@Override
	public int DoWork() {
		try{
			LogFactory.e("CTaskLoadDbDataAfterLogin", "DoWork begin");
			
			// 加载组织架构, 企业管理员模块相关数据
			CEngine.getCorpTreeManager().setDbLoadStatus(CommonConst.eDBLoadStatus.eLoading);
			IMOApp.getApp().getTeamplusManager().loadDataFromDb();
			IMOApp.getApp().getTeamplusManager().onLoadDataFromDbFinish(0);
			
			IMOApp.getApp().getContactManager().loadDataFromDb();		//加载通讯录
			IMOApp.getApp().getContactManager().onLoadDataFromDbFinish(0);
			
			CEngine.getCorpTreeManager().loadDataFromDb();
			CLogicEvtContainer.GetInst().evt_OnLoadDbCorpStructFinish.invoke(0);
			
			
			// 加载Q群
			CEngine.getQGroupManager().setDbLoadStatus(CommonConst.eDBLoadStatus.eLoading);//设置数据加载状态
			CEngine.getQGroupManager().loadDataFromDb();		//加载Q群信息
			CLogicEvtContainer.GetInst().evt_OnLoadDbQGroupFinish.invoke(0);	
			
			
			// 加载会话
			IMOApp.getApp().getSessionManager().setDbLoadStatus(CommonConst.eDBLoadStatus.eLoading);//设置数据加载状态
			IMOApp.getApp().getSessionManager().loadDataFromDb();		//加载会话信息
			CLogicEvtContainer.GetInst().evt_OnLoadDbSessionFinish.invoke(0);	
			

			// 通知常用联系人加载完成
			CLogicEvtContainer.GetInst().evt_OnLoadDbFrequentFinish.invoke(0);			
			
			LogFactory.e("CTaskLoadDbDataAfterLogin", "DoWork end");
		}catch (Exception e) {
			e.printStackTrace();
			assert(false);
		}finally{
			super.setFinishFlag(true);
		}
		
		return 0;
	}

}
