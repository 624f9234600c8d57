/*
 * A contact picker built on SelectLVActivity. Recent users form the unindexed first group under
 * the title from R.string.starlebal, and collected users form the indexed second group. Pressing
 * back returns the chosen items with result code 1.
 */
package com.elretor.module.selectperson;

import android.content.Intent;

import com.elretor.R;
import com.elretor.dto.ListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectMyContactsActivity extends SelectLVActivity {

    @Override
    protected void installViews() {
        super.installViews();
        mTitleBar.setTitleTexts("", resources.getString(R.string.select_contact), "");
        // This flag is set after the parent has finished building its views.
        searchSource = true;
    }

    @Override
    protected void onIntentDataReady() {
        List lsData1 = SelectPersonHelper.getCollectedUserInfos();

        List lsData2 = SelectPersonHelper.getRecentUserInfos();
        nonCatTitle = getResources().getString(R.string.starlebal);
        // lsData2, the recent users, goes first, and lsData1, the collected users, goes second;
        // catTitle keeps whatever value it already has.
        addFirstGroup(lsData2, false, nonCatTitle);
        addSecondGroup(lsData1, true, catTitle);
    }

    @Override
    public void onBackPressed() {
        // --- 返回
        Intent data = new Intent();
        ArrayList ls = new ArrayList();
        Iterator iterator = selectingIds.iterator();
        while (iterator.hasNext()) {
            // Ids that have no object in objectById are left out of the result.
            ListItem item = (ListItem) objectById.get(iterator.next());
            if (item != null) {
                ls.add(item);
            }
        }
        data.putExtra("selectingObj", ls);
        setResult(1, data);

        super.onBackPressed();
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();

        mTitleBar.setLeftBtnListener(new SelectMyContactsConfirmListener(this));
        listView.setOnItemClickListener(new SelectMyContactsItemClickListener(this));
    }
}
