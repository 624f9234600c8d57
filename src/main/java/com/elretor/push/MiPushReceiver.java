/*
 * Receives Xiaomi push callbacks and keeps the latest registration id, topic, alias, account and
 * accept-time window in instance fields. The three message callbacks copy message.e() into mTopic,
 * or message.d() into mAlias when e() is empty. Command results update the field that matches the
 * command name, but only when message.c() is 0. A successful register result in
 * onReceiveRegisterResult also passes this device's udid to MiPushClient.b.
 */
package com.elretor.push;

import android.content.Context;
import android.text.TextUtils;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.udid.DeviceInfo;
import com.elretor.util.AppLog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

	/**
	 * Set from the first command argument when a register command or register result comes back
	 * with message.c() equal to 0.
	 */
	private String mRegId;
	private long mResultCode = -1;
	/**
	 * Written by the message callbacks and by a successful subscribe-topic command; the
	 * unsubscribe branch only reads it.
	 */
	private String mTopic;
	/**
	 * Written by the message callbacks and by both the set-alias and unset-alias branches.
	 */
	private String mAlias;
	private String mUserAccount;
	/**
	 * mStartTime and mEndTime hold the first and second arguments of a successful accept-time
	 * command.
	 */
	private String mStartTime;
	private String mEndTime;
	private final String tag = "MiPushReceiver";

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		AppLog.logDebug(tag, "onReceivePassThroughMessage is called. " + message.toString());
		context.getString(R.string.recv_passthrough_message, message.c());
		// message.e() takes precedence; message.d() is stored only when e() is empty, and when
		// both are empty neither field changes.
		if (!TextUtils.isEmpty(message.e())) {
			mTopic = message.e();
		} else if (!TextUtils.isEmpty(message.d())) {
			mAlias = message.d();
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		AppLog.logDebug(tag, "onNotificationMessageClicked is called. " + message.toString());
		context.getString(R.string.click_notification_message, message.c());
		if (!TextUtils.isEmpty(message.e())) {
			mTopic = message.e();
		} else if (!TextUtils.isEmpty(message.d())) {
			mAlias = message.d();
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		AppLog.logDebug(tag, "onNotificationMessageArrived is called. " + message.toString());
		context.getString(R.string.arrive_notification_message, message.c());
		if (!TextUtils.isEmpty(message.e())) {
			mTopic = message.e();
		} else if (!TextUtils.isEmpty(message.d())) {
			mAlias = message.d();
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		AppLog.logDebug(tag, "onCommandResult is called. " + message.toString());
		String command = message.a();
		List<String> arguments = message.b();
		// A missing or short argument list yields null here instead of throwing, so every branch
		// below can store a null argument.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			// In each branch a zero message.c() stores the argument, while any other value leaves
			// the fields unchanged.
			if (message.c() == 0) {
				mRegId = cmdArg1;
				context.getString(R.string.register_success);
			} else {
				context.getString(R.string.register_fail);
			}
		} else if ("set-alias".equals(command)) {
			if (message.c() == 0) {
				mAlias = cmdArg1;
				context.getString(R.string.set_alias_success, mAlias);
			} else {
				context.getString(R.string.set_alias_fail, message.d());
			}
		} else if ("unset-alias".equals(command)) {
			if (message.c() == 0) {
				// unset-alias stores its argument into mAlias just as set-alias does.
				mAlias = cmdArg1;
				context.getString(R.string.unset_alias_success, mAlias);
			} else {
				context.getString(R.string.unset_alias_fail, message.d());
			}
		} else if ("set-account".equals(command)) {
			if (message.c() == 0) {
				mUserAccount = cmdArg1;
				context.getString(R.string.set_account_success, mUserAccount);
			} else {
				context.getString(R.string.set_account_fail, message.d());
			}
		} else if ("unset-account".equals(command)) {
			if (message.c() == 0) {
				mUserAccount = cmdArg1;
				context.getString(R.string.unset_account_success, mUserAccount);
			} else {
				context.getString(R.string.unset_account_fail, message.d());
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.c() == 0) {
				mTopic = cmdArg1;
				context.getString(R.string.subscribe_topic_success, mTopic);
			} else {
				context.getString(R.string.subscribe_topic_fail, message.d());
			}
		} else if ("unsubscibe-topic".equals(command)) {
			// This branch leaves mTopic unchanged.
			if (message.c() == 0) {
				context.getString(R.string.unsubscribe_topic_success, mTopic);
			} else {
				context.getString(R.string.unsubscribe_topic_fail, message.d());
			}
		} else if ("accept-time".equals(command)) {
			if (message.c() == 0) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
			} else {
				context.getString(R.string.set_accept_time_fail, message.d());
			}
		} else {
			// Commands that match no branch only call message.d() and change no field.
			message.d();
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String command = message.a();
		AppLog.logDebug(tag, "onReceiveRegisterResult= " + message.toString());
		AppLog.logDebug(tag, "message.getResultCode() = " + message.c());

		List<String> arguments = message.b();
		// Only the first argument is read here, since the register branch uses nothing else.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			if (message.c() == 0) {
				mRegId = cmdArg1;
				context.getString(R.string.register_success);
				// On success the udid from DeviceInfo is passed to MiPushClient.b together with
				// null.
				String mDeviceId = DeviceInfo.getUdid(IMOApp.getInstance());
				MiPushClient.b(IMOApp.getInstance(), mDeviceId, null);
			} else {
				context.getString(R.string.register_fail);
			}
		} else {
			message.d();
		}
	}
}
