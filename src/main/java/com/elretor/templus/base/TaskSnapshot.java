package com.elretor.templus.base;

import com.elretor.templus.task.Task;

/**
 * Standalone task record that does not extend TaskBase. Status is -1 until set; timestamp holds
 * the request id.
 */
public class TaskSnapshot {

    private Task template;
    private long timestamp;
    private String name = ""; // listeners compare it with their task id (TaskDetailsInfoActivity, ExecutorActivity)

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int status = -1;

    public Task getTemplate() {
        return template;
    }

    public void setTemplate(Task template) {
        this.template = template;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The task id travels in name (DeleteTaskCallback deletes getName()).
     */
    public String getTaskId() {
        return name;
    }
}
