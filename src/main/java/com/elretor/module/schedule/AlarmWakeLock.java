/*
 * Holds one process-wide wake lock that alarm handling acquires and releases through static calls.
 */
package com.elretor.module.schedule;

import android.content.Context;
import android.os.PowerManager;

public class AlarmWakeLock
{
  private static PowerManager.WakeLock wakeLock = null;
  
  public static void acquire(Context context, long timeout)
  {
    // Double-checked creation ensures only one lock is built even when threads race.
    if (wakeLock == null)
    {
      synchronized (AlarmWakeLock.class)
      {
        if (wakeLock == null)
        {
          PowerManager powManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
          
          // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps only the CPU awake.
          wakeLock = powManager.newWakeLock(1, "ImoAlarmWL");
        }
      }
    }
    if (timeout <= 0L) {
      wakeLock.acquire();
    } else {
      // The timeout is in seconds; 5 becomes 5000 ms.
      wakeLock.acquire(1000L * timeout);
    }
  }
  
  public static void release()
  {
    if (wakeLock != null)
    {
      // Turning off reference counting lets one release free the lock however many acquires came
      // before, and the lock is then rebuilt on the next acquire.
      wakeLock.setReferenceCounted(false);
      wakeLock.release();
      wakeLock = null;
    }
  }
}
