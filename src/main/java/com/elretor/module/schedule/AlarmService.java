package com.elretor.module.schedule;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.IBinder;

public class AlarmService extends Service {
  static AlarmService mInstance = null;
  @Override
  public IBinder onBind(Intent intent) {
      // Binding records the instance and starts the restore on a separate thread. Binding callers
      // receive a null binder. "type" is null if the intent lacks that extra.
      mInstance = this;
      ContentResolver contentResolver = getContentResolver();
      final String type=intent.getStringExtra("type");
      new Thread(new BootAlarmRestoreRunnable(this , type,contentResolver, this)).start();
      return null;
  }

  /**
   * Started rather than bound (a broadcast receiver cannot bind): the same restore runs for the
   * given "type"; an intent without one does nothing.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
      mInstance = this;
      String type = intent != null ? intent.getStringExtra("type") : null;
      if (type != null) {
          new Thread(new BootAlarmRestoreRunnable(this, type, getContentResolver(), this)).start();
      }
      return START_NOT_STICKY;
  }
}
