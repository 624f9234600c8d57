/*
 * Progress entry with an int level; its title accessors keep the title in name instead of
 * TaskBase's field.
 */
package com.elretor.templus.base;

public class TaskProgress extends TaskBase {

    private String name;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private int level;

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public void setTitle(String title) {
        this.name = title;
    }
}
