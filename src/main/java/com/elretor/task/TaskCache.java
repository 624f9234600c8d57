package com.elretor.task;

/**
 * The caches of the task layer, emptied when memory runs low.
 */
public class TaskCache {

    private static TaskCache instance;

    public static synchronized TaskCache getInstance() {
        if (instance == null) {
            instance = new TaskCache();
        }
        return instance;
    }

    /** Drops the bitmaps held by the task layer (task.BitmapCache). */
    public void clearCache() {
        BitmapCache.getInstance().clear();
    }
}
