/*
 * Loads cached data from the local database after login, in a fixed order: corporation,
 * departments, contacts, groups and sessions, then recent items, then locations. An event fires
 * after each stage and allDataLoadedEvent fires at the end. All of it runs in one DoWork call, and
 * the finish flag is set even if a load throws.
 */
package com.elretor.task2;

import com.elretor.task.DelegateRegistry;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.task.BaseTask;
import com.elretor.util.AppLog;

public class LoadDbDataAfterLoginTask extends BaseTask {

	public LoadDbDataAfterLoginTask() {
		super.setTaskGuid("CTaskLoadDbDataAfterLogin_");
	}
	

	/***
	 * 在登入成功之后，执行该任务，加载数据库。该任务结束后，表示都完成了加载数据库。
	 */
@Override
	public int DoWork() {
		try {
			AppLog.logError("CTaskLoadDbDataAfterLogin", "DoWork begin");
			
			// The session manager is marked loading first. dbDataLoadedEvent fires only after all
			// five core managers have loaded, so its listeners see that data together.
			IMOApp.getInstance().getSessionManager().setLoadState(CommonConfig.LoadState.eLoading);
			IMOApp.getInstance().getCorpManager().loadFromDb();
			IMOApp.getInstance().getCorpManager().onLoadDataFromDbFinish(0);
			
			IMOApp.getInstance().getDeptManager().loadFromDb();
			IMOApp.getInstance().getDeptManager().onLoadDataFromDbFinish(0);
			
			IMOApp.getInstance().getContactManager().loadFromDb();
			IMOApp.getInstance().getContactManager().onLoadDataFromDbFinish(0);
			IMOApp.getInstance().getGroupManager().loadFromDb();
			IMOApp.getInstance().getGroupManager().onLoadDataFromDbFinish(0);
			IMOApp.getInstance().getSessionManager().loadFromDb();
			IMOApp.getInstance().getSessionManager().onLoadDataFromDbFinish(0);
			
			DelegateRegistry.getInstance().dbDataLoadedEvent.fire(0);
			
			IMOApp.getInstance().getRecentManager().setLoadState(CommonConfig.LoadState.eLoading);
			IMOApp.getInstance().getRecentManager().loadFromDb();
			DelegateRegistry.getInstance().recentDataLoadedEvent.fire(0);
			
			IMOApp.getInstance().getLocationManager().setLoadState(CommonConfig.LoadState.eLoading);
			IMOApp.getInstance().getLocationManager().loadFromDb();
			DelegateRegistry.getInstance().locationDataLoadedEvent.fire(0);
					
			DelegateRegistry.getInstance().allDataLoadedEvent.fire(0);
			
			AppLog.logError("CTaskLoadDbDataAfterLogin", "DoWork end");			
		} catch (Exception e) {
			// An exception skips the remaining loads and events, including allDataLoadedEvent, but
			// finally still finishes the task.
			e.printStackTrace();
			assert(false);
		} finally {
			super.setFinishFlag(true);
		}
		return 0;
	}
}
