package com.elretor.templus.base;

import com.elretor.templus.model.BackgroundTask;

/**
 * Creates, stores, sends and cancels background messages. cancelMessage takes a task key string
 * and reports a boolean.
 */
public interface MessageOperations {

    public BackgroundTask createTextMessage(String msg, long time);
    public BackgroundTask createMediaMessage(String extra, long time, int messageType);
    public void prepareMessage(BackgroundTask task);
    public BackgroundTask createFileMessage(String extra, long time);
    public void saveMessage(BackgroundTask task);
    public void sendMessage(BackgroundTask task);
    public boolean cancelMessage(String taskKey);
}
