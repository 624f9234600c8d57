/*
 * Ordered list of picked items that drops nulls and duplicates on add, comparing with equals; each
 * add or contains scans the whole list.
 */
package com.elretor.module.picture;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 一个自定义的集合类，用于存储选择的图片
 */
public class PictureSelection {

    // 用于存储图片路径
    private ArrayList items;

    public PictureSelection() {
        items = new ArrayList();
    }

    public void add(Object item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    public void addAll(Collection items) {
        // A null collection throws NullPointerException.
        for (Object item : items) {
            this.add(item);
        }
    }

    public void addAllFrom(PictureSelection selection) {
        this.addAll(selection.getItems());
    }

    /**
     * Returns the live backing list, not a copy, so changes made through this object show up for
     * anyone holding it.
     */
    public ArrayList getItems() {
        return items;
    }

    public void remove(Object item) {
        // Since duplicates are never added, removing the first equal entry removes the item
        // entirely.
        if (items.contains(item)) {
            items.remove(item);
        }
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public boolean contains(Object item) {
        return items.contains(item);
    }

    public Object get(int i) {
        return items.get(i);
    }

}
