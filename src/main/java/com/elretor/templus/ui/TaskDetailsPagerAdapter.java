/*
 * Pager adapter over a list of pre-built views. Each page's view is its own key: instantiateItem
 * adds the view to the container and returns it, and isViewFromObject matches them by identity.
 */
package com.elretor.templus.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailsPagerAdapter extends PagerAdapter {

    private List views;
    private Context context;

    public TaskDetailsPagerAdapter(Context context) {
        this.context = context;
        views = new ArrayList(2);
    }

    public void addView(View view) {
        // Null views are dropped, so getCount counts only real views.
        if (view != null) {
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is skipped when the position lies past the end of the list.
        if (position <= views.size() - 1) {
            container.removeView((View) views.get(position));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
