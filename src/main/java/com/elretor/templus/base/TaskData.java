/*
 * Task entry with a key, avatar, label, Task template, mode and count on top of TaskBase; its
 * title accessors are redirected to label.
 */
package com.elretor.templus.base;

import com.elretor.templus.task.Task;

public class TaskData extends TaskBase {

    private String key;
    private String avatar;
    private String label;
    public Task getTemplate() {
        return template;
    }

    public void setTemplate(Task template) {
        this.template = template;
    }

    private Task template;

    /**
     * Only 1 or 2 is ever stored: setMode maps true to 2 and false to 1, and 1 is the default.
     */
    private int mode = 1;

    public void setMode(boolean flag) {
        if (flag) {
            mode = 2;
        } else {
            mode = 1;
        }
    }

    @Override
    public String getTitle() {
        // Reads label, not the TaskBase title field, which the overriding setTitle below never
        // writes.
        return label;
    }

    @Override
    public void setTitle(String title) {
        this.label = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private int count;

    public void setCount(int count) {
        this.count = count;
    }
}
