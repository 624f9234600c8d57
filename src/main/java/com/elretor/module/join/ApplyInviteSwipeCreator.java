/*
 * Builds the swipe menu for each list row. Record rows, view type 0, get a single action item
 * whose title depends on whether the record is type 3 and on its status. Separator rows get no
 * item.
 */
package com.elretor.module.join;

import android.graphics.drawable.ColorDrawable;

import com.elretor.R;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuItem;

class ApplyInviteSwipeCreator implements OnMenuCreateListener
{
    final ApplyInviteActivity activity;

    ApplyInviteSwipeCreator(ApplyInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu)
    {
        int type = menu.getViewType();
        switch (type)
        {
            case 0:
                int state = activity.adapter.getInviteState(menu.getPosition());
                // Status 1 offers undo on type 3 records and refuse on others; any other status
                // offers delete. Example: a type 2 record with status 1 gets org_refuse.
                String title = activity.adapter.isSelfInvite(menu.getPosition())
                        ? ((1 == state) ? activity.getResources().getString(R.string.org_undo) : activity.getString(R.string.org_delete)) :
                        ((1 == state) ? activity.getString(R.string.org_refuse) : activity.getString(R.string.org_delete));
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity.getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(0xFFE04F3F));
                // 70 dp converted to pixels for the current screen density.
                deleteItem.setWidth(activity.dipToPx(70));
                deleteItem.setTitle(title);
                deleteItem.setId(1);
                menu.addMenuItem(deleteItem);
                break;

            default:
                break;
        }
    }
}
