/*
 * Starts an offline-message fetch after a login result of 0 and relays the fetch progress codes
 * from the logic layer to UI listeners through evt_offlineMsgShowUI. The constructor binds both
 * handlers. onLilteLoginResult calls getOfflineMsg, which records the start time, requests the
 * messages and fires code 0. Later progress events then pass through onGetOfflineMsg.
 */
package com.elretor.controller;

import com.elretor.base.CCommonDelegate;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;

public class OfflineMsgLogic {
	public static String offline_task_guid = "CTaskGetOfflineMsg_" ;
	public CCommonDelegate evt_offlineMsgShowUI = new CCommonDelegate(new Class[] { Integer.class });
	private int getOfflineChatMsg;
	private long m_lBeginTime = 0;
	private volatile boolean isOfflineLoading;
	
	public OfflineMsgLogic() {
		bindEvent();
	}
	public void bindEvent() {
		
		CLogicEvtContainer.GetInst().evt_OnLilteLoginResult.Bind(this, "onLilteLoginResult");
		
		CLogicEvtContainer.GetInst().evt_OnGetOfflineMsg.Bind(this, "onGetOfflineMsg");
		
	}
	
	public void onLilteLoginResult(Integer result){
		if (result == 0) {
			getOfflineMsg();
		}
	}
	
	public boolean IsOfflineLoading(){
		// Asks the task registered under offline_task_guid, so the answer does not depend on the
		// isOfflineLoading field.
		return CLogicApi.isLoading(offline_task_guid);
	}
	
	/*
	 * 供外部调用，开始获取离线消息并通知UI
	 */
	public int getOfflineMsg(){
		// Code 0 is sent right after the request is issued, before any progress event arrives.
		m_lBeginTime = System.currentTimeMillis();
		getOfflineChatMsg = CLogicApi.getOfflineChatMsg() ;
		sendToChangeUi(0) ;
		return getOfflineChatMsg;
	}
	
	private void sendToChangeUi(int type){
		try {
			evt_offlineMsgShowUI.invoke(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onGetOfflineMsg(Integer msgType){
		// Unlisted codes such as 2 or 8 fall through the switch, and the UI gets nothing for them.
		switch (msgType) {
		case 1:
			sendToChangeUi(1);
			break;
		case 3:
			sendToChangeUi(3);
			break;
		case 4:
			sendToChangeUi(4);
			break;
			
		case 5:
			sendToChangeUi(5);
			break;
		case 6:
			sendToChangeUi(6);
			break;
		case 7:
			sendToChangeUi(7);
			break;		
		case 10:
			isOfflineLoading = false;
			sendToChangeUi(10);
			break;
		// -3 reaches the UI as 10, the same code as the finishing case, and both cases clear
		// isOfflineLoading.
		case -3:
			isOfflineLoading = false;
			sendToChangeUi(10);
			break;			
		}
	} 
}
