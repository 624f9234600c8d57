/*
 * Runs the add-contacts-by-phone screen, where two fragments, un-added and added, sit in a view
 * pager kept in step with a TabsView through the static pageIndex. Search is driven by listener
 * classes built with this activity: they call back into the show/hide helpers, searchContacts and
 * the single-number views, and isSearching makes the back key restore the normal screen. A remind
 * banner is set from the phone book manager at start, then toggled by merge events posted to the
 * handler as messages 0 and 1. Event bindings made in onSetupExtras are undone in onPreDestroy,
 * and onReleaseViews nulls the views and fragments.
 */
package com.elretor.module.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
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
import com.elretor.activity.FragmentAbsAcitvity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.contact.Contact;
import com.elretor.module.join.IndexViewPager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.HeadPicLoader;
import com.elretor.view.SearchBarView;
import com.elretor.view.TabsView;
import com.elretor.view.WaitingDialog2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddContactsByPhoneActivity extends FragmentAbsAcitvity {
    private final String TAG = "AddContactsByPhoneActivity";
    /**
     * Raw list handed to AddContactListAdapter when it is built; onReleaseViews clears it and sets
     * it to null.
     */
    List contacts = new ArrayList();

    /**
     * viewPager 页码变更监听器
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Stores the swiped-to page in the static pageIndex and mirrors it on the tabs; the tab
         * listener goes the other way by moving the pager, so both controls stay on the same
         * index.
         */
        @Override
        public void onPageSelected(int position) {
            pageIndex = position;
            tabsView.setCurrentTab(pageIndex);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private WaitingDialog2 waitingDialog2;
    RelativeLayout middleLayout;
    /**
     * Uid last passed to showInviteResult, where 0 means the invite is still pending;
     * onGetUsersInfo acts only on a reply whose first user has this uid.
     */
    int invitedUid;
    private final int unAddedTab = 0;
    private final int addedTab = 1;
    TextView numberText, stateText;
    ImageView userPicImage, loadingImage;
    ListView searchResultList;
    ArrayList fragmentList;
    Button searchInviteButton;
    LinearLayout remindLayout;
    /**
     * When true, the back key leaves search mode instead of going to the default key handling.
     */
    boolean isSearching = false;
    AddContactListAdapter adapter;
    private TabsView tabsView;
    SearchBarView searchBar;
    LinearLayout singleInviteLayout;
    LinearLayout singleInviteTipLayout;
    IndexViewPager viewPager;
    private UnAddedContactsFragment unAddedFragment;
    private AddedContactsFragment addedFragment;
    private LinearLayout imoAccountLayout;
    private TextView addLeftText, numText, nameText,mMyImoAccountText;
    private View popView;
    private Button backupButton;
    private RelativeLayout titleLayout;
    private final int pendingRequestCode = 11;
    /**
     * Static, so it outlives one instance of the screen: a new instance opens the pager and tabs
     * on the last page selected, and getCurrentPage reads it.
     */
    public static int pageIndex = 0;


    @Override
    protected void onInitViews() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.add_imo_contacts_activity);
        searchBar = (SearchBarView) findViewById(R.id.searchbar);
        searchBar.setSearchHint(getResources().getString(R.string.add_ed_hint));
        addLeftText = (TextView) findViewById(R.id.tv_add_left);
        numText = (TextView) findViewById(R.id.tv_num);
        nameText = (TextView) findViewById(R.id.tv_name);
        mMyImoAccountText = (TextView) findViewById(R.id.tv_my_imo_account);
        userPicImage = (ImageView) findViewById(R.id.user_pic);
        middleLayout = (RelativeLayout) findViewById(R.id.rl_middle);
        singleInviteLayout = (LinearLayout) findViewById(R.id.ll_single_invite);
        singleInviteTipLayout = (LinearLayout) findViewById(R.id.ll_single_invite_tip);
        backupButton = (Button) findViewById(R.id.btn_backup);
        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
        imoAccountLayout = (LinearLayout) findViewById(R.id.ll_imo_account);
        // Called only after mMyImoAccountText has been looked up, because it writes into that
        // view.
        showAccountInfo();
        // Sets the banner's starting state only; onHandleMessage changes it later when merge
        // events arrive.
        boolean isShowRemind = IMOApp.getInstance().getPhoneBookManager().isShowRemind();
        AppLog.logError(TAG, "isShowRemind=" + isShowRemind);
        if (isShowRemind) {
            remindLayout.setVisibility(View.VISIBLE);
        } else {
            remindLayout.setVisibility(View.GONE);
        }

        stateText = (TextView) findViewById(R.id.txt_state);
        numberText = (TextView) findViewById(R.id.tv_numer);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);

        popView = findViewById(R.id.pop_view);
        searchInviteButton = (Button) findViewById(R.id.btn_search_invite);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        searchResultList = (ListView) findViewById(R.id.recontact_searchResult);
        // Built from the contacts field and the phone book data; refreshAdapter notifies it when
        // that data changes.
        adapter = new AddContactListAdapter(this, contacts, IMOApp.getInstance()
                .getPhoneBookManager().getPhoneBookData());
        // The pager is set up before the tabs, and both start on pageIndex; the tab listener
        // null-checks viewPager before it moves it.
        initViewPager();
        initTabs();
    }

    /**
     * 展示用户显示信息
     */
    private void showAccountInfo() {
        // Account name of the current user, looked up by the user id and cid held in
        // NetworkConstants.
        String accountName = IMOApp.getInstance().getUserManager().getAccountName(NetworkConstants.myUid, NetworkConstants.myCid);
        StringBuffer sb = new StringBuffer();
        // Drops the first and last characters, so "[abc]" becomes " abc" with a leading space; a
        // two-character name leaves only the space, and null or shorter names add nothing.
        if (accountName != null && accountName.length() >= 2) {
            sb.append(" ").append(accountName.substring(1, accountName.length() - 1));
        }
        // A non-empty account from the base info replaces the earlier text completely; if both
        // sources are missing the view shows an empty string.
        UserBaseInfo baseInfo = IMOApp.getInstance().getUserManager().getUserBaseInfo(NetworkConstants.myUid);
        if (baseInfo != null) {
            accountName = baseInfo.getAccount();
            if (!TextUtils.isEmpty(accountName)) {
                sb = new StringBuffer();
                sb.append(" " + accountName);
            }
        }
        mMyImoAccountText.setText(sb.toString());
    }

    /**
     * Reports true when the search bar is gone or in its normal state, and false while it is in
     * any other state.
     */
    public boolean registerHideReceiver() {
        return searchBar != null ? searchBar.isNormalState() : true;
    }

    /**
     * Shows a waiting dialog that a touch outside it does not close; dismissWaitingDialog closes
     * it and clears the field, so a second dismiss call does nothing.
     */
    public void initViews() {
        waitingDialog2 = new WaitingDialog2(context, this.getResources()
                .getString(R.string.waiting));
        waitingDialog2.setCanceledOnTouchOutside(false);
        waitingDialog2.show();
    }

    public void dismissWaitingDialog() {
        if (waitingDialog2 != null) {
            waitingDialog2.dismiss();
            waitingDialog2 = null;
        }
    }

    /**
     * Opens the contact detail screen with cid and uid always set; the "name" extra is left out
     * when the name is empty, so the detail screen gets no name key in that case.
     */
    public void openContactDetail(int cid, int uid, String name) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        bundle.putInt("uid", uid);
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("name", name);
        }
        AppLog.logError(TAG, "enter detail from added,cid=" + cid + ",uid="
                + uid + ",name=" + name);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reacts only to a successful result for the un-added fragment's contact request code; the
        // returned number is marked as inviting unless it is empty.
        if (resultCode == Activity.RESULT_OK
                && requestCode == UnAddedContactsFragment.contactRequestCode) {
            String cellNumber = intent.getStringExtra("number");
            if (!TextUtils.isEmpty(cellNumber)) {
                unAddedFragment.markInviting(cellNumber);
            }
        }
    }

    private void initViewPager() {
        viewPager = (IndexViewPager) findViewById(R.id.vp_add_contact);
        // List order is fixed: index 0 holds the un-added fragment and index 1 the added one,
        // matching the tab titles and the cases in refreshCurrentFragment.
        fragmentList = new ArrayList();
        unAddedFragment = new UnAddedContactsFragment();
        addedFragment = new AddedContactsFragment();
        fragmentList.add(unAddedFragment);
        fragmentList.add(addedFragment);
        AddContactsPagerAdapter pagerAdapter = new AddContactsPagerAdapter(this,
                 getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The saved page is restored before the change listener is attached, so this restore does
        // not go through PageChangeListener.
        viewPager.setCurrentItem(pageIndex);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    public int getCurrentPage() {
        return pageIndex;
    }

    /**
     * A tab tap moves the pager; the pager's own listener then writes pageIndex, so the tabs never
     * change the index directly.
     */
    private TabsView.TabChangedListener tabChangedListener = new TabsView.TabChangedListener() {
        @Override
        public void onTabChanged(int index, View currentTabViewObj) {
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
        }
    };

    private void initTabs() {
        tabsView = (TabsView) findViewById(R.id.tabview);
        // Title order must match fragmentList, un-added first and added second.
        String[] titles = {this.getResources().getString(R.string.un_added),
                this.getResources().getString(R.string.has_added)};
        tabsView.setTabs(titles);
        tabsView.setOnTabChangedListener(tabChangedListener);
        tabsView.setCurrentTab(pageIndex);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the key-down of the back key, and only while searching: it clears and
        // closes the search bar, hides the search results, invite views and pop view, restores the
        // hint, title, tabs and pager, and returns true so the screen stays open. Otherwise the
        // key goes to the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (isSearching) {
                isSearching = false;
                searchBar.clearText();
                searchBar.setSearchState(false);
                showTitle();
                searchResultList.setVisibility(View.GONE);
                singleInviteTipLayout.setVisibility(View.GONE);
                singleInviteLayout.setVisibility(View.GONE);
                hidePopView();
                searchBar.setSearchHint(this.getResources().getString(
                        R.string.add_ed_hint));
                showTabsAndPager();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setViewPagerScrollable(boolean isCanable) {
        // Passes the flag to the pager's setScanScroll; showTabsAndPager always passes true here
        // when the tabs return.
        viewPager.setScanScroll(isCanable);
    }

    public void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    public void hidePopView() {
        popView.setVisibility(View.GONE);
    }

    public void showPopView() {
        popView.setVisibility(View.VISIBLE);
    }

    public void hideImoAccount() {
        imoAccountLayout.setVisibility(View.GONE);
    }

    public void showImoAccount() {
        imoAccountLayout.setVisibility(View.VISIBLE);
    }

    public void hideTabs() {
        tabsView.setVisibility(View.GONE);
    }

    public void showTabsAndPager() {
        // Skips the change once the activity is finishing.
        if (isFinishing()) return;
        tabsView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // Each time the tabs come back, pager scrolling is switched back on.
        setViewPagerScrollable(true);
    }

    public void hideTabsAndPager() {
        if (isFinishing()) return;
        tabsView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    protected void onInitData() {
        Button btn_finish = (Button) findViewById(R.id.btn_finish);
        // The finish button here uses BackClickListener, where the plain add-contacts screen uses
        // FinishClickListener.
        btn_finish.setOnClickListener(new BackClickListener(this));
        // 搜索联系人
        initSearchListeners();
        initPopListener();
        // One listener serves this button whether its label reads add or chat; showAddButton,
        // showUnregisteredNumber and showInviteResult switch the label and background.
        searchInviteButton.setOnClickListener(new AddOrSearchClickListener(this));
        // Null-checked because the layout may not contain the backup button.
        if (null != backupButton) {
            backupButton.setOnClickListener(new DismissClickListener(this));
        }
    }

    /**
     * Wraps the single number in a one-item list for the batch add call; this local list hides the
     * contacts field.
     */
    void addContactByNumber(String number) {
        List contacts = new ArrayList();
        contacts.add(number);
        IMOApp.getInstance().getPhoneBookManager().addContactsByNumbers(contacts);
    }

    /**
     * 刷新已添加好友界面
     * @param contact
     */
    public void refreshAddedContacts(Contact contact) {
        // Null-checked because onReleaseViews sets the fragment to null.
        if (addedFragment != null) {
            addedFragment.refreshOnContactAdded(contact);
        }
    }

    /**
     * 刷新列表数据
     */
    public void refreshAdapter() {
        // Does nothing once the adapter is released or the activity is finishing.
        if (null != adapter && !isFinishing()) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initSearchListeners() {
        // requireNonNull throws at once if the search bar is missing, instead of handing null to
        // the listener.
        searchBar.setOnSearchBarClickListener(new SearchBarClickListener2(
                this,
                Objects.requireNonNull(searchBar)));
        searchBar.setOnCancleSearchClick(new SearchCancelListener(
                this,
                Objects.requireNonNull(searchBar)));
        searchBar.setOnSearchListener(new AddContactsByPhoneSearchListener(this));
    }

    /**
     * True only while the search result list exists and is visible.
     */
    public boolean isSearchResultShown() {
        return (searchResultList != null)
                && (searchResultList.getVisibility() == View.VISIBLE);
    }

    /**
     * 显示单独添加/邀请结果
     *
     * @param resultName
     *            显示名字
     * @param number
     *            电话号码
     * @param uid
     *            若为0，则显示邀请中；否则显示用户头像与名称
     */
    public void showInviteResult(String resultName, String number, int uid) {
        AppLog.logError(TAG, "showSinglePhoneInviteSucess,name=" + resultName
                + ",num=" + number + ",uid=" + uid);
        // An empty number falls back to the number already shown, and an empty name falls back to
        // that number. For example, with "123" on screen, showInviteResult("", "", 0) shows "123"
        // as both the name and the number.
        if (TextUtils.isEmpty(number)) {
            number = numberText.getText().toString();
        }
        if (TextUtils.isEmpty(resultName)) {
            resultName = number;
        }
        loadingImage.setVisibility(View.GONE);
        // Kept so that onGetUsersInfo can tell whether a later user-info reply is about this
        // person.
        invitedUid = uid;
        // With uid 0 the screen shows the number and an inviting state, and the button is hidden.
        // Any other uid shows the avatar, name and number, and the button turns orange with the
        // chat label.
        if (uid == 0) {
            middleLayout.setVisibility(View.GONE);
            userPicImage.setVisibility(View.GONE);
            searchInviteButton.setVisibility(View.GONE);
            addLeftText.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(this.getResources().getString(R.string.invite_ing));
        } else {
            stateText.setVisibility(View.GONE);
            addLeftText.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
            middleLayout.setVisibility(View.VISIBLE);
            userPicImage.setVisibility(View.VISIBLE);
            loadUserAvatar(uid, resultName);
            nameText.setText(resultName);
            numText.setText(number);
            searchInviteButton.setVisibility(View.VISIBLE);
            searchInviteButton
                    .setBackgroundResource(R.drawable.btn_orange_selector_bg);
            searchInviteButton
                    .setText(this.getResources().getString(R.string.be_chat));
        }
    }

    /**
     * 获取用户名称显示
     * @param userBaseInfos
     * @param resultCode
     * @param requestID
     */
    @SuppressWarnings("unused")
    public void onGetUsersInfo(UserBaseInfo[] userBaseInfos,
                               Integer resultCode, Integer requestID) {
        // Looks only at the first user, and only when resultCode is 0 and that user's uid matches
        // invitedUid; the name is then handed to a PhoneSearchRunnable on the UI thread.
        if (userBaseInfos != null) {
            if ((resultCode == 0) && userBaseInfos[0].getUid() == invitedUid) {
                String userName = userBaseInfos[0].getName();
                runOnUiThread(new PhoneSearchRunnable(this, userName));
            }
        }
    }

    /**
     * 获取用户头像
     * @param uid
     * @param name
     */
    final void loadUserAvatar(int uid, String name) {
        UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserBaseInfo(uid);
        // Treats the user as male when no base info is cached, so the default avatar is the male
        // one.
        boolean isMale = true;
        if ((user == null) || user.isMale()) {
            isMale = true;
        } else {
            isMale = false;
        }
        // A bitmap from loadBitmap is shown at once, then loadHeadPic is asked to load the head
        // picture into the same view.
        Bitmap res = HeadPicLoader.getInstance().loadBitmap(uid, context, name,
                isMale);
        userPicImage.setImageBitmap(res);
        HeadPicLoader.getInstance().loadHeadPic(userPicImage, uid, Integer.MAX_VALUE);
    }

    /**
     * 单独显示添加按钮界面布局
     */
    public void showAddButton() {
        // Same add-button state as showUnregisteredNumber, except it leaves the invite layouts and
        // the number text as they are.
        middleLayout.setVisibility(View.GONE);
        userPicImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        addLeftText.setVisibility(View.VISIBLE);
        numberText.setVisibility(View.VISIBLE);
        searchInviteButton.setVisibility(View.VISIBLE);
        searchInviteButton
                .setBackgroundResource(R.drawable.bg_green_bt_selector);
        searchInviteButton
                .setText(this.getResources().getString(R.string.add));
    }

    private void initPopListener() {
        if (popView != null) {
            popView.setOnClickListener(new SearchExitClickListener(
                    this));
        }
    }

    final void refreshCurrentFragment() {
        // Hides the side bar of the fragment on the current page; cases 0 and 1 follow the
        // fragmentList order, and any other index does nothing.
        int currentPage = getCurrentPage();
        switch (currentPage) {
            case 0:
                unAddedFragment.hideSideBar();
                break;
            case 1:
                addedFragment.hideSideBar();
                break;
            default:
                break;
        }
    }

    /**
     * 根据关键字进行搜索
     *
     * @param key
     */
    final List searchContacts(String key) {
        // Results from the added fragment come first, then those from the un-added one; a null
        // result from either is skipped, so no match gives an empty list.
        List searchResults = new ArrayList<Contact>();
        List result = addedFragment.searchContacts(key);
        if (result != null) {
            searchResults.addAll(result);
        }
        result = unAddedFragment.searchContacts(key);
        if (result != null) {
            searchResults.addAll(result);
        }
        return searchResults;
    }

    /**
     * 单独添加界面显示
     *
     * @param number 手机号码
     */
    final void showUnregisteredNumber(String number) {
        // The number written here is what showInviteResult falls back on when it gets an empty
        // number.
        singleInviteLayout.setVisibility(View.VISIBLE);
        numberText.setText(number);
        addLeftText.setVisibility(View.VISIBLE);
        numberText.setVisibility(View.VISIBLE);
        searchInviteButton.setVisibility(View.VISIBLE);
        searchInviteButton
                .setBackgroundResource(R.drawable.bg_green_bt_selector);
        searchInviteButton
                .setText(this.getResources().getString(R.string.add));
        loadingImage.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        middleLayout.setVisibility(View.GONE);
        userPicImage.setVisibility(View.GONE);
        // The tip is hidden whenever the single-invite layout is shown; showSingleInviteTip does
        // the reverse, so only one of the two is visible after either call.
        singleInviteTipLayout.setVisibility(View.GONE);
    }

    final void showSingleInviteTip() {
        singleInviteTipLayout.setVisibility(View.VISIBLE);
        singleInviteLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages come from onPhoneBookMerge: 0 shows the remind banner and 1 hides it. Other
        // codes, and any message after finishing starts, are ignored.
        if (isFinishing()) return;
        switch (msg.what) {
            case 0:
                remindLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                remindLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onPhoneBookMerge(Boolean isShow) {
        AppLog.logError(TAG, "onPhoneBookMerge,isShow=" + isShow);
        // Posts to the handler instead of changing the banner here, so the view change happens in
        // onHandleMessage.
        if (isShow) {
            getHandler().sendEmptyMessage(0);
        } else {
            getHandler().sendEmptyMessage(1);
        }
    }

    @Override
    protected void onSetupExtras() {
        super.onSetupExtras();
        // The events are bound by method name, so onPhoneBookMerge and onGetUsersInfo must keep
        // these names; onPreDestroy unbinds both.
        IMOApp.getInstance().getPhoneBookManager().phoneBookMergeEvent.bind(this, "onPhoneBookMerge");
        IMOApp.getInstance().getUserManager().usersInfoEvent.bind(this, "onGetUsersInfo");
    }

    @Override
    protected void onPreDestroy() {
        super.onPreDestroy();
        // Pairs with the binds in onSetupExtras, so this activity stops receiving the events once
        // it is being destroyed.
        IMOApp.getInstance().getPhoneBookManager().phoneBookMergeEvent.unbind(this);
        IMOApp.getInstance().getUserManager().usersInfoEvent.unbind(this);
    }

    @Override
    protected void onReleaseViews() {
        // Releases the search bar, tabs, fragments and adapter, clears both lists and nulls the
        // view fields. The null checks in refreshAdapter and refreshAddedContacts guard calls that
        // come after this.
        super.onReleaseViews();
        if (searchBar != null) {
            searchBar.release();
            searchBar = null;
        }
        if (tabsView != null) {
            tabsView.release();
            tabsView = null;
        }
        if (unAddedFragment != null) {
            unAddedFragment.releaseViews();
            unAddedFragment = null;
        }
        if (addedFragment != null) {
            addedFragment.releaseResources();
            addedFragment = null;
        }
        if (fragmentList != null) {
            fragmentList.clear();
            fragmentList = null;
        }
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        popView = null;
        viewPager = null;
        titleLayout = null;
        singleInviteLayout = null;
        singleInviteTipLayout = null;
        numberText = null;
        stateText = null;
        searchInviteButton = null;
        loadingImage = null;
        numberText = null;
        addLeftText = null;
        userPicImage = null;
        middleLayout = null;
        numText = null;
    }
}
