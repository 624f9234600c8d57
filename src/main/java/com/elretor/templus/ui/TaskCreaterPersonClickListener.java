/*
 * Adapts the person view's add button to the task creation screen, forwarding each tap to
 * onAddMemberClick.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.view.PersonView;

class TaskCreaterPersonClickListener implements PersonView.OnAddClickListener
{
    final TasKCreaterFragmentActivity activity;

    TaskCreaterPersonClickListener(TasKCreaterFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onAddMemberClick();
    }
}
