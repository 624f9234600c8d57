/*
 * Creates a group session for a list of users and turns the session manager's asynchronous result
 * events into listener callbacks. createrSession strips the current user from the list, binds this
 * object to the session event channel, and keeps the transaction id that createSession returns.
 * onTaskCreaterSession is reached through that binding and ignores events carrying any other
 * transid. Set the listener before calling createrSession: outcomes that arrive while no listener
 * is set are not reported.
 */
package com.elretor.templus.mod;

import com.elretor.base.CUserId;
import com.elretor.manager.SessionManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.entity.SessionRet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkTaskCreaterSessionImp implements IWorkTaskCreaterSession{

	private List<UserBaseInfo> users;//当初创建会话时的用户信息（已去掉自己）
	private OnTaskCreaterSessionListener createrSessionListener;
	/**
	 * Compared with each incoming SessionRet so that only the result of this object's own
	 * createSession call is handled.
	 */
	private int transid;
	
	public WorkTaskCreaterSessionImp(){
	}
	@Override
	public void createrSession(String ngroup_name, List<UserBaseInfo> users) {
		// Binding first means this object is already registered by the time createSession runs.
		bindEvents();
		// Removes through the iterator every entry whose uid equals EngineConst.uId, which changes
		// the caller's own list; cid is not compared.
		Iterator<UserBaseInfo> it=users.iterator();
		while(it.hasNext()){
			UserBaseInfo ub=it.next();
			if(ub.getUid()==EngineConst.uId){
				it.remove();
			}
		}
		this.users=users;
		SessionManager sessionManager = IMOApp.getApp().getSessionManager();
		// A null group name is sent as an empty string. The count and id list come from the
		// filtered list, so selecting only yourself gives a count of 0.
		transid = sessionManager.createSession(ngroup_name==null?"":ngroup_name, users.size(), getCUserIds(users), users);
	}
	private void bindEvents(){
		// The handler is named here by string, so it must match onTaskCreaterSession exactly.
		IMOApp.getApp().getSessionManager().evt_OnSessionBiz.Bind(this, "onTaskCreaterSession");
	}
	private void unbindEvents(){
		IMOApp.getApp().getSessionManager().evt_OnSessionBiz.UnBind(this);
	}
	/**
	 * 将UserBaseInfo转换为CUserId
	 */
	private List<CUserId> getCUserIds(List<UserBaseInfo> users) {
		List<CUserId> ids = new ArrayList<CUserId>();
		for (UserBaseInfo info : users) {
			ids.add(new CUserId(info.getCid(), info.getUid()));
		}
		return ids;
	}
	@Override
	public void setOnTaskCreaterSessionListener(
			OnTaskCreaterSessionListener l) {
		createrSessionListener=l;
	}
	/**
	 * Type 6 reports invite success, 7 and 16 report invite failure, 15 reports creation failure,
	 * and 14 reports creation success followed by invite success. Every case unbinds except 14
	 * with an empty user list or no listener, which stays bound.
	 */
	public void onTaskCreaterSession(SessionRet ret){
		if(ret.transid==transid){
			switch(ret.type){
			case 6:
				if(createrSessionListener!=null){
					createrSessionListener.onInviteSuccess(ret.sessionId);
				}
				unbindEvents();
				break;
			case 7:
			case 16:
				unbindEvents();
				if(createrSessionListener!=null){
					createrSessionListener.onInviteFail(ret.sessionId);
				}
				break;
			case 14:
				if(createrSessionListener!=null){
					createrSessionListener.onCreaterSuccess(ret.sessionId);
					//只有自己一个人时，不注销回调，也不通知邀请成功
					if(users==null||users.size()>0){
						unbindEvents();
						createrSessionListener.onInviteSuccess(ret.sessionId);
					}
				}
				break;
			case 15:
				unbindEvents();
				if(createrSessionListener!=null){
					createrSessionListener.onCreaterFailed(ret.sessionId);
				}
				break;
			}
		}
	}
}
