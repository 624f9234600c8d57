/*
 * Hosts two people tabs for a notice, unread first and read second, each a
 * NoticeReadPeopleFragment inside a ViewPager under a TabsView. onInitViews builds the fragments
 * and the tab labels. onInitData then wires the back, tab and page listeners and attaches the
 * pager adapter, which reads the shared fragments list. Both lists are filled from every contact,
 * because collectReadPeopleInfos delegates to collectContactInfos.
 */
package com.elretor.module.workbench.notice;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.elretor.R;
import com.elretor.activity.FragmentAbsAcitvity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.view.TabsView;

import java.util.ArrayList;
import java.util.List;

public class NoticeReadStatuActivity extends FragmentAbsAcitvity {
    ViewPager viewPager;
    TabsView tabsView;
    /**
     * Raw list of fragments in tab order; ReadStatusPagerAdapter reads it live, so it must be
     * complete before the adapter is set.
     */
    List fragments = new ArrayList();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onInitViews() {
        setContentView(R.layout.notice_readstatu_activity);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleBar.setLeftTextAndTitle("",getString(R.string.notice_people));
        tabsView = (TabsView) findViewById(R.id.tabview);
        tabsView.setTabDefaultBgColorResource(R.color.notice_people_tab_defult_bg);
        tabsView.setTabSelectedBgColorResource(R.color.notice_people_tab_selected_bg);
        tabsView.setTextTabDefaultBgColorResource(R.color.notice_people_tab_defult_bg);
        tabsView.setTextTabSelectedBgColorResource(R.color.notice_people_tab_selected_bg);
        setupTabs();
        // This runs before onInitData attaches TabChangeListener, so selecting tab 0 here does not
        // pass through that listener.
        tabsView.setCurrentTab(0);
    }
    /**
     * Fragment order sets page order: index 0 is the unread list and index 1 the read list,
     * matching the order of the tab strings below. Each fragment's title ends with its list size,
     * so 12 contacts give the unread string followed by (12).
     */
    private void setupTabs() {
        NoticeReadPeopleFragment fragment = new NoticeReadPeopleFragment();
        Bundle arguments = new Bundle();
        ArrayList<UserBaseInfo> ubInfos = collectContactInfos();
        arguments.putSerializable("data", ubInfos);
        fragment.setArguments(arguments);
        fragment.setTitle(getString(R.string.notice_unRead)+"("+ubInfos.size()+")");
        fragments.add(fragment);
        NoticeReadPeopleFragment readFragment = new NoticeReadPeopleFragment();
        Bundle readArguments = new Bundle();
        ArrayList<UserBaseInfo> readInfos = collectReadPeopleInfos();
        readArguments.putSerializable("data", readInfos);
        readFragment.setArguments(readArguments);
        readFragment.setTitle(getString(R.string.notice_read)+"("+readInfos.size()+")");
        fragments.add(readFragment);
        String[] tabs = new String[]{
                getString(R.string.notice_unRead)+"("+readInfos.size()+")",
                getResources().getString(R.string.notice_read)+"("+readInfos.size()+")"
        };
        tabsView.setTabs(tabs);
    }

    public ArrayList<UserBaseInfo> collectContactInfos() {
        ArrayList<UserBaseInfo> ubInfos = new ArrayList<UserBaseInfo>();

        // Takes each contact's UserBaseInfo in contact order; with no contacts the list is empty
        // and the labels show a count of 0.
        for (Contact contact : (List<Contact>) IMOApp.getInstance().getContactManager().getAllContacts()) {
            ubInfos.add(contact.getUbInfo());
        }
        return ubInfos;
    }

    public ArrayList<UserBaseInfo> collectReadPeopleInfos() {
        return collectContactInfos();
    }

    @Override
    protected void onInitData() {
        // These calls use titleBar, tabsView and viewPager, so onInitViews must have run first.
        titleBar.setLeftBtnListener(new BackClickListener(this));
        tabsView.setOnTabChangedListener(new TabChangeListener(this));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        pagerAdapter = new ReadStatusPagerAdapter(this,getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }
}
