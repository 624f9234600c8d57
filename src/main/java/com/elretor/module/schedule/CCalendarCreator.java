/*
 * Parcelable.Creator that rebuilds CCalendar objects and typed CCalendar arrays when they are read
 * back from a Parcel.
 */
package com.elretor.module.schedule;

import android.os.Parcel;
import android.os.Parcelable;

final class CCalendarCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel in)
  {
    // The untyped interface methods hand off to the typed helpers below.
    return fromParcel(in);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return newCalendarArray(size);
  }
  
  public CCalendar fromParcel(Parcel in)
  {
    return new CCalendar(in);
  }
  
  public CCalendar[] newCalendarArray(int size)
  {
    return new CCalendar[size];
  }
}
