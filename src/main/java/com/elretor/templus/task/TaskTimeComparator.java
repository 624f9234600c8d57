/*
 * Orders TaskAttachments newest first by createTime. Any other element type fails the cast with
 * ClassCastException.
 */
package com.elretor.templus.task;

import java.util.Comparator;

class TaskTimeComparator implements Comparator {
    final Task task;

    TaskTimeComparator(Task task) {
        this.task = task;
    }

    @Override
    public int compare(Object o1, Object o2) {
        TaskAttachment a1 = (TaskAttachment) o1;
        TaskAttachment a2 = (TaskAttachment) o2;
        return compareCreateTime(a1, a2);
    }


    public int compareCreateTime(TaskAttachment a1, TaskAttachment a2) {
        // Returns only -1, 0 or 1, from the sign of the difference. For example, 5000 against 3000
        // gives -1, which puts 5000 first.
        long diff = a1.getCreateTime() - a2.getCreateTime();
        return diff > 0 ? -1 : (diff == 0 ? 0 : 1);
    }
}
