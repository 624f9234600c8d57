/*
 * Done button of the cc screen: if the static selectionChanged flag is set, it returns the current
 * persons as a parcelable list with RESULT_OK; either way the activity then finishes.
 */
package com.elretor.module.workbench;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.elretor.dto.UserBaseInfo;

import java.util.ArrayList;

class CcDoneClickListener implements View.OnClickListener {

    final CcActivity activity;

    CcDoneClickListener(CcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no change, setResult is skipped here and the caller gets no selectData extra.
        if (CcActivity.selectionChanged) {
            Intent result = new Intent();
            ArrayList<Parcelable> arrayList = new ArrayList<>();
            for (UserBaseInfo model : activity.persons) {
                arrayList.add(model);
            }
            result.putParcelableArrayListExtra("selectData", arrayList);
            result.putExtra("isChange", CcActivity.selectionChanged);
            activity.setResult(Activity.RESULT_OK, result);
        }
        activity.finish();
    }
}
