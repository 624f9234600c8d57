/*
 * TaskManager task that loads the current work ring in the background and acts on it in the result
 * callback. When a ring exists and the server time falls inside its response window, the ring
 * screen is started unless ringing is disabled. Otherwise, or when there is no ring and no ring
 * screen is up, the main activity group's launching intent is redirected to the class named in its
 * target_class_name extra.
 */
package com.elretor.module;

import android.content.Intent;

import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.workmeeting.WorkMeetingManager;
import com.elretor.module.workmeeting.WorkRingActivity;
import com.elretor.module.workmeeting.WorkRingInfo;
import com.elretor.util.AppUtils;
import com.elretor.util.TaskManager;

class WorkMeetingLoadTask extends TaskManager.Task{
	final MainActivityGroup activity;
	WorkMeetingLoadTask(MainActivityGroup g,TaskManager o){
		// TaskManager.Task is an inner class, so the enclosing TaskManager instance must be
		// supplied through o.super().
		o.super();
		activity=g;
	}

	@Override
	protected void onComplete() {
		
	}

	

	protected WorkRingInfo loadMeeting(Void... args) {
		return ChatDataManager.getInstance().getCurrentWorkRing();
	}

	

	protected void handleMeeting(WorkRingInfo r) {
		if (r != null) {
			// Ring only while the meeting is still inside its response window,
			// otherwise forward to the activity requested by the launching intent
			long serverTime = AppUtils.getServerTimeMillis();
			// The window is inclusive at both ends: with timestamp 1000 and response time 300,
			// server times from 1000 through 1300 ring.
			if ((r.getTimeStamp() <= serverTime)
					&& (serverTime <= r.getTimeStamp() + r.getResponseTime())) {
				if (!IMOApp.getInstance().getSettingsManager().isRingDisabled()) {
					WorkMeetingManager.startRingActivity(r);
				}

			} else {
				Intent curIntent = activity.getIntent();
				// Forwarding happens only for a non-empty target other than the two welcome
				// activities or the main activity group itself, compared without regard to case.
				if (curIntent != null
						&& (curIntent.getStringExtra("target_class_name") != null
								&& !curIntent.getStringExtra("target_class_name").equalsIgnoreCase(
										"com.pimo.module.welcome.WelcomeActivity")
								&& !curIntent.getStringExtra("target_class_name").equalsIgnoreCase(
										"com.elretor.module.welcome.WelcomeActivity")
								&& !curIntent.getStringExtra("target_class_name").equalsIgnoreCase(
										MainActivityGroup.class.getName()) && !curIntent
								.getStringExtra("target_class_name").equalsIgnoreCase(""))) {

					String clsName = curIntent.getStringExtra("target_class_name");
					curIntent.setClassName(IMOApp.getInstance(), clsName);
					activity.startActivity(curIntent);
					// Removing the extra after starting keeps a later handling of this same intent
					// from forwarding to that target again.
					curIntent.removeExtra("target_class_name");
				}
			}
		} else {
			// With no ring, nothing is forwarded while a ring screen is current or flagged active.
			if ((IMOApp.getInstance().getCurrentActivity() != null && IMOApp.getInstance()
					.getCurrentActivity().getClass() == WorkRingActivity.class)
					|| WorkRingActivity.isActive) {
				return;
			}
			Intent curIntent = activity.getIntent();
			if (curIntent != null
					&& (curIntent.getStringExtra("target_class_name") != null
							&& !curIntent.getStringExtra("target_class_name").equalsIgnoreCase(
									"com.pimo.module.welcome.WelcomeActivity")
							&& !curIntent.getStringExtra("target_class_name").equalsIgnoreCase(
									"com.elretor.module.welcome.WelcomeActivity")
							&& !curIntent.getStringExtra("target_class_name").equalsIgnoreCase(
									MainActivityGroup.class.getName()) && !curIntent
							.getStringExtra("target_class_name").equalsIgnoreCase(""))) {

				String clsName = curIntent.getStringExtra("target_class_name");
				curIntent.setClassName(IMOApp.getInstance(), clsName);
				activity.startActivity(curIntent);
				curIntent.removeExtra("target_class_name");
			}
		}
	}

	/**
	 * The background result is the loaded WorkRingInfo, which onResult casts back and passes to
	 * handleMeeting; onComplete does nothing.
	 */
	@Override
	protected Object doInBackground(Object... args) {
		return loadMeeting((Void[])args);	}

	@Override
	protected void onResult(Object result) {
		handleMeeting((WorkRingInfo)result);
	}
	
}
