/*
 * Attaches a Task template to the TaskBase reply fields and adds nothing else.
 */
package com.elretor.templus.base;

import com.elretor.templus.task.Task;

public class TaskReference extends TaskBase {

    private Task template;

    public Task getTemplate() {
        return template;
    }

    public void setTemplate(Task template) {
        this.template = template;
    }

}
