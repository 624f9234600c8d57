/*
 * A picker for group chats only. The first group is filled, unindexed, from the recent entries,
 * and pressing back returns the chosen items to the caller.
 */
package com.elretor.module.selectperson;

import android.content.Intent;

import com.elretor.dto.ListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 仅用于选择 群聊
 *
 */
public class SelectGroupsActivity extends SelectLVActivity {

    @Override
    protected void installViews() {
        super.installViews();
        mTitleBar.setTitleTexts("", "选择群聊", "");
        mTitleBar.setBtnRightText("取消");
    }

    @Override
    protected void onIntentDataReady() {
        List lsData1 = SelectPersonHelper.getRecentEntryNames();
        // The first group is not categorized, so the parent picks the plain adapter for it.
        searchSource = true;

        firstGroupItems.clear();
        addFirstGroup(lsData1, false, "");
        firstGroupIsCat = false;
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        mTitleBar.setLeftBtnListener(new SelectGroupsConfirmListener(this));
        listView.setOnItemClickListener(new SelectGroupsItemClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // --- 返回
        Intent data = new Intent();
        ArrayList ls = new ArrayList();
        // Only ids that have an object in objectById make it into the result; the rest are
        // dropped.
        Iterator iterator = selectingIds.iterator();
        while (iterator.hasNext()) {
            ListItem item = (ListItem) objectById.get(iterator.next());
            if (item != null) {
                ls.add(item);
            }
        }
        data.putExtra("selectingObj", ls);
        // Result code 4 is what this screen reports; the contacts picker reports 1.
        setResult(4, data);
        super.onBackPressed();
    }
}
