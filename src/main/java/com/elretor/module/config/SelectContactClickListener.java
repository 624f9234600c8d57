/*
 * Cancels creatorDialog and opens SelectRecentlyContactActivity as a single-choice picker under
 * request code 2. The picker's behavior is set through extras. A SelectPersonCommand3 is put in
 * ObjectStore, so the intent carries what store returns rather than the command.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.corp.ObjectStore;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;
import com.elretor.network.conn.NetworkConstants;

class SelectContactClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    SelectContactClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.creatorDialog.cancel();
        Intent intent = new Intent(this.activity, SelectRecentlyContactActivity.class);
        intent.putExtra("MultiSelect", false);
        intent.putExtra("SecEntryMask", 2);
        // The current user is preselected, with bit 32 (4294967296 is 2 to the 32nd) OR'd onto
        // NetworkConstants.userId, while excludeSelf is also set below.
        intent.putExtra("selected", new long[]{NetworkConstants.userId | 4294967296L});
        SelectPersonCommand3 selectPersonCommand3 = new SelectPersonCommand3();
        intent.putExtra("cmd", ObjectStore.getInstance().store(selectPersonCommand3));
        // Multi-select is set twice, as MultiSelect and as multiSelect, and both are false.
        intent.putExtra("multiSelect", false);
        intent.putExtra("listItemWithCheckBox", false);
        intent.putExtra("showBotList", false);
        intent.putExtra("excludeSelf", true);
        this.activity.startActivityForResult(intent, 2);
    }
}
