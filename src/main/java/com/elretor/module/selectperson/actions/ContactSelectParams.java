/*
 * Share-based person selection: the excluded list is the recent selectable items, there is no
 * candidate list, and getMaxRetries shares the first selected item instead of computing a count.
 * Sharing registers a listener on the shared manager's event first, and OnShared removes it and
 * reports the selection finished, so completion waits on that event.
 */
package com.elretor.module.selectperson.actions;

import android.app.Activity;
import android.content.Context;

import com.elretor.R;
import com.elretor.dto.ListItem;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.util.ToastUtil;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;

import java.util.List;

public class ContactSelectParams extends SelectPersonCommand3 {
	
	

	/**
	 * 过滤最近使用
	 */
	@Override
	public List getExcludedList() {
		return SelectPersonHelper.getRecentSelectableItems();
	}

	/**
	 * 最近联系的过滤
	 */
	@Override
	public List getCandidateList() {
		return null;
	}

	@Override
	public int getMaxRetries() {
		// With no activity or a null selection, nothing is shared and 0 is returned.
		if(!hasActivity()
				|| selectedItems == null){
			return 0;
		}
		
		// An empty selection only shows a toast; no listener is registered, so
		// notifySelectFinished is not reached.
		if (selectedItems.size() <= 0) {
    		ToastUtil.showLongToastRes((Context) activityRef.get(), R.string.select_contact_first);
    	}else{
    		registerShareListener();
    		// Only the first selected item is shared; its type picks user (1), group (2) or
    		// session (3).
    		ListItem item = (ListItem) selectedItems.get(0);
    		if(item.getObjBizType() == 1){
    			UserBaseInfo userInfo = (UserBaseInfo)item;
    			if(userInfo != null){
    				IMOApp.getInstance().getSharedManager().shareUser(
    						userInfo.getUid(), userInfo.getCid(), (Activity) activityRef.get());
    			}
    		}else if(item.getObjBizType() == 2){
    			QGroupInfoDto qgroup = (QGroupInfoDto) item;
    			if(qgroup != null){
    				IMOApp.getInstance().getSharedManager().shareGroup(qgroup.getGroupNumber(), qgroup.getName(), (Activity) activityRef.get());
    			}
    		}else if(item.getObjBizType() == 3){
    			SessionInfoDto sessInfo = (SessionInfoDto) item;
    			if(sessInfo!= null){
    				IMOApp.getInstance().getSharedManager().shareSession(sessInfo.getSessionId(), sessInfo.getName(), (Activity) activityRef.get());
    			}
    		}
    	}
		
		// 0 is returned on every path.
		return 0;
	}
	
	private void registerShareListener(){
		// Registered under the method name "OnShared", which must stay in step with the method
		// below.
		IMOApp.getInstance().getSharedManager().onSharedEvent.addListener(this, "OnShared");
	}

	private void unregisterShareListener(){
		IMOApp.getInstance().getSharedManager().onSharedEvent.removeListener(this);
	}
	
	/**
	 * Called when the share completes; the Integer argument is ignored.
	 */
	public void OnShared(Integer unused){
		unregisterShareListener();
		notifySelectFinished();
	}

}
