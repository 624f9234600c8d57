/*
 * Hosts the company and personal contact tabs and swaps a child fragment in a container whenever
 * the checked radio button changes. The tab chosen last time is read from the contact manager in
 * initView and saved back in onStop. The company tab shows a tree or an empty page, depending on
 * whether an organization exists. The personal tab shows the personal book or a may-know page,
 * depending on isPersonalBook, which updatePersonalMode computes and contact notices recompute.
 * Child fragments are created lazily and cached, then hidden or shown, not replaced.
 */
package com.elretor.module.phonebook;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.contact.ContactResult;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.module.AbsBaseFragment;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.phonebook.companybook.CompanyBookEmptyFragment;
import com.elretor.module.phonebook.companybook.CorpTreeFragment;
import com.elretor.module.phonebook.personalbook.PersonPhoneBookContactFragment;
import com.elretor.util.AppUtils;
import com.elretor.util.NavigationStack;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;

/**
 * 通讯录主页面,含有公司通讯录和个人通讯录tab
 */
public class PhoneBookFragment extends AbsBaseFragment {
    //tab栏
    private RadioGroup tabGroup;
    //公司通讯录
    RadioButton companyTab;
    //个人通讯录
    RadioButton personalTab;
    //新的朋友
    private TextView countView;

    /**
     * The fragment now shown; switchFragment compares it by identity with the newly chosen one.
     */
    private Fragment currentFragment;
    //公司通讯录
    private CorpTreeFragment corpTreeFragment;
    //个人通讯录
    private PersonPhoneBookContactFragment personBookFragment;
    //公司通讯录为空
    private CompanyBookEmptyFragment companyEmptyFragment;
    //可能认识的人
    private com.elretor.module.phonebook.AddMayKnowContactFragment mayKnowFragment;
    /**
     * Holds the last transaction built in switchFragment; it is committed there.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Chooses the personal tab's page and gates the new-contact count badge.
     */
    private boolean isPersonalBook = false;

    @Override
    protected void initView() {
        setContentLayout(R.layout.activity_phonebook);
        
        tabGroup = (RadioGroup) findViewById(R.id.rg_center_title);
        companyTab = (RadioButton) findViewById(R.id.rb_left_goup);
        personalTab = (RadioButton) findViewById(R.id.rb_right_mycontact);
        countView = (TextView) findViewById(R.id.tv_personphone_count);
        // Mode 0 checks the company tab and any other value checks the personal tab, matching the
        // 0 or 1 written by saveTabSelection.
        int bookMode = getBookMode();
        if (bookMode == 0) {
            companyTab.setChecked(true);
        } else {
            personalTab.setChecked(true);
        }

        // Must run before switchFragment, because getPersonalFragment reads isPersonalBook.
        updatePersonalMode();

        switchFragment();

    }

    private int getBookMode() {
        return IMOApp.getInstance().getContactManager().loadBookMode();
    }

    private void saveTabSelection() {
        int bookMode;
        // Any checked id other than the company tab, including -1 when nothing is checked, is
        // saved as 1.
        int checkedId = tabGroup.getCheckedRadioButtonId();
        if (checkedId == companyTab.getId()) {
            bookMode = 0;
        } else {
            bookMode = 1;
        }

        IMOApp.getInstance().getContactManager().saveBookMode(bookMode);
    }

    private void updatePersonalMode() {
        // True when the visible state is at least 0, any group exists or any session exists, and
        // the overseas environment forces true. Example: state -1, no groups, no sessions and not
        // overseas give false, so the may-know page is shown.
        if (IMOApp.getInstance().getContactManager().getVisibleState() >= 0 ||
            !IMOApp.getInstance().getQGroupManager().isGroupMapEmpty() ||
            !IMOApp.getInstance().getSessionManager().hasNoSessions()) {
            isPersonalBook = true;
        } else {
            isPersonalBook = false;
        }
        if (ServerConfig.isOverseasEnv()) {
            isPersonalBook = true;
        }
    }

