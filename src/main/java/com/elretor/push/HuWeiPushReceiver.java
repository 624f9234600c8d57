/*
 * Receives Huawei push callbacks: it stores the device token, decodes incoming payloads into push
 * messages for PushClient, and on notification events either cancels the clicked notification or
 * logs report results. Token access is guarded by tokenLock; a getToken call made before any token
 * arrives sets a waiting flag, so the later setToken triggers the app's push-alias setup.
 */
package com.elretor.push;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.elretor.global.IMOApp;

public class HuWeiPushReceiver extends PushEventReceiver {

	public static String token = null;
	/**
	 * Set when getToken finds no token; cleared when setToken runs the deferred alias setup.
	 */
	private static boolean waitingForToken = false;
	private static final Object tokenLock = new Object();

	/**
	 * 设置用户的token
	 * @param token
	 */
	public static void setToken(String token) {
		// Storing the token and checking the flag happen under the same lock as getToken, so a
		// miss followed by a set always triggers one alias setup.
		synchronized (tokenLock){
			HuWeiPushReceiver.token = token;
			if (waitingForToken){
				waitingForToken = false;
				IMOApp.getInstance().setPushAlias();
			}
		}
	}

	/**
	 * 获取token，尚未收到时记下等待，收到后再设置推送别名
	 * @return 尚未收到token时返回null
	 */
	public static String getToken() {
		synchronized (tokenLock){
			// Only a null token arms the waiting flag; callers that already got a token never
			// cause a deferred alias setup.
			if (token == null){
				waitingForToken = true;
			}
			return token;
		}
	}

	/**
	 * 获得用户的token
	 * @param context
	 * @param token
	 * @param extras
	 */
	@Override
	public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
		setToken(token);
		String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
		Log.d("HuWeiPushReceiver", content);
	}

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle){
		try{
			// The payload is decoded as UTF-8; any failure in decoding, parsing or dispatch is
			// printed and swallowed.
			String content = new String(msg, "UTF-8");
			Log.d("HuWeiPushReceiver", content + " bundle=" + bundle.toString());
			PushMessage pi = BitmapScaler.parse(content);
			pi.setChannel(2);
			if (pi != null){
				PushClient.dispatch(context, pi);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
        // Returns false in every case, whether or not the message was dispatched.
        return false;
    }

	/**
	 * 处理通知点击和插件上报结果事件
	 * @param context
	 * @param event
	 * @param extras
	 */
	@Override
	public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
		if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 取消已点击的通知
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
            String message = extras.getString("pushMsg");
            String content = "收到通知附加消息： " + message;
            Log.d("HuWeiPushReceiver", content);
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
			final int TYPE_LBS = 1;
			final int TYPE_TAG = 2;
			// -1 and any other unknown type leave the log prefix empty.
			int type = extras.getInt("reportType", -1);
			boolean isSuccess = extras.getBoolean("isReportSuccess", false);
			String operation = "";
			if (TYPE_LBS == type) {
				operation = "LBS report result :";
			} else if (TYPE_TAG == type) {
				operation = "TAG report result :";
			}
			Log.d("HuWeiPushReceiver", operation + isSuccess);
		}
		// Every event is passed on to the superclass after the local handling.
		super.onEvent(context, event, extras);
	}
}
