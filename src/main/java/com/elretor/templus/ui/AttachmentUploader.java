package com.elretor.templus.ui;

import com.elretor.templus.base.MessageOperations;
import com.elretor.templus.base.MessageOperationsImpl;
import com.elretor.templus.task.TaskBackground;

/**
 * Starts the upload of an image or audio message copied into a new task's background.
 */
class AttachmentUploader {
    private final MessageOperations operations = new MessageOperationsImpl();

    void enqueue(TaskBackground background) {
        operations.saveMessage(background);
    }
}
