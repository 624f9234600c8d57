/*
 * Result entry carrying a summary and a Task template; its title accessors use title2 instead of
 * TaskBase's field.
 */
package com.elretor.templus.base;

import com.elretor.templus.task.Task;

public class TaskResult extends TaskBase {

    private String title2;
    private String summary;
    private Task template;

    /**
     * Separate from TaskBase's description, so setDescription and setSummary fill different
     * fields.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String getTitle() {
        return title2;
    }

    @Override
    public void setTitle(String title) {
        this.title2 = title;
    }

    public Task getTemplate() {
        return template;
    }

    public void setTemplate(Task template) {
        this.template = template;
    }
}
