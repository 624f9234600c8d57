/*
 * Lists the user's contacts for inviting colleagues, grouped under letter labels with a side bar.
 * loadContacts submits a LoadContactsTask, and buildContactSections produces the rows and a
 * letter-to-row map. requestVisibleUsers asks the user manager for details of visible contacts
 * once each. Returned user info either triggers a full refresh or removes contacts that should be
 * hidden, and contact flag notifications reload the list.
 */
package com.elretor.module.phonebook.companybook;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.contact.ContactFlagResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.common.profile.FeedbackAccountRequest;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.orgtree.ContactNode;
import com.elretor.orgtree.PlaceholderNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.task.IntPair;
import com.elretor.util.TaskManager;
import com.elretor.view.SideBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class InviteColleaguesFromContactsActivity extends AbsBaseActivity {
    ListView inviteListView;
    ContactsAdapter contactAdapter;
    /**
     * Maps each letter label to its adapter row index; refreshSideBar reads its keys for the side
     * bar letters.
     */
    Map labelIndexMap = new HashMap<>();

    private int pendingRequestId = -1;

    private int serviceUid = 1800000000;

    boolean autoRefresh = true;
    /**
     * Second values of IntPairs already requested; the set only grows, so each value is requested
     * at most once in this activity's lifetime.
     */
    Set invitedKeys = new HashSet<>();
    private int myUid;
    private SideBar sideBar;
    private TextView letterSelectedView;
    private RelativeLayout emptyLayout;
    private Button inviteButton;

    @Override
    protected void installViews() {

        setContentView(R.layout.activity_invite_by_myfriend);
        initTitleBar();
        inviteListView = (ListView) findViewById(R.id.lv_invited_list);
        inviteButton = (Button) findViewById(R.id.btn_invite_addcontacts);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_contact_null);
        contactAdapter = new ContactsAdapter(this);
        contactAdapter.addFriendStates(IMOApp.getInstance().getCorpBizManager().getInvitedList());
        inviteListView.setAdapter(contactAdapter);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        letterSelectedView = (TextView) findViewById(R.id.letter_selected_dialog);
        sideBar.setTextView(letterSelectedView);
        loadContacts();
    }

    private void initTitleBar() {
        mTitleBar.setTitle("", getResources().getString(R.string.my_contacts));
        mTitleBar.setLeftBtnVisible(true);
        mTitleBar.setLeftBtnListener(new FinishClickListener(this));
    }

    @Override
    protected void registerEvents() {

        sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));
        inviteListView.setOnItemClickListener(new ContactItemClickListener(this));
        inviteButton.setOnClickListener(new AddContactsClickListener(this));
        inviteListView.setOnScrollListener(new ContactScrollListener(this));


    }

    /**
     * Collects contact pairs between the two visible positions and requests user info only for
     * pairs whose second value is new. Example: pairs with second values 5 and 7, where 5 was
     * requested earlier, send only 7; if none are new, no request is made.
     */
    final void requestVisibleUsers(int firstVisibleItem, int lastVisibleItem) {
        List result = contactAdapter.collectContacts(firstVisibleItem, lastVisibleItem);
        List pending = new ArrayList();

        for (IntPair kv : (List<IntPair>) result) {
            if (invitedKeys.contains(kv.getSecond())) {
                continue;
            }
            invitedKeys.add(kv.getSecond());
            pending.add(kv);
        }

        if (pending.size() > 0) {
            IMOApp.getInstance().getUserManager().requestUsersInfo(pending);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When the adapter has rows, the side bar shows and the empty view hides; otherwise the
     * reverse. The map's keys then go to the bar in HashMap iteration order.
     */
    final void refreshSideBar() {
        if (contactAdapter.getCount() > 0) {
            sideBar.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
        Set letterSet = labelIndexMap.keySet();
        List list = new ArrayList();
        list.addAll(letterSet);
        sideBar.setLetters(list, false);
    }

    public void loadContacts() {
        TaskManager.getInstance().submitTask(new LoadContactsTask(this, Objects.requireNonNull(TaskManager.getInstance())));
    }

    /**
     * Returns Object[]{rows, letter map}. Hidden contacts are skipped. Contacts under a letter are
     * appended in list order, with a label inserted the first time each letter is seen; all '#'
     * contacts follow under one trailing label. Example: Bob, bill, Zed, 3com give label b (0),
     * Bob, bill, label z (3), Zed, label # (5), 3com. A letter seen again after another letter
     * gets no new label, so the grouping depends on the incoming list order.
     */
    public Object[] buildContactSections() {
        myUid = FeedbackAccountRequest.getSavedUid();
        List res = new ArrayList<>();
        List nonLetterList = new ArrayList();
        Map pLabelIndexMap = new HashMap();
        List items = IMOApp.getInstance().getContactManager().getContactList();

        if (items != null && items.size() > 0) {
            for (Contact contact : (List<Contact>) items) {
                if (!this.shouldShowContact(contact)) {
                    continue;
                }

                String initialLetter = this.getInitialLetter(contact);

                if ("#".equals(initialLetter)) {
                    nonLetterList.add(new TreeNode(TreeNode.NodeType.eContact, new ContactNode(contact)));
                    continue;
                }

                if (pLabelIndexMap.get(initialLetter) == null) {
                    res.add(new TreeNode(TreeNode.NodeType.eLabel, new PlaceholderNode(initialLetter)));
                    pLabelIndexMap.put(initialLetter, res.size() - 1);
                }

                res.add(new TreeNode(TreeNode.NodeType.eContact, new ContactNode(contact)));
            }
        }

        if (nonLetterList.size() > 0) {
            res.add(new TreeNode(TreeNode.NodeType.eLabel, new PlaceholderNode("#")));
            pLabelIndexMap.put("#", res.size() - 1);
            res.addAll(nonLetterList);
        }

        return new Object[]{res, pLabelIndexMap};
    }

    /**
     * Lower-cases the first character of the display name. An empty name counts as 'a', and
     * anything outside a to z, such as digits or accented letters, maps to '#'.
     */
    private String getInitialLetter(Contact contact) {
        char firstChar = 'a';
        if (!TextUtils.isEmpty(contact.getDisplayName())) {
            firstChar = contact.getDisplayName().toLowerCase().charAt(0);
        }
        return String.valueOf(firstChar >= 'a' && firstChar <= 'z' ? firstChar : '#');
    }

    /**
     * Hides the user's own uid and serviceUid, then judges the account, preferring the user
     * manager's cached info over the contact's own copy.
     */
    private boolean shouldShowContact(Contact contact) {
        if (myUid == contact.getUid() || serviceUid == contact.getUid()) {
            return false;
        }

        UserBaseInfo ub = IMOApp.getInstance().getUserManager().getUserBaseInfo(contact.getUid());

        if (ub == null) {
            ub = contact.getUbInfo();
        }

        return this.shouldShowUser(ub);
    }

    /**
     * Null info is shown; an account containing service or banzai anywhere is hidden.
     */
    private boolean shouldShowUser(UserBaseInfo userBaseInfo) {
        boolean show = true;

        if (userBaseInfo != null) {
            String account = userBaseInfo.getUserAccount();

            if (!TextUtils.isEmpty(account) && (account.contains("service") || account.contains("banzai"))) {
                show = false;
            }
        }

        return show;
    }


    /**
     * A request id equal to pendingRequestId triggers a full refresh; any other id triggers an
     * incremental update with the result code and users. Both run on the UI thread and are skipped
     * while the activity is finishing.
     */
    public void OnGetUsersInfo(UserBaseInfo[] users, Integer resultCode, Integer requestId) {
        if (!isFinishing()) {
            if (this.pendingRequestId == requestId) {
                runOnUiThread(new RefreshContactsRunnable(this));
            } else {
                runOnUiThread(new UpdateContactsRunnable(this, resultCode, users));
            }
        }
    }

    /**
     * Removes each user that shouldShowUser rejects, then notifies the adapter once.
     */
    void addUsersToList(UserBaseInfo[] users) {
        for (UserBaseInfo u : users) {
            if (!shouldShowUser(u)) {
                contactAdapter.removeContactItem(u.getUid());
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Handlers are bound by method name as a string, so OnGetUsersInfo and onContactNotify
        // must keep these exact names.
        IMOApp.getInstance().getUserManager().usersInfoEvent.bind(this, "OnGetUsersInfo");
        IMOApp.getInstance().getContactManager().contactEvent.bind(this, "onContactNotify");

    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getUserManager().usersInfoEvent.unbind(this);
        IMOApp.getInstance().getContactManager().contactEvent.unbind(this);
    }

    /**
     * Only notification type 1 is handled: a successful result that is not flagged reloads the
     * contacts on the UI thread.
     */
    public void onContactNotify(final ContactResult pack) {
        switch (pack.getType()) {
            case 1: {

                ContactFlagResult result = (ContactFlagResult) pack.getResult();
                if (result.isSuccess() && !result.isFlagged()) {
                    runOnUiThread(new ReloadContactsRunnable(this));
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
