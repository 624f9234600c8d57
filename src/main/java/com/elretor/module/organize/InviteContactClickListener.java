/*
 * OK handler of the change-creator dialog. It closes the dialog and opens
 * SelectRecentlyContactActivity in single-select mode so the user picks one contact. The choice
 * returns to onActivityResult under requestCodeSelect, which calls applyWithUser.
 */
package com.elretor.module.organize;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.SelectPersonCommand;
import com.elretor.network.conn.NetworkConstants;

class InviteContactClickListener implements View.OnClickListener {
    final QrCodeJoinOrganizeActivity activity;

    InviteContactClickListener(QrCodeJoinOrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.changeCreatorDialog.cancel();
        final Intent intent = new Intent(activity, SelectRecentlyContactActivity.class);
        intent.putExtra("MultiSelect", false);
        intent.putExtra("SecEntryMask", 0);
        // Packs the current uid into the low 32 bits of a long whose high bits hold 1; for
        // example, uid 5 gives 4294967301.
        intent.putExtra("selected", new long[]{1L << 32 | NetworkConstants.uid});

        SelectPersonCommand cmd = new SelectPersonCommand();
        // Only the value returned by ObjectStore travels in the intent; the command object itself
        // stays in the store.
        intent.putExtra("cmd", ObjectStore.getInstance().store(cmd));

        intent.putExtra("nonCatTitle", this.activity.getResources().getString(R.string.corpcontactlist_starcontacts));
        intent.putExtra("catTitle", this.activity.getResources().getString(R.string.corpcontactlist_depcontacts));
        intent.putExtra("listData1Cat", false);
        intent.putExtra("listData2Cat", true);

        intent.putExtra("multiSelect", false);
        intent.putExtra("searchSource", true);
        intent.putExtra("listItemWithCheckBox", false);
        intent.putExtra("showBotList", false);
        intent.putExtra("excludeSelf", true);
        this.activity.startActivityForResult(intent, this.activity.requestCodeSelect);
    }
}
