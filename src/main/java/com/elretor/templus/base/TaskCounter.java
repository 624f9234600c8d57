/*
 * Adds an int count to the TaskBase reply fields.
 */
package com.elretor.templus.base;

public class TaskCounter extends TaskBase {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
