/*
 * Lets the user pick entries from the device phone book, shown as one group through
 * PhoneContactAdapter. When the phone book returns nothing, installViews hides the side index and
 * shows a read-contacts permission error footer instead. Leaving with back returns the chosen
 * objects under "selectingObj" with result code 2.
 */
package com.elretor.module.selectperson;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.adapter.PhoneContactAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectPhoneContactActivity extends SelectLVActivity {

    /**
     * Set in onIntentDataReady and read by installViews; it stays false until onIntentDataReady
     * has run.
     */
    private boolean hasPhoneContacts;

    @Override
    protected void onIntentDataReady() {
        firstGroupIsCat = true;
        List phoneContact = SelectPersonHelper.getPhoneBookItems();
        // getPhoneBookItems must return a list rather than null, since isEmpty is called on it.
        hasPhoneContacts = !phoneContact.isEmpty();
        searchSource = true;
        addFirstGroup(phoneContact, true, "");
    }

    @Override
    protected void installViews() {
        super.installViews();

        // An empty phone book gets the permission_readcontact_error layout with 20 extra pixels of
        // top padding, added as a non-selectable footer.
        if (!hasPhoneContacts) {
            sideBar.setVisibility(View.INVISIBLE);
            listView.removeFooterView(emptyFooter);
            emptyFooter = LayoutInflater.from(this).inflate(R.layout.permission_readcontact_error,
                    null, false);
            emptyFooter.setVisibility(View.VISIBLE);
            emptyFooter.setPadding(emptyFooter.getPaddingLeft(), emptyFooter.getPaddingTop() + 20,
                    emptyFooter.getPaddingRight(), emptyFooter.getPaddingBottom());
            listView.addFooterView(emptyFooter, null, false);
            listView.setFooterDividersEnabled(false);
        }

        secondaryPage = true;
        mTitleBar.setTitles("", IMOApp.getInstance().getResources().getString
                (R.string.voice_meeting_select_head), "");
        mTitleBar.setBtnRightText("取消");
        refreshListPosition();
    }

    /**
     * Overrides createAdapter so the list is backed by PhoneContactAdapter.
     */
    @Override
    protected void createAdapter() {
        adapter = new PhoneContactAdapter(this);
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();

        bindListeners();

        mTitleBar.setLeftBtnListener(new SelectPhoneContactConfirmListener(this));
        mTitleBar.setRightBtnListener(new SelectPhoneContactCancelListener(this));
    }

    @Override
    public void onSelectionChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            sideBar.setAlphabet(adapter.getSectionKeys());
        }
    }

    /**
     * Only ids that still have an object in objectById are returned; setResult runs before
     * super.onBackPressed closes the page.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        ArrayList objs = new ArrayList();
        for (Iterator iter = selectingIds.iterator(); iter.hasNext(); ) {
            Object obj = objectById.get(iter.next());
            if (obj != null) {
                objs.add(obj);
            }
        }
        intent.putExtra("selectingObj", objs);
        setResult(2, intent);
        super.onBackPressed();
    }

    private void bindListeners() {
        listView.setOnScrollListener(new SelectPhoneContactScrollListener(this));

        listView.setOnItemClickListener(new SelectPhoneContactItemClickListener(this));

        listView.setOnItemClickListener(new SelectPhoneContactPostClickListener(this));
    }

    @Override
    protected void dispose() {
        super.dispose();
        sideBar = null;
        displayText = null;
        if (sideBar != null) {
            sideBar.release();
            sideBar = null;
        }
    }

}
