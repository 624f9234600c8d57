/*
 * Holds the int given to its constructor, which no shown code reads back.
 */
package com.elretor.common.dnd;

public class RemindValue {
  private int value;
  
  public RemindValue(int value) {
    this.value = value;
  }
  
}
