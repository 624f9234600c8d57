package com.elretor.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elretor.module.schedule.AlarmAlertActivity;
import com.elretor.module.schedule.AlarmService;
import com.elretor.module.schedule.AlarmWakeLock;
import com.elretor.util.AppLog;

/**
 * Raises schedule alarms. The schedule logic sets AlarmManager broadcasts to this receiver with
 * ACTION_ALARM_CLOCK and the schedule as extras: the phone is woken (30 s) and the alarm screen
 * opens with those extras. After a reboot the alarms are set again: AlarmService, bound with type
 * "onBootCompleted", re-reads them from the com.elretor.Alarm provider.
 */
public class AlarmClockReceiver extends BroadcastReceiver {

	public static final String ACTION_ALARM_CLOCK = "com.elretor.intent.action.ALARM_CLOCK";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		AppLog.logError("AlarmClockReceiver", "onReceive " + action);
		if (ACTION_ALARM_CLOCK.equals(action)) {
			AlarmWakeLock.acquire(context, 30);
			Intent alert = new Intent(context, AlarmAlertActivity.class);
			if (intent.getExtras() != null) {
				alert.putExtras(intent.getExtras());
			}
			alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(alert);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Intent service = new Intent(context, AlarmService.class);
			service.putExtra("type", "onBootCompleted");
			Context app = context.getApplicationContext();
			app.bindService(service, new RestoreConnection(app), Context.BIND_AUTO_CREATE);
		}
	}

	/** The restore runs in AlarmService.onBind; nothing is exchanged over the connection. */
	private static class RestoreConnection implements ServiceConnection {
		private final Context context;

		RestoreConnection(Context context) {
			this.context = context;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			context.unbindService(this);
		}

		/** AlarmService.onBind returns null, which is reported here rather than as a connection. */
		@Override
		public void onNullBinding(ComponentName name) {
			context.unbindService(this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
