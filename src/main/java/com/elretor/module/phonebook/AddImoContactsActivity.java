/*
 * Runs the add-contact screen: a two-page pager of un-added and added contact fragments kept in
 * step with a tab strip, a search bar that searches both fragments, and a single-number invite
 * panel offered when a search finds nothing. Search mode is entered from the search bar and left
 * by the cancel button, a tap on the overlay view or the Back key, and each of these exit paths
 * restores the normal layout with its own code. An invite goes through the contact manager, and
 * afterwards the public showSinglePhoneInviteSucess and showSinglePhoneInviteFail switch the
 * panel's button between its add and chat roles. Callbacks bound in bindEvents report the
 * phone-book-merge flag, which is posted to the UI handler, and user info, which is applied with
 * runOnUiThread. The static tabIndex is shared by every instance and decides which page opens
 * first.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConst;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.contacts.Contact;
import com.elretor.module.join.IndexViewPager;
import com.elretor.module.outercontact.ContactDetailActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.LogFactory;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.ToastUtil;
import com.elretor.util.VersionHelper;
import com.elretor.view.SearchBarView;
import com.elretor.view.TabsView;
import com.elretor.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击“＋”>>添加联系人
 */
public class AddImoContactsActivity extends AbsBaseActivity {

    /**
     * Message codes handled in MyHandleMsg; onPhoneBookMerge posts one of them so the reminder's
     * visibility changes on the UI handler.
     */
    private final static int MSG_SHOW_REMIND = 0;
    private final static int MSG_HIDE_REMIND = 1;

    private final String TAG = "AddImoContactsActivity";
    private View pop_view;
    private IndexViewPager viewPager;
    private ArrayList<Fragment> fragmentList;
    private LinearLayout ll_single_invite, ll_single_invite_tip, ll_remind, ll_imo_account;
    private ImageView loadingImg;
    private TextView tv_search_numer, tv_state, tv_my_imo_account;
    private TextView tv_add_left,tv_name, tv_num;
    private Button btn_search_invite, btn_backup;
    private ListView searchResultListView;

    private SearchBarView mSearchBar;
    /**
     * Backing list for the search results; onSearch clears and refills it and hands it to the
     * adapter again.
     */
    private List<Contact> searchList = new ArrayList<>();
    private AddContactListAdapter mSearchResultAdapter;
    private WaitingDialog dialog;
    /**
     * Page positions: they match the order in which InitViewPager adds the two fragments, and the
     * tab listener and hideSideBarView compare tabIndex against them.
     */
    private final int TAB_UNADDED = 0, TAB_ADDED = 1;
    /**
     * Static, so the last selected page outlives this activity and a new instance opens on it
     * through setCurrentItem and setCurrentTab.
     */
    public static int tabIndex = 0;
    private TabsView tabView;
    private RelativeLayout rl_title, rl_middle;
    // 是否搜索状态
    private boolean curIsSearch = false;
    private UnAddedContactsFragment unAddedContactsFragment;
    private AddedContactsFragment addedContactsFragment;
    // 邀请时，记录当前邀请的用户ID
    private int addUid;
    private ImageView user_pic;
    // 手机号码的长度
    private final int MOBILE_PHONE_LENGTH = 11;

    @Override
    protected void installViews() {
        setContentView(R.layout.add_imo_contacts_activity);
        mSearchBar = (SearchBarView) findViewById(R.id.searchbar);
        mSearchBar.setSearchHint(getResources().getString(R.string.add_ed_hint));
        tv_add_left = (TextView) findViewById(R.id.tv_add_left);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_my_imo_account = (TextView) findViewById(R.id.tv_my_imo_account);
        user_pic = (ImageView) findViewById(R.id.user_pic);
        rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
        ll_single_invite = (LinearLayout) findViewById(R.id.ll_single_invite);
        ll_single_invite_tip = (LinearLayout) findViewById(R.id.ll_single_invite_tip);
        btn_backup = (Button) findViewById(R.id.btn_backup);
        ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
        ll_imo_account = (LinearLayout) findViewById(R.id.ll_imo_account);//我的IMO账号

        // Runs once tv_my_imo_account has been looked up just above, since it writes into that
        // view.
        showUserIMOAccount();

        // 显示是否需要显示手机通讯录归并提示
        boolean isShowRemind = IMOApp.getApp().getContactManager().isShowCommitPhoneBookMerge();
        LogFactory.e(TAG, "isShowRemind=" + isShowRemind);
        // The reminder starts from the manager's stored flag; onPhoneBookMerge and the backup
        // button can change it later.
        if (isShowRemind) {
            ll_remind.setVisibility(View.VISIBLE);
        } else {
            ll_remind.setVisibility(View.GONE);
        }
        tv_state = (TextView) findViewById(R.id.txt_state);
        tv_search_numer = (TextView) findViewById(R.id.tv_numer);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        pop_view = (View) findViewById(R.id.pop_view);
        btn_search_invite = (Button) findViewById(R.id.btn_search_invite);
        loadingImg = (ImageView) findViewById(R.id.loading_img);
        searchResultListView = (ListView) findViewById(R.id.recontact_searchResult);
        // The adapter is given searchList, the same list onSearch refills, together with the
        // manager's invite-status map.
        mSearchResultAdapter = new AddContactListAdapter(this, searchList, IMOApp.getApp().getContactManager()
                .getContactsInviteStatusMap());

        // The page listener set in InitViewPager calls tabView, which initTabView assigns right
        // after, so these two run here in this order.
        InitViewPager();
        initTabView();
    }

