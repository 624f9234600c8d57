/*
 * Plain data for one swipe menu entry: id, title, icon, background and width, with resource-id
 * setters that resolve through the stored context.
 */
package com.elretor.view.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private Context context;
    /**
     * Stays 0 unless setId is called.
     */
    private int id;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        // Looks up the string resource and stores it like a plain title; an unknown id throws
        // Resources.NotFoundException.
        setTitle(context.getString(resId));
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(int resId) {
        // The icon can only be set from a resource id, loaded as a Drawable through the context's
        // resources.
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
