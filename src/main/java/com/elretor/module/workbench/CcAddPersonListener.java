/*
 * Opens the recent-contact picker to add cc persons: it gathers the approver's id and every
 * current person's uid into a selected list, packs that with the picker options into an intent,
 * and starts the picker for a result with request code 0.
 */
package com.elretor.module.workbench;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.corp.ObjectStore;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.command.impl.SelectPersonCommand3;
import com.elretor.util.AppUtils;

import java.util.ArrayList;

class CcAddPersonListener implements View.OnClickListener {

    final CcActivity activity;

    CcAddPersonListener(CcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SelectRecentlyContactActivity.class);
        intent.putExtra("title", activity.getResources().getString(R.string.add_cc_person));
        ArrayList<Integer> selectedList = new ArrayList<Integer>();
        // The approver's id goes in first, so it is passed as selected alongside the persons
        // already in the cc list.
        selectedList.add(activity.approvePersonRuid);

        for (int i = 0; i < activity.persons.size(); i++) {
            int id = activity.persons.get(i).getUid();
            selectedList.add(id);
        }

        intent.putExtra("excludeSelf", false);
        intent.putExtra("SecEntryMask", 2);
        intent.putExtra("selected", AppUtils.toLongArrayWithType(selectedList, 1));
        SelectPersonCommand3 cmd = new SelectPersonCommand3();
        // The command object itself stays in ObjectStore; only the value that store returns is put
        // in the intent.
        intent.putExtra("cmd", ObjectStore.getInstance().store(cmd));
        intent.putExtra("catTitle", "");

        activity.startActivityForResult(intent, 0);
    }
}
