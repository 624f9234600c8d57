/*
 * Fetches one user's notification settings from the server. DoWork sends the request for the given
 * uid and records its transaction id. The bound onSynUserSettings acts only on the matching reply:
 * it saves the settings and the remind classification through DndModelStorage and SettingsManager,
 * and may fire evtOnRefreshDndTips. Listeners get RemindValue(1) after a reply and RemindValue(2)
 * after this request times out, and both paths unbind the two delegates.
 */
package com.elretor.task2;

import com.elretor.common.dnd.DndModelStorage;
import com.elretor.common.dnd.DndStatus;
import com.elretor.common.dnd.RemindValue;
import com.elretor.corp.SettingsManager;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.inpacket2.SynUserSettingsInPacket;
import com.elretor.task.BaseTask;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.NetFacade;
import com.elretor.util.AppLog;

public class DndSettingTask extends BaseTask
{
	private int transId;

	private int uid = 1;
	
	public DndSettingTask(int uid)
	{
		this.uid = uid;
	}
	
	public int DoWork()
	{
		// transId ties the reply and timeout handlers to this request, so packets for other
		// requests on the shared delegates are ignored.
		transId = NetFacade.getInstance().sendIntRequest21600(uid);
				
		this.setFinishFlag(true);
		
		return 0;
	}
	
	public void UnbindEvents()
	{
		super.UnbindEvents();
		
		DelegateRegistry.getInstance().delegate130.unbind(this);
		DelegateRegistry.getInstance().delegate27.unbind(this);
	}
	
	public boolean BindEvents()
	{
		AppLog.logError("xwdnd", "BindEvents()被调用");
		DelegateRegistry.getInstance().delegate130.bind(this,"onSynUserSettings");
		DelegateRegistry.getInstance().delegate27.bind(this, "onSendPackTimeOut");
		
		return super.BindEvents();
	}
	
	public void onSynUserSettings(SynUserSettingsInPacket packet){
		AppLog.logError("xwdnd", "onSynUserSettings()-->mTransId="+transId );
		AppLog.logError("xwdnd", "onSynUserSettings()-->transId="+packet.getTransId() );
		if(packet.getTransId() == transId)
		{
			
			// Unbinding before processing means a second packet with the same id is not handled
			// again.
			this.UnbindEvents();
			DndModelStorage mPreference = new DndModelStorage();
			SettingsManager mSettingsManager = IMOApp.getInstance()
				.getSettingsManager();
			if(packet.getSettings() != null){
				AppLog.logError("xwdnd", packet.getSettings().toString());
				// The settings are persisted and made primary, and the tips mode is reset to 0
				// before deciding whether to refresh.
				mPreference.saveDndModel(packet.getSettings());
				IMOApp.getInstance().getSettingsManager().setDndTipsMode(0);
				mSettingsManager.setPrimarySettings(packet.getSettings());
				// Tips are refreshed when a primary flag is set, or else only when the new primary
				// status is STATUS_DEFAULT; otherwise no refresh is fired.
				if (mSettingsManager.hasPrimaryFlag()) {
					AppLog.logError("xwdnd", "CTaskSynUserSetting 调用了evt_onRefreshDndTips");
					CallbackRegistry.getInstance().evtOnRefreshDndTips.invoke(new Object[0]);
				} else {
					if(mSettingsManager.getPrimarySettings().getStatus() == DndStatus.STATUS_DEFAULT){
						CallbackRegistry.getInstance().evtOnRefreshDndTips.invoke(new Object[0]);
					}
				}
			}
			// Classification info is handled apart from the settings, so one reply may update
			// either, both or neither.
			if(packet.getClassifyInfo() != null){
				mPreference.saveRemindSetting(packet.getClassifyInfo());
				mSettingsManager.setLoadState(packet.getClassifyInfo());
			}
			// Sent on every matching reply, even one that carries neither settings nor
			// classification info.
			mSettingsManager.notifyListeners(new RemindValue(1));
		}	
		}
	
	public void onSendPackTimeOut(CommonOutPacket packet)
	{
		if(transId == packet.getTransId())
		{
			this.UnbindEvents();
			IMOApp.getInstance().getSettingsManager().notifyListeners(new RemindValue(2));
		}
		
	}
	
	public void dispose()
	{
		
	}

}
