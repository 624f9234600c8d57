/*
 * Wraps an int mask in which isEnabled reads only the bit with value 2; storage saves and loads
 * the whole int.
 */
package com.elretor.common.dnd;

public class MsgRemindSetting {
  
  private int value = 0;
  
  public MsgRemindSetting() {
  }
  
  public MsgRemindSetting(int mask) {
    this.value = mask;
  }
  public void setValue(int value) {
    this.value = value;
  }
  
  /**
   * Replaces the whole mask and clears every other bit, e.g. 6 becomes 2 on true and 0 on false.
   */
  public void setEnabled(boolean enabled) {
    if (enabled) {
      this.value = 2;
    } else {
      this.value = 0;
    }
  }
  
  /**
   * Tests bit value 2 alone, e.g. 3 and 6 give true while 1 and 4 give false.
   */
  public boolean isEnabled() {
    return (this.value & 2) > 0;
  }
  
  public int getValue() {
    return this.value;
  }
  
  public void copyFrom(MsgRemindSetting from) {
    this.value = from.getValue();
  }
}
