/*
 * Follows keyboard state changes on the task details screen and acts only while the content pager
 * shows its first page.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.view.KydbdsLinearLayout;

class TaskDetailsKeyboardListener implements KydbdsLinearLayout.KeyboardStateListener
{
    final TaskDetailsInfoActivity activity;

    TaskDetailsKeyboardListener(TaskDetailsInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onKeyBoardStateChange(int state)
    {
        if (activity.contentViewPager.getCurrentItem() == 0)
        {
            // State -3 shows the title cursor and the overlay layer, -2 hides both, and any other
            // value leaves them unchanged.
            switch (state)
            {
                case -3:
                    activity.titleEditText.setCursorVisible(true);
                    activity.layerLayout.setVisibility(View.VISIBLE);
                    break;
                case -2:
                    activity.titleEditText.setCursorVisible(false);
                    activity.layerLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