    final void switchFragment() {
        // activity comes from the base fragment.
        if (activity.isFinishing())
            return;
        // Creating the fragment reports a tracking event and updates the navigation stack on every
        // call, even when the early return below follows.
        Fragment fragment = createCurrentFragment();
        // The same cached instance is already shown, so no transaction is needed.
        if (currentFragment != null && currentFragment == fragment) {
            return;
        }
        Fragment from = currentFragment;
        currentFragment = fragment;
        fragmentTransaction = getChildFragmentManager()
                .beginTransaction();
        // The previous fragment is hidden, not removed, so it keeps its state for later.
        if (from != null) {
            fragmentTransaction.hide(from);
        }
        // A cached fragment is added to the container once and only shown on later switches.
        if (currentFragment.isAdded()) {
            fragmentTransaction.show(currentFragment);
        } else {
            fragmentTransaction.add(R.id.fragment_container, currentFragment);
        }
        fragmentTransaction.commit();
    }

    private Fragment createCurrentFragment() {
        Fragment fragment = null;
        // Returns null when the checked id matches neither tab.
        int checkedID = tabGroup.getCheckedRadioButtonId();
        switch (checkedID) {
            case R.id.rb_left_goup:
                IMOApp.getInstance().reportEvent
                        ("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_company_contacts_tab));
                fragment = getCompanyFragment();
                break;
            case R.id.rb_right_mycontact:
                IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.contact_personal_contacts_tab));
                // Index 1 of the navigation stack names the sub-page; onFragmentResume sets index
                // 0.
                NavigationStack.getInstance().replaceAt(1, "个人通讯录");
                fragment = getPersonalFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    private Fragment getCompanyFragment() {
        // The organization check picks the page each time, so the page changes if an organization
        // appears or goes away between switches.
        if (IMOApp.getInstance().getCorpManager().hasOrganization()) {
            if (corpTreeFragment == null) {
                corpTreeFragment = new CorpTreeFragment();
            }
            NavigationStack.getInstance().replaceAt(1, "公司通讯录_有组织");
            return corpTreeFragment;
        } else {
            if (companyEmptyFragment == null) {
                companyEmptyFragment = new CompanyBookEmptyFragment();
            }
            NavigationStack.getInstance().replaceAt(1, "公司通讯录_无组织");
            return companyEmptyFragment;
        }
    }

    private Fragment getPersonalFragment() {
        // A change to isPersonalBook takes effect on the next switchFragment call, which hides the
        // old page and shows the other.
        if (isPersonalBook) {
            if (personBookFragment == null) {
                personBookFragment = new PersonPhoneBookContactFragment();
            }
            return personBookFragment;
        } else {
            if (mayKnowFragment == null) {
                mayKnowFragment = new AddMayKnowContactFragment();
            }
            return mayKnowFragment;
        }
    }

    @Override
    protected void setListeners() {
        tabGroup.setOnCheckedChangeListener(new PhoneBookTabCheckListener(this));
        ((MainActivityGroup) activity).setTabRepeatListener(new PhoneBookTabRepeatListener(this));
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Index 0 is reset on each resume; releaseViews clears the whole stack.
        NavigationStack.getInstance().replaceAt(0, "contact_main");
        switchFragment();
        updateCountBadge();

    }

    @Override
    protected void initData() {
        // Binding is by method-name string and must match onContactNotify and onNewContactsNotice.
        IMOApp.getInstance().getContactManager().contactListener.bind(this, "onContactNotify");
        CallbackRegistry.getInstance().newContactsNotifier.bind(this, "onNewContactsNotice");
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        IMOApp.getInstance().getContactManager().contactListener.unbind(this);
        CallbackRegistry.getInstance().newContactsNotifier.unbind(this);
    }

    /**
     * Only type 1 recomputes the personal mode; this does not switch fragments or refresh the
     * badge.
     */
    public void onContactNotify(ContactResult result) {
        int type = result.getType();
        switch (type) {
            case 1:
                updatePersonalMode();
                break;
            default:
                break;
        }

    }

    public void onNewContactsNotice(ArrayList noticeArrayList) {
        // The list is ignored; a PhoneBookRefreshRunnable is posted to the handler.
        getHandler().post(new PhoneBookRefreshRunnable(this));
    }

    final void updateCountBadge() {
        int count = IMOApp.getInstance().getContactManager().getNewContactCount();
        // The badge shows only when the count is positive in personal mode. Example: a count of 3
        // with isPersonalBook false hides it.
        if (count > 0 && isPersonalBook) {
            countView.setText("" + count);
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved on each stop, so the next initView restores this tab.
        saveTabSelection();
    }

    @Override
    protected void releaseViews() {
        NavigationStack.getInstance().clear();
        super.releaseViews();
    }
}
