/*
 * Inflates the create-task guide layout into a 180 by 50 dp popup, stores it in menuPopup, and
 * shows it at the bottom left of the root view, raised by the bottom fragment's height.
 */
package com.elretor.module.chat;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.elretor.R;
import com.elretor.util.AppUtils;

/**
 * Runnable that shows the create-task hint popup.
 */
class GuidePopupRunnable implements Runnable {
    final ChatActivity activity;

    GuidePopupRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View createTaskView = View.inflate(activity.mContext,
                R.layout.view_guide_createtask_pop, null);
        activity.menuPopup = new PopupWindow(
                createTaskView,
                AppUtils.dpToPxGlobal(180),
                AppUtils.dpToPxGlobal(50));
        // ColorDrawable(0) paints fully transparent, so only the inflated view shows.
        activity.menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        activity.menuPopup.setOutsideTouchable(true);
        // Needs bottomFragment and its view to exist. The y offset is that view's current height
        // in pixels, and x is 30 pixels.
        activity.menuPopup.showAtLocation(activity.rootView, Gravity.BOTTOM | Gravity.LEFT, 30,
                activity.bottomFragment.getView().getHeight());
    }
}
