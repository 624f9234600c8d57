/*
 * Closes the change-creator dialog and opens the contact picker for a single person, with the
 * current user pre-selected and excluded. The choice comes back to the activity under
 * REQUEST_SELECT_USER.
 */
package com.elretor.module.join;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.SelectPersonCommand;
import com.elretor.network.conn.NetworkConstants;

class SelectContactClickListener implements View.OnClickListener
{
    final ApplyInviteActivity activity;

    SelectContactClickListener(ApplyInviteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.changeCreatorDialog.cancel();
        Intent intent = new Intent(activity, SelectRecentlyContactActivity.class);
        intent.putExtra("MultiSelect", false);
        intent.putExtra("SecEntryMask", 0);
        // Packs 1 into the high 32 bits and the current user id into the low bits of one long.
        intent.putExtra("selected", new long[]{1L << 32 | NetworkConstants.currentUserId});
        SelectPersonCommand cmd = new SelectPersonCommand();
        // The intent carries the value returned by ObjectStore.store rather than the command
        // object itself.
        intent.putExtra("cmd", ObjectStore.getInstance().store(cmd));
        intent.putExtra("nonCatTitle", activity.getResources().getString(R.string.corpcontactlist_starcontacts));
        intent.putExtra("catTitle", activity.getResources().getString(R.string.corpcontactlist_depcontacts));
        intent.putExtra("listData1Cat", false);
        intent.putExtra("listData2Cat", true);
        // Extra keys are case sensitive, so this extra is separate from MultiSelect above; both
        // are false.
        intent.putExtra("multiSelect", false);
        intent.putExtra("searchSource", true);
        intent.putExtra("listItemWithCheckBox", false);
        intent.putExtra("showBotList", false);
        intent.putExtra("excludeSelf", true);
        activity.startActivityForResult(intent, activity.REQUEST_SELECT_USER);
    }
}