    /**
     * 显示用户IMO账号
     */
    private void showUserIMOAccount() {
        // IMO账号
        String imoACCount = IMOApp.getApp().getUserManager().getUserAccount(EngineConst.uId, EngineConst.cId);
        // The account loses its first and last character and gains a leading space: a made-up
        // account "[abc]" becomes " abc". A null account or one shorter than 2 characters leaves
        // this empty.
        String imoACCountModify = "";
        if (imoACCount != null && imoACCount.length() >= 2) {
            imoACCountModify = " " + imoACCount.substring(1, imoACCount.length() - 1);
        }

        // 手机账号
        UserBaseInfo myUserInfo = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(EngineConst.uId);
        String phoneACCount = "";
        if (myUserInfo != null) {
            phoneACCount = myUserInfo.getMobileAccount();
        }

        // A non-empty mobile account wins; otherwise the trimmed account from above is shown,
        // which may itself be empty.
        tv_my_imo_account.setText(!TextUtils.isEmpty(phoneACCount) ? (" " + phoneACCount) : imoACCountModify);
    }

    /**
     * 判断EditText是否为空
     *
     * @return
     */
    public boolean isEditTextEmpty() {
        // Returns true once mSearchBar is null, as it is after dispose.
        if (mSearchBar != null) {
            return mSearchBar.isEditTextEmpty();
        }

        return true;
    }

