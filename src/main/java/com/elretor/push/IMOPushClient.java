/*
 * Handles incoming pushes: receive stores each push locally, queues an HTTP report of it and shows
 * a notification only when the app has no last activity, the login is not a first login and the
 * user has not logged out. Reports run one at a time on a lazily started QueueAsyTask thread.
 * After a report call returns, its stored row is deleted, and if more than five rows remain, a
 * batch resend is queued.
 */
package com.elretor.push;

import android.content.Context;

import com.elretor.global.IMOApp;
import com.elretor.network.net.EngineConst;
import com.elretor.push.dao.ImoPushDao;
import com.elretor.push.dao.entity.PushDbItem;
import com.elretor.util.HttpUtil;
import com.elretor.util.IMOLoginUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.VersionHelper;

import java.util.List;

import org.json.JSONArray;

public class IMOPushClient {
	private static String TAG = "IMOPushClient";
	public final static int MI_PUSH = 1;
	public final static int HUAWEI_PUSH = 2;
	public final static int GETTUI_PUSH = 3;
	/**
	 * Created on the first receive from the application context, then shared by receive, callback
	 * and the queued workers.
	 */
	private static ImoPushDao pushDao;
	private static QueueAsyTask queueAsyTask;
	/**
	 * Stays false until initLoginData returns true, so login data is retried on every push until
	 * that succeeds.
	 */
	private static boolean isLoadingData = false;
	public static void receive(final Context context, final PushInfo info){		
		if (!isLoadingData) {
			isLoadingData = IMOLoginUtil.initLoginData(context);
		}
		boolean isRecve = true;
		// With no last activity, the push is labelled appdie and stays eligible for display;
		// otherwise it is labelled appplay and not shown.
		if(IMOApp.getApp().getLastActivity() == null){
			info.setRecvtype("appdie");
		}else {
			info.setRecvtype("appplay");
			isRecve = false;
		}
		// The later checks overwrite the label: a first login becomes first_login and a logged-out
		// user becomes exit_login, and both suppress the notification.
		if(IMOLoginUtil.isFirstLogin(context)){
			LogFactory.d(TAG, "首次登录");
			info.setRecvtype("first_login");//第一次登可能有消息,都不显示出来
			isRecve = false;
		}
		if(IMOLoginUtil.isUserExitByLoginStatus(context)){
			LogFactory.d(TAG, "用户退出了登录");
			isRecve = false;
			info.setRecvtype("exit_login");//退出都不显示
		}
		if(pushDao==null){
			pushDao=new ImoPushDao(context.getApplicationContext());
		}
		// The push is stored before reporting so the report worker can delete it by server id once
		// the HTTP call returns.
		pushDao.addPushDbItem(info);
		callback(info);
		
		if(isRecve){
			// Uid and cid are stamped only on pushes that will be shown.
			info.setUid(EngineConst.uId);
			info.setCid(EngineConst.cId);
			IPush push=null;
			// push_msg selects MsgPush, push_workRing selects WorkingRingPush and any other value
			// selects BasePush.
			if(info.getPushMsgType()==PushInfo.push_msg){
				push=new MsgPush();
			}else if(info.getPushMsgType()==PushInfo.push_workRing){
				push=new WorkingRingPush();
			}else{
				push=new BasePush();
			}
			if(push!=null){
				push.notice(context, info);
			}
		}
	}
	
	
	/**
	 * Creates and starts the single worker queue on first use, then enqueues one report that posts
	 * this push as a one-element JSON array in "data=" to the report URL with argument 500; the
	 * stored row is deleted only if that call does not throw.
	 */
	private  static void callback(final PushInfo info){
		if(info!=null){
			if(queueAsyTask==null){
				queueAsyTask=new QueueAsyTask();
				queueAsyTask.start();
			}
			queueAsyTask.addWorker(new QueueAsyTask.IWorker() {
				@Override
				public void doWork() {
					try{
						JSONArray ary=new JSONArray();
						ary.put(info.getJSONObject());
						String str = HttpUtil.getHttpUrlContent(VersionHelper.getReportUrl(), 500, "data="+ary.toString());
						pushDao.delete(info.getSrvId());
						LogFactory.d(TAG, str);
					}catch(Exception e){
						e.printStackTrace();
					}
					// Runs whether or not the report threw, so a backlog check follows every
					// single report.
					callbackfail();
				}
			});
		}
	}
	
	/**
	 * 本地积压的push上报超过5条时,批量补报并删除
	 * */
	public static void  callbackfail(){
		// A backlog above five rows, for example six unsent pushes, queues one batch report of all
		// stored rows, which are deleted only if the call returns without throwing; it relies on
		// pushDao and queueAsyTask already being set by receive and callback.
		if(pushDao.findCount()>5){
			queueAsyTask.addWorker(new QueueAsyTask.IWorker() {
				@Override
				public void doWork() {
					try{
						List<PushDbItem>  list = pushDao.findAll();
						if(list==null||list.size()==0){
							return;
						}
						JSONArray ary=new JSONArray();
						for(PushDbItem info : list){
							ary.put(info.getJSONObject());
						}
						String str = HttpUtil.getHttpUrlContent(VersionHelper.getReportUrl(), 500, "data="+ary.toString());
						for(PushDbItem info : list){
							pushDao.delete(info.getSrvId());
						}
						LogFactory.d(TAG, str);
					}catch(Exception e){
						e.printStackTrace();
					}				
				}
			});
		}
	}	
}
