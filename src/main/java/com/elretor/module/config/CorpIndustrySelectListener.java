/*
 * Opens the item picker for the company's industry. The industry string array is placed in
 * ObjectStore, and only its id goes into the intent, along with a title and, when company info is
 * loaded, the current industry.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.corp.ObjectStore;

class CorpIndustrySelectListener implements View.OnClickListener {
    final EditCorpInfoActivity activity;

    CorpIndustrySelectListener(EditCorpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(this.activity, CorpSelectItemActivity.class);

        // The picker's cancel and item-click handlers both remove this ObjectStore entry when they
        // close it.
        intent.putExtra("id", ObjectStore.getInstance().store(this.activity.getResources().getStringArray(R.array.corp_industry))).putExtra("title", "选择行业");
        if (this.activity.corpInfo != null) {
            intent.putExtra("selected", this.activity.corpInfo.getIndustry());
        }
        // Request code 3 marks the returned answer as the industry; the size picker uses 2.
        this.activity.startActivityForResult(intent, 3);
    }
}