    /**
     * 显示等待框
     */
    public void ShowWaitingDlg() {
        // Each call builds a new dialog and overwrites the field, so HideWaitingDlg dismisses only
        // the most recent one.
        dialog = new WaitingDialog(mContext, getResources().getString(R.string.waiting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 隐藏等待框
     */
    public void HideWaitingDlg() {
        if (dialog != null) {
            // Clearing the reference makes a second call do nothing.
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 点击进入用户详情界面
     *
     * @param cid  cid
     * @param uid  uid
     * @param name 联系人名称
     */
    public void startDetailActivity(int cid, int uid, String name) {
        Intent intent = new Intent(mContext, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        bundle.putInt("uid", uid);

        // The name extra is left out entirely when empty, so the detail screen then gets only cid
        // and uid.
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("name", name);
        }

        LogFactory.e(TAG, "enter detail from added,cid=" + cid + ",uid=" + uid + ",name=" + name);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the un-added list's request is handled; its "number" extra
        // tells that fragment which entry to refresh, and an empty number is ignored.
        if (resultCode == RESULT_OK && requestCode == UnAddedContactsFragment.REQUEST_STATE_CHANGE) {
            String number = data.getStringExtra("number");
            if (!TextUtils.isEmpty(number)) {
                unAddedContactsFragment.refreshListWhenBack(number);
            }
        }
    }

    private void InitViewPager() {
        viewPager = (IndexViewPager) findViewById(R.id.vp_add_contact);
        fragmentList = new ArrayList<>();
        unAddedContactsFragment = new UnAddedContactsFragment();
        addedContactsFragment = new AddedContactsFragment();

        // Insertion order fixes the page positions: 0 is the un-added list and 1 the added list,
        // matching TAB_UNADDED and TAB_ADDED.
        fragmentList.add(unAddedContactsFragment);
        fragmentList.add(addedContactsFragment);
        // getItem hands back the instances created above rather than building new ones, and the
        // count is the size of fragmentList.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // Opens on the page remembered in the static tabIndex.
        viewPager.setCurrentItem(tabIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Keeps the tab strip in step when the user swipes; the tab listener below does the reverse
     * for taps.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int position) {
            // Updating the shared tabIndex lets getCurrentTabIndex and hideSideBarView see the
            // swiped page.
            tabIndex = position;
            tabView.setCurrentTab(tabIndex);
        }
    }

    /**
     * 返回当前Tab的位置
     *
     * @return
     */
    public int getCurrentTabIndex() {
        // Reads the static field, so it reflects the last page chosen in any instance.
        return tabIndex;
    }

    private void initTabView() {
        tabView = (TabsView) findViewById(R.id.tabview);
        String[] strings = new String[]{getResources().getString(R.string.un_added),
                getResources().getString(R.string.has_added)};

        tabView.setTabs(strings);
        tabView.setOnTabChangedListener(listener);
        tabView.setCurrentTab(tabIndex);
    }

    private TabsView.OnTabChangedListener listener = new TabsView.OnTabChangedListener() {

        @Override
        public void onTabChanged(int position, View view) {
            // tabIndex is updated before the pager moves and before the event is picked below, so
            // the reported event matches the tapped tab.
            tabIndex = position;
            viewPager.setCurrentItem(position);

            // One of four click events is reported, chosen by VersionHelper.isPersonChat() and by
            // the tab now selected; any index other than TAB_UNADDED counts as the added tab.
            if (VersionHelper.isPersonChat()) {
                if (tabIndex == TAB_UNADDED)
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_click));
                else
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_did_add_click));
            } else {
                if (tabIndex == TAB_UNADDED)
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_did_not_add_click));
                else
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_did_add_click));
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean flag;
        // Only the key-down of Back is intercepted, and only in search mode; then search mode is
        // left instead of the default handling and the event is reported as consumed. Other keys,
        // Back key-up and Back outside search fall through to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (curIsSearch) {
                // Same restore steps as the cancel button and the overlay tap; a view hidden on
                // entering search has to be restored in each of these paths.
                curIsSearch = false;
                mSearchBar.setSearhKeyNUll();
                mSearchBar.updateCursorState(false);
                showTitleView();
                searchResultListView.setVisibility(View.GONE);
                ll_single_invite_tip.setVisibility(View.GONE);
                ll_single_invite.setVisibility(View.GONE);
                hidePopView();
                mSearchBar.setSearchHint(getResources().getString(R.string.add_ed_hint));
                showFragmentView();
                flag = true;
            } else {
                flag = super.dispatchKeyEvent(event);
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * Paging is turned off on entering search mode and turned back on by showFragmentView and the
     * exit paths.
     */
    public void setPageCanScroll(boolean flag) {
        viewPager.setScanScroll(flag);
    }

    public void hideTitleView() {
        rl_title.setVisibility(View.GONE);
    }

    public void showTitleView() {
        rl_title.setVisibility(View.VISIBLE);
    }

    public void hidePopView() {
        pop_view.setVisibility(View.GONE);
    }

    public void showPopView() {
        pop_view.setVisibility(View.VISIBLE);
    }

    public void hideImoAccount() {
        ll_imo_account.setVisibility(View.GONE);
    }

    public void showImoAccount() {
        ll_imo_account.setVisibility(View.VISIBLE);
    }

    public void showTabView() {
        tabView.setVisibility(View.VISIBLE);
    }

    public void hideTabView() {
        tabView.setVisibility(View.GONE);
    }

    /**
     * Does nothing once the activity is finishing; otherwise showing the pager also re-enables
     * paging.
     */
    public void showFragmentView() {
        if (!isFinishing()) {
            tabView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            setPageCanScroll(true);
        }
    }

    /**
     * Only hides the tabs and pager; paging is left as it was.
     */
    public void hideFragmentView() {
        if (!isFinishing()) {
            tabView.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    protected void registerEvents() {
        Button btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerSearchBarEvent();
        registerPopViewClickEvent();

        btn_search_invite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's label selects its action: the chat label set by
                // showSinglePhoneInviteSucess opens a chat with addUid, passing cid as
                // Integer.MAX_VALUE and chatType 1, and any other label starts an invite.
                if (btn_search_invite.getText().equals(getResources().getString(R.string.be_chat))) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("cid", Integer.MAX_VALUE);
                    intent.putExtra("uid", addUid);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                } else {
                    // Without a network only a toast is shown and the panel is left unchanged.
                    if (!ConnectUtil.isNetworkAvailable(mContext)) {
                        ToastUtil.designToast(mContext, R.string.err, R.string.wrong_net, 0, false);
                    } else {
                        String number = tv_search_numer.getText().toString();
                        /**
                         * 邀请之前，先校验手机号码
                         */
                        if (number.contains("@")) {
                            if (number.endsWith("@")) {
                                ToastUtil.designToast(mContext, R.string.err, R.string.input_full_imo_account, 0, false);
                                return;
                            }
                        } else if (!TextUtils.isEmpty(number) && number.length() < MOBILE_PHONE_LENGTH) {
                            ToastUtil.designToast(mContext, R.string.err, R.string.input_full_phone_num, 0, false);
                            return;
                        } else if (!Functions.isMobileNum(number)) {
                            ToastUtil.designToast(mContext, R.string.err, R.string.error_phone_numer, 0, false);
                            return;
                        }

                        // The cleared label and the loading image are the pending state until
                        // showSinglePhoneInviteSucess or showSinglePhoneInviteFail replaces them.
                        btn_search_invite.setVisibility(View.VISIBLE);
                        btn_search_invite.setText("");

                        loadingImg.setVisibility(View.VISIBLE);
                        tv_state.setVisibility(View.GONE);

                        sendInvite(number);
                    }
                }
            }
        });

        if (btn_backup != null) {
            btn_backup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the reminder at once, before the merge is committed; onPhoneBookMerge
                    // can show it again later.
                    if (ll_remind != null) {
                        ll_remind.setVisibility(View.GONE);
                    }
                    // 提交手机通讯录归并
                    IMOApp.getApp().getContactManager().commitPhoneBookMerge();
                }
            });
        }
    }

    /**
     * 邀请
     *
     * @param number
     */
    private void sendInvite(String number) {
        // The manager takes a list, so the one number is wrapped in a single-element list.
        List<String> phoneNums = new ArrayList<>();
        phoneNums.add(number);
        IMOApp.getApp().getContactManager().invite(phoneNums);
    }

    /**
     * 将item添加到已添加列表中
     */
    public void addItemToAddedFragment(Contact item) {
        // Ignored after dispose, when the fragment field is null.
        if (addedContactsFragment != null) {
            addedContactsFragment.refreshList(item);
        }
    }

    /**
     * 通知刷新搜索结果
     */
    public void refreshSearchListAdapter() {
        // Skipped once the activity is finishing, and after dispose when the adapter is null.
        if (mSearchResultAdapter != null && !isFinishing()) {
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 邀请成功时，删除SearchList中对应的项
     *
     * @param item
     */
    public void removeSearchItem(Contact item) {
        // Null items are ignored; the removal itself is done by the adapter.
        if (mSearchResultAdapter != null && item != null) {
            mSearchResultAdapter.removeItemWhenAddSuccess(item);
        }
    }

    private void registerSearchBarEvent() {
        mSearchBar.setOnSearchBarClickListener(mSearchBar.new OnSearchBarClickListener() {

            @Override
            public void onSearchBarClick(View v) {
                // Search mode is entered only when the field is empty; a tap on a field holding
                // text changes nothing here.
                if (mSearchBar.isEditTextEmpty()) {
                    if (!isFinishing()) {
                        mSearchBar.setSearchHint(getResources().getString(R.string.add_ed_hint2));
                        curIsSearch = true;
                        // Entering search mode: paging off, title, tabs and account row hidden,
                        // cursor shown, overlay shown over the pages, then a click event chosen by
                        // VersionHelper.isPersonChat() is reported.
                        setPageCanScroll(false);
                        hideTitleView();
                        hideTabView();
                        hideImoAccount();
                        mSearchBar.updateCursorState(true);
                        if (mSearchBar.isEditTextEmpty()) {
                            showPopView();
                        } else {
                            hidePopView();
                        }
                        if (VersionHelper.isPersonChat()) {
                            IMOApp.getApp()
                                    .reportEvent2Umeng(
                                            "client_event",
                                            Functions
                                                    .getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_search_click));
                        } else {
                            IMOApp.getApp()
                                    .reportEvent2Umeng(
                                            "client_event",
                                            Functions
                                                    .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_search_click));
                        }
                    }
                }
            }
        });

        mSearchBar.setOnCancleSearchClick(mSearchBar.new OnCancleSearchListener() {

            @Override
            public void onCancleSearchClick(View v) {
                // The fullest exit path: clears the key, hides the cancel button, the invite
                // panel, avatar and results, restores paging, pages, title and account row, and
                // closes the keyboard.
                curIsSearch = false;
                mSearchBar.setSearhKeyNUll();
                mSearchBar.updateCursorState(false);
                mSearchBar.setSeachCancleVISIBLE(View.GONE);
                ll_single_invite.setVisibility(View.GONE);
                ll_single_invite_tip.setVisibility(View.GONE);
                rl_middle.setVisibility(View.GONE);
                user_pic.setVisibility(View.GONE);
                mSearchBar.setSearchHint(getResources().getString(R.string.add_ed_hint));
                hidePopView();
                searchResultListView.setVisibility(View.GONE);
                setPageCanScroll(true);
                showFragmentView();
                showTitleView();
                showImoAccount();
                SystemInfoManager.hideKeyBoard(AddImoContactsActivity.this);
            }
        });

        mSearchBar.setOnSearchListener(new SearchBarView.OnSearchListener() {

            @Override
            public void onSearch(View v, String seachcontent) {
                // Empty text returns to the bare search state with the overlay showing and no
                // panel or results.
                if (!TextUtils.isEmpty(seachcontent)) {
                    // Matches from either fragment take priority; the invite panel is only offered
                    // when there are none.
                    List<Contact> showNodeLists = doSearch(seachcontent);
                    if (showNodeLists != null && !showNodeLists.isEmpty()) {
                        // 设置数据源
                        searchList.clear();
                        searchList.addAll(showNodeLists);
                        mSearchResultAdapter.setLists(searchList);
                        searchResultListView.setAdapter(mSearchResultAdapter);
                        hidePopView();
                        hideFragmentView();
                        ll_single_invite.setVisibility(View.GONE);
                        ll_single_invite_tip.setVisibility(View.GONE);
                        searchResultListView.setVisibility(View.VISIBLE);
                    } else {
                        // No match: old results are cleared, and the text decides between the
                        // direct-invite row and the input tip. With no '@', "13800138000" (11
                        // characters) offers an invite and "1380" shows the tip; "name@" shows the
                        // tip and "name@host" offers an invite.
                        mSearchResultAdapter.setEmpty();
                        mSearchResultAdapter.notifyDataSetChanged();
                        searchResultListView.setVisibility(View.GONE);
                        hideSideBarView();
                        hidePopView();
                        hideFragmentView();
                        if (seachcontent.contains("@")) {
                            // 输入了@
                            if (seachcontent.endsWith("@")) {
                                showSinglePhoneInviteTips();
                            } else {
                                showSinglePhoneInvite(seachcontent);
                            }
                        } else if (seachcontent.length() >= MOBILE_PHONE_LENGTH) {
                            showSinglePhoneInvite(seachcontent);
                        } else {
                            showSinglePhoneInviteTips();
                        }
                    }
                } else {
                    showPopView();
                    ll_single_invite.setVisibility(View.GONE);
                    ll_single_invite_tip.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 判断搜索的结果列表是否可见
     */
    public boolean isSearchListVisible() {
        // False when the list view is null, as well as when it is hidden.
        return searchResultListView != null && (searchResultListView.getVisibility() == View.VISIBLE);
    }

    /**
     * 展示单个手机号码邀请操作
     */
    public void showSinglePhoneInviteSucess(String name, String number, int uid) {
        LogFactory.e(TAG, "showSinglePhoneInviteSucess,name=" + name + ",num=" + number + ",uid=" + uid);
        // Empty arguments fall back: the number to the text already shown in the panel, and the
        // name to the number.
        if (TextUtils.isEmpty(number)) {
            number = tv_search_numer.getText().toString();
        }
        if (TextUtils.isEmpty(name)) {
            name = number;
        }
        loadingImg.setVisibility(View.GONE);
        // Remembered for the chat button and for onGetUsersInfo.
        addUid = uid;
        // 未注册，显示正在受邀中。。。
        if (uid == 0) {
            // With uid 0 the button is hidden, so the panel shows only the number and the inviting
            // status.
            rl_middle.setVisibility(View.GONE);
            user_pic.setVisibility(View.GONE);
            btn_search_invite.setVisibility(View.GONE);
            tv_add_left.setVisibility(View.VISIBLE);
            tv_search_numer.setVisibility(View.VISIBLE);
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText(getResources().getString(R.string.invite_ing));
        }// 已注册，显示头像+号码+我要聊天
        else {
            tv_state.setVisibility(View.GONE);
            tv_add_left.setVisibility(View.GONE);
            tv_search_numer.setVisibility(View.GONE);
            rl_middle.setVisibility(View.VISIBLE);
            user_pic.setVisibility(View.VISIBLE);
            showUserHeadPic(uid, name);
            tv_name.setText(name);
            tv_num.setText(number);
            btn_search_invite.setVisibility(View.VISIBLE);
            btn_search_invite.setBackgroundResource(R.drawable.btn_orange_selector_bg);
            // Setting the chat label also moves the button's click handler onto its chat branch.
            btn_search_invite.setText(getResources().getString(R.string.be_chat));
        }
    }

    /**
     * 获取用户信息
     *
     * @param objs    用户信息数组
     * @param retCode 错误码
     * @param taskId  任务ID
     */
    public void onGetUsersInfo(UserBaseInfo[] objs, Integer retCode, Integer taskId) {
        // Only the first entry is looked at, and only when its uid is the one just invited;
        // runOnUiThread makes the avatar update happen on the UI thread whichever thread delivers
        // the event.
        if (objs != null && retCode == 0) {
            if(objs[0].getUid()==addUid)
            {
                final String name = objs[0].getName();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showUserHeadPic(addUid, name);
                    }
                });
            }
        }
    }

    /**
     * Sets a first image from getUserHeadPicByUid, passing isBoy as true when no info is cached
     * for the uid, then calls loadImage on the same view with Integer.MAX_VALUE as the third
     * argument.
     */
    private void showUserHeadPic(int uid, String name) {
        UserBaseInfo user = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(uid);
        user_pic.setImageBitmap(IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(uid, mContext, name,
                user == null ? true : user.isBoy()));
        IMOLoadUserHeadPic.getInstance().loadImage(user_pic, uid, Integer.MAX_VALUE);
    }

    /**
     * 展示单个手机号码邀请操作失败
     */
    public void showSinglePhoneInviteFail() {
        // Returns the panel to its add state so the user can retry; the add label puts the button
        // back on the invite branch of its click handler.
        rl_middle.setVisibility(View.GONE);
        user_pic.setVisibility(View.GONE);
        loadingImg.setVisibility(View.GONE);
        tv_state.setVisibility(View.GONE);
        tv_add_left.setVisibility(View.VISIBLE);
        tv_search_numer.setVisibility(View.VISIBLE);
        btn_search_invite.setVisibility(View.VISIBLE);
        btn_search_invite.setBackgroundResource(R.drawable.bg_green_bt_selector);
        btn_search_invite.setText(getResources().getString(R.string.add));
    }

    private void registerPopViewClickEvent() {
        // Tapping the overlay leaves search mode like cancel does, but keeps the typed text and
        // leaves the cancel button and the account row as they are.
        if (pop_view != null) {
            pop_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    curIsSearch = false;
                    hidePopView();
                    mSearchBar.setSearchHint(getResources().getString(R.string.add_ed_hint));
                    mSearchBar.updateCursorState(false);
                    ll_single_invite.setVisibility(View.GONE);
                    ll_single_invite_tip.setVisibility(View.GONE);
                    searchResultListView.setVisibility(View.GONE);
                    rl_middle.setVisibility(View.GONE);
                    user_pic.setVisibility(View.GONE);
                    setPageCanScroll(true);
                    showTitleView();
                    showFragmentView();
                    SystemInfoManager.hideKeyBoard(AddImoContactsActivity.this);
                }
            });
        }
    }

    private void hideSideBarView() {
        // Goes by the static tabIndex, so it targets the page last selected; any other value does
        // nothing.
        switch (getCurrentTabIndex()) {
            case TAB_UNADDED:
                unAddedContactsFragment.hideSideBarView();
                break;
            case TAB_ADDED:
                addedContactsFragment.hideSideBarView();
                break;
            default:
                break;
        }
    }

    /**
     * Added matches come before un-added ones and null results are skipped; a contact returned by
     * both searches appears twice.
     */
    private List<Contact> doSearch(String key) {
        List<Contact> list = new ArrayList<>();
        // 查询已添加联系人
        List<Contact> list1 = addedContactsFragment.searchAdded(key);
        if (list1 != null) {
            list.addAll(list1);
        }
        // 查询未添加联系人
        List<Contact> list2 = unAddedContactsFragment.searchUnAdded(key);
        if (list2 != null) {
            list.addAll(list2);
        }

        return list;
    }

    /**
     * 展示单个手机号码邀请操作
     */
    private void showSinglePhoneInvite(String num) {
        // Resets the panel to the add state for a new number, hiding any loading image, status or
        // avatar left from an earlier invite.
        ll_single_invite.setVisibility(View.VISIBLE);
        tv_search_numer.setText(num);

        tv_add_left.setVisibility(View.VISIBLE);
        tv_search_numer.setVisibility(View.VISIBLE);
        btn_search_invite.setVisibility(View.VISIBLE);
        btn_search_invite.setBackgroundResource(R.drawable.bg_green_bt_selector);
        btn_search_invite.setText(getResources().getString(R.string.add));

        loadingImg.setVisibility(View.GONE);
        tv_state.setVisibility(View.GONE);
        rl_middle.setVisibility(View.GONE);
        user_pic.setVisibility(View.GONE);
        ll_single_invite_tip.setVisibility(View.GONE);
    }

    /**
     * 展示单个手机号码邀请输入提示
     */
    private void showSinglePhoneInviteTips() {
        // Only the two panels are toggled; the other panel views keep their state.
        ll_single_invite_tip.setVisibility(View.VISIBLE);
        ll_single_invite.setVisibility(View.GONE);
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // Messages that arrive while the activity is finishing are dropped.
        if (!isFinishing()) {
            switch (msg.what) {
                case MSG_SHOW_REMIND:
                    ll_remind.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_REMIND:
                    ll_remind.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 是否需要显示手机通讯录归并提示
     *
     * @param isShow
     */
    public void onPhoneBookMerge(Boolean isShow) {
        LogFactory.e(TAG, "onPhoneBookMerge,isShow=" + isShow);
        // Posted as messages so the visibility change is made in MyHandleMsg on the UI handler.
        if (isShow) {
            getMyUIHandler().sendEmptyMessage(MSG_SHOW_REMIND);
        } else {
            getMyUIHandler().sendEmptyMessage(MSG_HIDE_REMIND);
        }
    }

    @Override
    protected void bindEvents() {
        // Handlers are bound by method name, so renaming onPhoneBookMerge or onGetUsersInfo means
        // changing these strings too; unBindEvents removes both bindings.
        super.bindEvents();

        IMOApp.getApp().getContactManager().evt_onPhoneBookMerge.Bind(this, "onPhoneBookMerge");
        IMOApp.getApp().getUserManager().evt_OnGetUsersInfo.Bind(this, "onGetUsersInfo");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();

        IMOApp.getApp().getContactManager().evt_onPhoneBookMerge.UnBind(this);
        IMOApp.getApp().getUserManager().evt_OnGetUsersInfo.UnBind(this);
    }

    @Override
    protected void dispose() {
        // Parts with their own dispose are released first, then the lists are cleared and the view
        // references dropped; afterwards isEditTextEmpty returns true and addItemToAddedFragment
        // does nothing.
        super.dispose();
        if (mSearchBar != null) {
            mSearchBar.dispose();
            mSearchBar = null;
        }

        if (tabView != null) {
            tabView.dispose();
            tabView = null;
        }

        if (unAddedContactsFragment != null) {
            unAddedContactsFragment.dispose();
            unAddedContactsFragment = null;
        }

        if (addedContactsFragment != null) {
            addedContactsFragment.dispose();
            addedContactsFragment = null;
        }

        if (fragmentList != null) {
            fragmentList.clear();
            fragmentList = null;
        }

        if (searchList != null) {
            searchList.clear();
            searchList = null;
        }

        if (mSearchResultAdapter != null) {
            mSearchResultAdapter.dispose();
            mSearchResultAdapter = null;
        }

        pop_view = null;
        viewPager = null;
        rl_title = null;
        ll_single_invite = null;
        ll_single_invite_tip = null;
        tv_search_numer = null;
        tv_state = null;
        btn_search_invite = null;
        loadingImg = null;
        tv_search_numer = null;
        tv_add_left = null;

        user_pic = null;
        rl_middle = null;
        tv_num = null;
    }
}
