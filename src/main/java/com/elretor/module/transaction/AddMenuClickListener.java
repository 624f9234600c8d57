/*
 * Routes taps on the quick-add menu to the owning AddTransactionActivity. Four item ids each call
 * one of the activity's open methods. The close item and any other id finish the activity with a
 * fade transition.
 */
package com.elretor.module.transaction;

import com.elretor.R;
import com.elretor.view.ripple.ImportMenuView;

class AddMenuClickListener implements ImportMenuView.OnItemClickListener {

    final AddTransactionActivity activity;

    AddMenuClickListener(final AddTransactionActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(int menuId) {
        switch (menuId) {
            case R.id.rl_approva:
                activity.openApproval();
                break;
            case R.id.rl_add_schedule:
                activity.openSchedule();
                break;
            case R.id.rl_add_task:
                activity.openTask();
                break;
            case R.id.rl_conversation:
                activity.openGroupChat();
                break;
            case R.id.rl_close:

                activity.finish();
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                break;
            // Unknown ids fall back to the close behaviour, so an item added to the menu layout
            // without its own case just dismisses the screen.
            default:

                activity.finish();
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                break;
        }
    }
}
