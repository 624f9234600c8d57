/*
 * Contract for building TaskBackground messages of three kinds, storing their attachments,
 * starting their transfers and checking a transfer by its string key; MessageOperationsImpl
 * implements it.
 */
package com.elretor.templus.base;

import com.elretor.templus.task.TaskBackground;

public interface MessageOperations {

    public TaskBackground createTextMessage(String msg, long time);
    public TaskBackground createMediaMessage(String extra, long time, int messageType);
    public void prepareMessage(TaskBackground task);
    public TaskBackground createFileMessage(String extra, long time);
    public void saveMessage(TaskBackground task);
    public void sendMessage(TaskBackground task);
    public boolean cancelMessage(String taskKey);
}
