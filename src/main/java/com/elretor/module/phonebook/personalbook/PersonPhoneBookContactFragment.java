/*
 * Shows the personal phone book: a header with search, shortcut entries and the user's own entry,
 * then contacts grouped under letter labels, with a letter side bar. onResume starts at most one
 * LoadPhoneBookTask at a time, tracked by pendingTaskId, and onPause and onDestroy cancel it.
 * buildContactListData produces the labelled rows, and updateListVisibility switches between the
 * list and the empty state. Contact and new-contact events post messages to
 * ContactFragmentHandler, while head picture loads redraw the list directly. Waiting-dialog
 * requests are passed on to the host activity.
 */
package com.elretor.module.phonebook.personalbook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.WaitingDialogHost;
import com.elretor.task2.CallbackRegistry;
import com.elretor.common.contact.ContactFlagResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.corp.ContactManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.module.phonebook.ContactListAdapter;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.ContactNode;
import com.elretor.orgtree.PlaceholderNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNode.NodeType;
import com.elretor.util.AppLog;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ServerConfig;
import com.elretor.util.TaskManager;
import com.elretor.view.BadgeView;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.SearchBarView;
import com.elretor.view.SideBar;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PersonPhoneBookContactFragment extends Fragment implements WaitingDialogHost {

    private final String logTag = "PersonPhoneBookContactFragment";
    private ImageView noContactImage;
    private View rootView;
    SwipeMenuListView contactList;
    SearchBarView searchBar;
    private FrameLayout newContactLayout;
    private LinearLayout qgroupChatLayout;
    private LinearLayout starContactLayout;
    private LinearLayout addContactLayout;
    private ImageView newContactIcon;
    private ImageView qgroupChatIcon;
    private ImageView addContactIcon;
    private ImageView starContactIcon;
    private BadgeView newContactBadge;
    private Button addContactsButton;
    private LinearLayout noContactsLayout;
    private LinearLayout myPcLayout;
    private ImageView ownHeadPic;
    private TextView ownNameView;
    ContactListAdapter adapter;

    // ABC\D\E\F\G\H......右侧字母区域
    private SideBar sideBar;
    // 显示ABC\D\E\F\G\H
    private TextView letterDialog;

    //溢出提示
    private TextView overloadTipView;
    /**
     * Set once in initHeaderView when the book holds 2000 or more contacts. updateListVisibility
     * re-shows the tip whenever the list is non-empty.
     */
    private boolean overloaded;


    /**
     * Passed unchanged to SideBar.setLetters each time the side bar letters are rebuilt.
     */
    volatile boolean sideBarFlag;

    /**
     * Only the key set is read here, and those keys become the side bar's letters.
     */
    Map contactMap = new HashMap();
    /**
     * Inserted into the side bar at index 1 after the other letters are set.
     */
    String selfLabel = "我";

    /**
     * 0 means no load task is outstanding. Otherwise it holds the id returned by submitTask, which
     * is used to cancel the task.
     */
    volatile int pendingTaskId = 0;

    /**
     * Receives message 1 for new-contact notices and message 2 for successful type 1 contact
     * results with isAdded false.
     */
    Handler handler = new ContactFragmentHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are inflated and wired only on the first call. Later calls reuse rootView but
        // still refresh the own-name row and register the event listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contact, container,
                    false);
            noContactsLayout = (LinearLayout) rootView
                    .findViewById(R.id.lv_nocontacts);
            noContactImage = (ImageView) noContactsLayout
                    .findViewById(R.id.iv_no_contact);
            addContactsButton = (Button) rootView
                    .findViewById(R.id.bt_add_contacts);
            contactList = (SwipeMenuListView) rootView
                    .findViewById(R.id.lv_allcontacts);
            // Must run after contactList is found, because it attaches the header and the menu
            // creator to it. It must also run before setAdapter, since older ListView versions
            // reject addHeaderView once an adapter is set.
            initHeaderView();
            adapter = new ContactListAdapter(getActivity());
            contactList.setAdapter(adapter);
            sideBar = (SideBar) rootView.findViewById(R.id.phonebook_sidrbar);// 绘制右侧字母列表
            letterDialog = (TextView) rootView.findViewById(R.id.letter_selected_dialog);// 绘制右侧字母列表时显示某个字母的TextView
            sideBar.setTextView(letterDialog);
            bindHeaderListeners();
            // The merge reminder can only appear on the first inflation.
            showMergeRemindIfNeeded();
        }
        updateOwnInfo();
        registerContactListeners();
        return rootView;
    }

    private void initHeaderView() {
        // Inflated without a parent; it joins the list through addHeaderView at the end of this
        // method.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_personphone_fragment, null, false);
        overloadTipView = (TextView)header.findViewById(R.id.tv_tip_overload);
        int count = IMOApp.getInstance().getContactManager().getContactCount();
        // Example: 1999 contacts show no tip, while 2000 show it. The count is read only once,
        // when the header is built.
        if(count>=2000){
            overloaded = true;
            overloadTipView.setVisibility(View.VISIBLE);
        }
        searchBar = (SearchBarView) header.findViewById(R.id.view_searchbar);
        newContactLayout = (FrameLayout) header.findViewById(R.id.lv_newcontact);
        newContactIcon = (ImageView) newContactLayout.findViewById(R.id.iv_new_contact);
        qgroupChatLayout = (LinearLayout) header.findViewById(R.id.lv_qgroup_chat);
        qgroupChatIcon = (ImageView) qgroupChatLayout.findViewById(R.id.iv_qgroup_chat);
        starContactLayout = (LinearLayout) header.findViewById(R.id.lv_star_contact);
        starContactIcon = (ImageView) starContactLayout.findViewById(R.id.iv_star_contact);
        addContactLayout = (LinearLayout) header.findViewById(R.id.lv_add);
        addContactIcon = (ImageView) addContactLayout.findViewById(R.id.iv_add_contact);
        newContactBadge = (BadgeView) header.findViewById(R.id.tv_newcontact_count);

        myPcLayout = (LinearLayout) header.findViewById(R.id.ll_my_pc);
        ownHeadPic = (ImageView) header.findViewById(R.id.iv_own_headpic);
        ownNameView = (TextView) header.findViewById(R.id.tv_own_name);

        // The new-contacts entry is hidden in the overseas environment.
        if(ServerConfig.isOverseasEnv()){
            newContactLayout.setVisibility(View.GONE);
        }
        setupMenuCreator();
        contactList.addHeaderView(header);
    }

    private void updateOwnInfo() {
        // Falls back to a bare UserBaseInfo built from the org id and own id when the user manager
        // has no record yet.
        UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserInfo(NetworkConstants.mId);
        if (user == null) {
            user = new UserBaseInfo(NetworkConstants.mOrgId, NetworkConstants.mId);
        }
        String suffix = getResources().getString(R.string.my_pc1);
        // Keeps the label near 15 characters. With a 4-character suffix, maxCount is 11, so a
        // 14-character name becomes its first 11 characters plus three dots, followed by the
        // suffix.
        int maxCount = 15 - suffix.length();
        String userName = user.getName();
        if((userName!=null)&&(userName.length()>maxCount)){
            // The end index simplifies to maxCount.
            String shortName = userName.substring(0, userName.length()-(userName.length()-maxCount));
            userName = shortName+"...";
        }
        userName = userName+suffix;
        ownNameView.setText(userName);
        HeadPicLoader.getInstance().showHeadPic(ownHeadPic,user.getUid(),user.getName(),user.isMale());
    }

    private void bindHeaderListeners() {
        sideBar.setOnTouchingLetterChangedListener(new SideBarTouchListener(this));
        searchBar.setEditTextFocusable(false);
        searchBar.setOnSearchBarClickListener(new SearchBarClickListener(this, Objects.requireNonNull(searchBar)));

        bindHeaderClickListeners();
        bindMenuItemListener();
        contactList.setOnItemClickListener(new PhoneBookItemClickListener(this));
        myPcLayout.setOnClickListener(new ComputerChatClickListener(this));
        addContactsButton.setOnClickListener(new AddContactsClickListener(this));
    }

    private void bindHeaderClickListeners() {
        newContactLayout.setOnClickListener(new NewContactsClickListener(this));
        qgroupChatLayout.setOnClickListener(new GroupsClickListener(this));
        starContactLayout.setOnClickListener(new FavoriteContactsClickListener(this));
        addContactLayout.setOnClickListener(new AddContactClickListener(this));
    }

    private void bindMenuItemListener() {
        contactList.setOnMenuItemClickListener(new SwipeMenuItemClickListener(this));
    }

    private void setupMenuCreator() {
        SwipeMenuBuilder creator = new SwipeMenuBuilder(this);
        contactList.setMenuCreator(creator);
    }

    /**
     * Returns a two-element array: the row list, and a map from each letter to the index of that
     * letter's label row. Example: pinyin an, bo and 123 give rows [a, an, b, bo, #, 123] and the
     * index {a=0, b=2, #=4}.
     */
    public Object[] buildContactListData() {
        List list = new ArrayList();
        Map idToContact = new HashMap();
        Map letterIndex = new HashMap();
        List digitals = new ArrayList();
        List contactList = IMOApp.getInstance().getContactManager().getSortedContacts();
        if (contactList != null && contactList.size() > 0) {
            for (Contact ct : (List<Contact>) contactList) {
                AppLog.logDebug(logTag, "Contact:" + ct.getUid() + ", Name:" + ct.getName());
                idToContact.put(ct.getUid(), ct);
                String indexLetter = getIndexLetter(ct);
                // Contacts whose index letter is # are held back and appended after all the letter
                // groups.
                if ("#".equals(indexLetter)) {
                    digitals.add(new TreeNode(NodeType.eContact,
                            new ContactNode(ct)));
                    continue;
                }
                Integer anchor = (Integer) letterIndex.get(indexLetter);
                // A label is added only at a letter's first appearance; no sorting happens here,
                // so same-letter contacts end up together only if getSortedContacts returns them in
                // spell order.
                if (anchor == null) {
                    list.add(new TreeNode(NodeType.eLabel, new PlaceholderNode(indexLetter)));
                    // The label was just appended, so its index is the list size minus one.
                    letterIndex.put(indexLetter, list.size() - 1);
                }
                list.add(new TreeNode(NodeType.eContact,
                        new ContactNode(ct)));
            }
        }
        // 加上#
        if (digitals.size() > 0) {
            // The # label and its contacts always come last, whatever their position in the sorted
            // contacts.
            list.add(new TreeNode(NodeType.eLabel, new PlaceholderNode("#")));
            letterIndex.put("#", list.size() - 1);
            list.addAll(digitals);
        }
        return new Object[]{list, letterIndex};
    }

    public void startRefreshTask() {
        // A load that is already outstanding is not restarted, so repeated resumes submit at most
        // one task until pendingTaskId goes back to 0.
        if (pendingTaskId == 0) {
            pendingTaskId = TaskManager.getInstance().submitTask(new LoadPhoneBookTask(this, Objects.requireNonNull(TaskManager.getInstance())));
        }
    }

    final void updateListVisibility() {
        // A non-empty list hides the empty layout, shows the side bar and restores the overload
        // tip. An empty list shows the unhappy image and hides the side bar. The side bar letters
        // are rebuilt in both cases.
        if (adapter.getCount() > 0) {//通讯录有数据
            noContactImage.setImageDrawable(null);
            noContactsLayout.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            if (overloaded){
                overloadTipView.setVisibility(View.VISIBLE);
            }
        } else {
            noContactImage.setImageResource(R.drawable.face_unhappy);
            noContactsLayout.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);

        }
        // 右侧开可以查询字母栏
        Set keys = contactMap.keySet();
        // The letters are handed over in the key-set iteration order of contactMap.
        List letters = new ArrayList();
        letters.addAll(keys);
        sideBar.setLetters(letters, sideBarFlag);
        // Runs after setLetters, so the self label is placed relative to the letters just set.
        sideBar.insertLetter(selfLabel, 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header icons are reset on every resume.
        newContactIcon.setImageResource(R.drawable.new_contact);
        qgroupChatIcon.setImageResource(R.drawable.group_chat);
        starContactIcon.setImageResource(R.drawable.collect_star_contact);
        addContactIcon.setImageResource(R.drawable.icon_add_contacts);

        // Every resume tries to start a load and refreshes the new-contact badge.
        startRefreshTask();
        updateNewContactBadge();
    }

    /**
     * The arguments are ignored; any head picture load redraws the list.
     */
    public void onHeadPicLoad(Integer sessionId, Integer headPicId,
                              ImageView imageView, Bitmap bmp, Integer sessionType) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The list payload is ignored; only message 1 is posted.
     */
    public void onNewContactsNotice(ArrayList list) {
        handler.sendEmptyMessage(1);
    }

    public void onContactNotify(ContactResult result) {
        switch (result.getType()) {
            case 1:
                ContactFlagResult collectResult = (ContactFlagResult) result
                        .getResult();
                // Only successful type 1 results with isAdded false post message 2.
                if (collectResult.isSuccess() && !collectResult.isAdded()) {
                    handler.sendEmptyMessage(2);
                }
                break;

        }
    }

    public void updateNewContactBadge() {
        // The badge shows the count when it is above zero and is hidden at zero or below.
        int count = IMOApp.getInstance().getContactManager().getNewContactCount();
        if (count > 0) {
            newContactBadge.setText("" + count);
            newContactBadge.setVisibility(View.VISIBLE);
        } else {
            newContactBadge.setVisibility(View.GONE);
        }

        AppLog.logDebug(logTag, "新的联系人未读数：" + count);
    }

    /**
     * 获取联系人名字的首字母
     */
    private String getIndexLetter(Contact ct) {
        // Empty pinyin defaults to a, so such contacts are filed under a. Any first character
        // outside a to z after lowercasing, such as a digit, becomes #. Example: Zhang gives z,
        // and 3ren gives #.
        char ch = 'a';
        if (!TextUtils.isEmpty(ct.getPinyin())) {
            ch = ct.getPinyin().toLowerCase().charAt(0);
        }
        if (ch < 'a' || ch > 'z') {
            ch = '#';
        }
        return String.valueOf(ch);
    }

    private void showMergeRemindIfNeeded() {
        ContactManager manager = IMOApp.getInstance().getContactManager();
        // The dialog appears only when the contact manager asks for the merge reminder.
        boolean isShowRemind = manager.shouldShowMergeRemind();
        AppLog.logError(logTag, "isShowRemind = " + isShowRemind);
        if (isShowRemind) {
            ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(getActivity(),
                    getActivity().getResources().getString(R.string.cancel));
            confirmCancelDialog.setMessage(getResources().getString(R.string.toast_phonebook_merge));
            confirmCancelDialog.setConfirmText(getActivity().getResources().getString(R.string.merge));
            // Both listeners receive the dialog itself along with this fragment.
            confirmCancelDialog.setCancelListener(new DialogCancelListener(this, confirmCancelDialog));
            confirmCancelDialog.setConfirmListener(new ChangePhoneClickListener(this, confirmCancelDialog));
            confirmCancelDialog.show();
        } else {
            AppLog.logDebug(logTag, "isShowRemind = " + isShowRemind + ", 不需要备份。");
        }
    }

    private void registerContactListeners() {
        IMOApp.getInstance().getContactManager().contactEvent.register(this,
                "onContactNotify");
        CallbackRegistry.getInstance().headPicLoadEvent.register(this,
                "onHeadPicLoad");
        CallbackRegistry.getInstance().newContactsNoticeEvent.register(this,
                "onNewContactsNotice");
    }

    /**
     * Removes six registrations: the three made in registerContactListeners plus the user-info,
     * session and group events.
     */
    private void unregisterContactListeners() {
        IMOApp.getInstance().getContactManager().contactEvent.unregister(this);
        CallbackRegistry.getInstance().headPicLoadEvent.unregister(this);
        CallbackRegistry.getInstance().newContactsNoticeEvent.unregister(this);
        IMOApp.getInstance().getUserManager().getUsersInfoEvent.unregister(this);
        IMOApp.getInstance().getSessionManager().sessionBizEvent.unregister(this);
        IMOApp.getInstance().getQGroupManager().qGroupBizEvent.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause and resetting to 0 lets the next onResume submit a fresh task.
        if(pendingTaskId!=0){
            TaskManager.getInstance().cancelTask(pendingTaskId);
            pendingTaskId = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels any outstanding load again, then drops all the event registrations.
        if (pendingTaskId != 0) {
            TaskManager.getInstance().cancelTask(pendingTaskId);
            pendingTaskId = 0;
        }
        unregisterContactListeners();
    }

    /**
     * Both dialog methods cast the host activity to WaitingDialogHost, so a host that does not
     * implement it throws ClassCastException.
     */
    @Override
    public void HideWaitingDialog() {
        ((WaitingDialogHost) getActivity()).HideWaitingDialog();
    }

    @Override
    public void ShowWaitingDialog(String message) {
        ((WaitingDialogHost) getActivity()).ShowWaitingDialog(message);
    }

}
