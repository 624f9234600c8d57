/*
 * Holds concurrency and retry limits; both getters return zero.
 */
package com.elretor.task;

public class TaskLimits
{
    public int getMaxConcurrency()
    {
        return 0;
    }

    public int getMaxRetries()
    {
        return 0;
    }

}
