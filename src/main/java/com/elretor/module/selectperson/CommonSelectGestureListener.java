/*
 * Detects a downward fling that starts on the activity's selected-people list and opens
 * SelectedDetailActivity with the ids of the selected items. onDown records whether the press
 * landed inside the list's on-screen rectangle. onFling acts only on gestures that began there,
 * and starts the detail screen for a result with request code 100.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elretor.dto.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

class CommonSelectGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CommonSelectActivity activity;
    /**
     * Set by each onDown and read by the onFling of the same gesture.
     */
    private boolean touchInside = false;

    CommonSelectGestureListener(CommonSelectActivity a) {
        activity = a;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        int[] location = new int[2];
        activity.selectedListView.getLocationOnScreen(location);
        // Raw coordinates are screen-based, so they are compared with the list's screen rectangle.
        // For example, a list at x=0 that is 720 wide rejects a press at rawX 730.
        if (e.getRawX() > location[0] + activity.selectedListView.getWidth() || e.getRawX() < location[0] ||
                e.getRawY() < location[1] || e.getRawY() > location[1] + activity.selectedListView.getHeight()) {
            touchInside = false;
            return false;
        } else {
            touchInside = true;
            return true;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
        if (!touchInside) {
            return false;
        } else {
            // A fling passes when the pointer moves down more than defaultLimit, vertical velocity
            // is greater than horizontal, and at least one item is selected. For example, a
            // 200-pixel downward drag passes when the limit is 100.
            if (e2.getY() - e1.getY() > activity.defaultLimit && Math.abs(v) < Math.abs(v1) && activity.selectedAdapter.getCount() > 0) {
                //下滑列表
                Intent data = new Intent(activity, SelectedDetailActivity.class);
                List<ListItem> sUsers = activity.selectedAdapter.getItems();
                ListIterator<ListItem> it = sUsers.listIterator();
                ArrayList<Long> ids = new ArrayList<Long>();
                while (it.hasNext()) {
                    ids.add(it.next().getId());
                }
                data.putExtra("selecting", ids);
                // showListView runs before the detail screen is started.
                activity.showListView();
                activity.startActivityForResult(data, 100);
            }
            // Any fling that began inside the list is reported as handled, even when no detail
            // screen opens.
            return true;
        }
    }
}
