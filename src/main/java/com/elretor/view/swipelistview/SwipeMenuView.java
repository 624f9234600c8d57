package com.elretor.view.swipelistview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of buttons behind a list row: one button a menu item, its id the item's index in the
 * menu. An icon click goes to the item listener, a title click to the text listener.
 */
public class SwipeMenuView extends LinearLayout {

    final SwipeMenuListView listView;
    SwipeMenu swipeMenu;
    OnSwipeItemClickListener onSwipeItemClickListener;
    OnSwipeTextItemClickListener onSwipeTextItemClickListener;
    private int position;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;
        setSwipeMenu(menu);
    }

    /**
     * Replaces the buttons with those of the given menu.
     */
    public void setSwipeMenu(SwipeMenu menu) {
        this.swipeMenu = menu;
        removeAllViews();
        List items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            addItem((SwipeMenuItem) items.get(i), i);
        }
    }

    private void addItem(SwipeMenuItem item, int index) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(item.getId());
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(params);
        Drawable background = item.getBackground();
        if (background != null) {
            parent.setBackgroundDrawable(background);
        }
        addView(parent);
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setId(index);
            icon.setImageDrawable(item.getIcon());
            parent.addView(icon);
            parent.setOnClickListener(new SwipeMenuIconClickListener(this, icon));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView title = new TextView(getContext());
            title.setId(index);
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            parent.addView(title);
            if (item.getIcon() == null) {
                parent.setOnClickListener(new SwipeMenuTextClickListener(this, title));
            }
        }
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.onSwipeItemClickListener = listener;
    }

    public void setOnSwipeItemClickListener2(OnSwipeTextItemClickListener listener) {
        this.onSwipeTextItemClickListener = listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index, ImageView icon);
    }

    public interface OnSwipeTextItemClickListener {
        void onItemClick2(SwipeMenuView view, SwipeMenu menu, int index, TextView title);
    }
}
