/*
 * Handles JPush broadcasts according to their action. Registration IDs and plain notifications are
 * only logged. An opened notification is reported back, and it starts the welcome screen when no
 * activity is alive. A custom message whose extras parse into a WorkRingInfo is treated as a work
 * order: it is dropped once expired, otherwise it gets its own notice with a launcher intent and
 * ring. Other messages are shown only when no activity is alive. Notices need a non-first login,
 * no logout, and Globe.is_notification set. Login data loading is retried per message until it
 * succeeds, tracked by the static isLoadingData flag.
 */
package com.elretor.jpushutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.welcome.WelcomeActivity;
import com.elretor.module.workmeeting.WorkMeetingManager;
import com.elretor.module.workmeeting.WorkRingInfo;
import com.elretor.util.IMOLoginUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.NoticeManager;
import com.elretor.util.SoundPoolUtil;

import org.json.JSONException;

public class IMOjpushReceiver extends BroadcastReceiver {

	private static final String TAG = "IMOjpushReceiver";
	/**
	 * Static, so it lives as long as the process; once initLoginData returns true it stays true
	 * and later messages skip the call.
	 */
	private static boolean isLoadingData = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogFactory.d(TAG, "[IMOjpushReceiver] onReceive - "
				+ intent.getAction() + ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogFactory.d(TAG, "[IMOjpushReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String cusJsonStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			LogFactory.d(TAG, "[IMOjpushReceiver] 接收到推送下来的自定义消息: " + cusJsonStr);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			WorkRingInfo workRing = null;
			// Extras that are null or only whitespace leave workRing null, so the message follows
			// the ordinary-message path below.
			if (null != extras && !"".equalsIgnoreCase(extras.trim())) {
				LogFactory.e(TAG, "extras 中的消息： " + extras);
				// Strips one leading "value:" marker before parsing, e.g. "value:{...}" becomes
				// "{...}".
				if (extras.startsWith("value:")) {
					extras = extras.replaceFirst("value:", "");
				}
				
			 	try {
			 		workRing = WorkMeetingManager.processJson(extras);
					// The deadline is timeStamp plus responseTime, compared with
					// System.currentTimeMillis(); for example timeStamp 1000 and responseTime 500
					// give 1500, so at a current time of 1600 the message is discarded with no
					// notice at all.
					if (workRing.getTimeStamp() + workRing.getResponseTime() < System.currentTimeMillis()) {  
						
						// 工作令已过期，忽略
						return;
					}
					
				} catch (JSONException e) {
					// Malformed JSON is not fatal: resetting workRing downgrades the message to an
					// ordinary one.
					workRing = null;
					e.printStackTrace();
				}
			}
			// 界面仍在运行时，普通消息不在这里处理
			if(IMOApp.getApp().getLastActivity() != null && workRing == null) {
				return;
			}
			if (IMOLoginUtil.isFirstLogin(context)) {

				LogFactory.d(TAG, "首次登录");

			} else {

				if (IMOLoginUtil.isUserExitByLoginStatus(context)) {

					LogFactory.d(TAG, "用户退出了登录");

				} else {

					if (!isLoadingData) {
						// Retried on each message that reaches here until it returns true.
						isLoadingData = IMOLoginUtil.initLoginData(context);
					}

					// 显示到通知栏
					if (Globe.is_notification) {
						
						LogFactory.d(TAG, "显示到通知栏");
						   
						// Incremented for every message that reaches this point, including the
						// work-order case where an activity is alive but loggedIn is false and no
						// notice is posted.
						NoticeManager.count++;
						if(workRing == null) {
							// 通知铃声
							SoundPoolUtil.msgCtrNotification(SoundPoolUtil.otherRingType);
							NoticeManager.updatejPushNewsNotice(bundle.getString(JPushInterface.EXTRA_MESSAGE), context, extras);
						} else {    // 工作令
							// With a live activity the notice reopens MainActivityGroup and no
							// ring plays here; without one it routes through WelcomeActivity and
							// plays the work ring.
							if (IMOApp.getApp().getLastActivity() != null){
								
								if(IMOApp.getApp().loggedIn) {  // 应用在后台时才发通知
									Intent mainActivityIntent  = new Intent("android.intent.action.MAIN");
									mainActivityIntent.addCategory("android.intent.category.LAUNCHER");
									mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
									mainActivityIntent.setClassName(IMOApp.getApp(), MainActivityGroup.class.getName());
									NoticeManager.updateWorkingRingjPushNewsNotice(bundle.getString(JPushInterface.EXTRA_MESSAGE), context, extras, mainActivityIntent);
								}
							} else {  // 没有存活的界面，通知点击后进入WelcomeActivity
								Intent mainActivityIntent  = new Intent("android.intent.action.MAIN");
								mainActivityIntent.addCategory("android.intent.category.LAUNCHER");
								mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
								mainActivityIntent.setClassName(IMOApp.getApp(), WelcomeActivity.class.getName());
								NoticeManager.updateWorkingRingjPushNewsNotice(bundle.getString(JPushInterface.EXTRA_MESSAGE), context, extras, mainActivityIntent);
								// 工作令铃声
								SoundPoolUtil.playWorkRing(false);
							}
							
						}
						
						
					}
					
				}

			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogFactory.d(TAG, "[IMOjpushReceiver] 接收到推送下来的通知" + bundle.getString(JPushInterface.EXTRA_MSG_ID));
			
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogFactory.d(TAG, "[IMOjpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogFactory.d(TAG, "[IMOjpushReceiver] 用户点击打开了通知");
			
			// Reports the open back to JPush using the message ID before any navigation.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			
			// 到WelcomeActivity
			if(IMOApp.getApp().getLastActivity() == null) {
				Intent i = new Intent();
	            // NEW_TASK is required because a receiver's context has no activity task to start
	            // into.
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            i.setClass(context, WelcomeActivity.class);
	            context.startActivity(i);
				
			}
		} else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
			LogFactory.d(TAG, "[IMOjpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			LogFactory.d(TAG, "[IMOjpushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds a log string with one "\nkey:..., value:..." line per extra; the notification ID
		// is read as an int, as onReceive also reads it, and every other key as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
