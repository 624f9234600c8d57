/*
 * Plain holder of done, pending and total task counts; nothing checks that they add up.
 */
package com.elretor.templus.task;

public class TaskCounts {
    public int done;
    public int pending;
    public int total;
}
