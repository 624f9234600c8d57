/*
 * The central entry point for received push messages. Each message is tagged by whether an
 * activity is current, handed to the shared PushSender, and queued as a report task on a Scheduler
 * started on first use. When no activity is current, a handler chosen by message type shows a
 * notice. The static sender and scheduler are created by the first dispatch, which must happen
 * before reportPending is called.
 */
package com.elretor.push;

import android.content.Context;

import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.push.report.PushSender;
import com.elretor.util.AppLog;
import com.elretor.util.LoginUtil;

public class PushClient{
	
	private static String TAG="IMOPushClient";
	
	static PushSender sender;
	
	private static Scheduler scheduler;

	private static boolean initialized = false;

	public static void dispatch(Context context, PushMessage msg){
		boolean die = false;
		if(!initialized){
			// Init data is loaded until a load succeeds; a false result means the next dispatch
			// tries again.
			initialized = LoginUtil.loadInitData();
		}

		if (IMOApp.getInstance().getCurrentActivity() == null){
			die = true;
			msg.setAction("appdie");
		} else {
			msg.setAction("appplay");
		}

		// 用户已退出登录时不弹出通知
		if (LoginUtil.isLoggedOut(context)) {
			AppLog.logDebug(TAG,"用户退出了登录");
			die = false;
			msg.setAction("exit_login");
		}

		if(sender==null){
			sender = new PushSender(context.getApplicationContext());
		}
				
		sender.send(msg);
		schedule(msg);
		
		if(die){
			msg.setPriority(NetworkConstants.PUSH_PRIORITY);
			msg.setAction(NetworkConstants.PUSH_ACTION);
					
			PushHandler handler = null;
			// Type 0 gets the delayed handler, 1 the alert handler, and any other value the
			// default handler.
			if(msg.getType()==0){
				handler = new DelayedPushHandler();
			}else if(msg.getType()==1){
				handler = new AlertPushHandler();
			}else{
				handler = new DefaultPushHandler();
			}
			
			if(handler!=null){
				handler.handle(context, msg);
			}
		}
	}
	
	private static void schedule(PushMessage msg){
		if(msg==null){
			return;
		}

		if(scheduler==null){
			scheduler = new Scheduler();
			scheduler.start();
		}
		
		scheduler.submit(new ReportTask(msg));
	}
	
	public static void reportPending(){
		int size = sender.getPendingCount();
		// A batch report is queued only when more than five messages are pending.
		if(size>5){
			scheduler.submit(new ReportAllTask());
		}
	}
	
}
