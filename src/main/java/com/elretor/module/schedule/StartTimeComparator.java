/*
 * Orders Schedule objects by ascending start time for Collections.sort; the raw compare casts both
 * arguments and delegates to the typed overload.
 */
package com.elretor.module.schedule;

import java.util.Comparator;

class StartTimeComparator
  implements Comparator
{
  final ScheduleManager manager;

  StartTimeComparator(ScheduleManager manager)
  {
    this.manager = manager;
  }

  @Override
  public int compare(Object first, Object second)
  {
    return compare((Schedule)first, (Schedule)second);
  }

  public int compare(Schedule first, Schedule second)
  {
    long firstStart = first.getStartTime();
    long secondStart = second.getStartTime();
    // Explicit comparisons, not subtraction, avoid overflow when converting a long to int.
    if (firstStart > secondStart)
      return 1;
    if (firstStart < secondStart)
      return -1;
    return 0;
  }
}
