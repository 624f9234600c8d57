/*
 * Opens the item picker for company size. The size string array is stored in ObjectStore, and its
 * id is passed in the intent along with a title and, when company info is loaded, the current
 * size.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.corp.ObjectStore;

class CorpSizeSelectListener implements View.OnClickListener {
    final EditCorpInfoActivity activity;

    CorpSizeSelectListener(EditCorpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(this.activity, CorpSelectItemActivity.class);

        intent.putExtra("id", ObjectStore.getInstance().store(this.activity.getResources().getStringArray(R.array.corp_size))).putExtra("title", "选择公司规模");
        if (this.activity.corpInfo != null) {
            intent.putExtra("selected", this.activity.corpInfo.getSize());
        }
        // Request code 2 marks this as the size answer, distinct from the industry picker's 3.
        this.activity.startActivityForResult(intent, 2);
    }
}
