/*
 * Lets the user look up a phone number, or any input containing "@", and switches the pop-up
 * between an invite panel and a card for an existing contact. searchNumber sends a query to the
 * contact manager only when no local contact matches. The manager's type 6 event reaches
 * onContactNotify, which posts the result as message 0 so that MyHandleMsg updates the views on
 * the UI handler. When user info arrives for the uid on the card, OnGetUsersInfo posts message 2,
 * and the card is redrawn from the stored addedUid and addedText. phoneItems is loaded only
 * outside the overseas environment and backs the item lookups that reset inviting and checking
 * flags after a failed query.
 */
package com.elretor.module.phonebook;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.contact.ContactPageResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.module.contact.ContactInviteStatus;
import com.elretor.orgtree.PhoneItem;
import com.elretor.util.AppUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ServerConfig;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SearchContactByPhoneNumberActivity extends AbsBaseActivity
{

    LinearLayout bgLayout;

    FrameLayout tipLayout;

    LinearLayout addLayout;

    SearchBarView searchBar;

    TextView numberText;

    private TextView stateText;

    private Button inviteButton, chatButton;

    private ImageView loadingImage, headPic;

    private TextView addedNameText, addedNumberText;

    private LinearLayout addedLayout;

    ListView resultList;

    SearchResultAdapter adapter;

    private List phoneItems;

    private RelativeLayout showDataLayout;

    private RelativeLayout addedContactLayout;

    /**
     * MyHandleMsg compares the first number of each query result with this value. On a match it
     * updates the main add panel; otherwise it only refreshes the result list.
     */
    String pendingNumber;

    private HashMap cacheMap;

    private TextView tipText;

    /**
     * Result code that adds the already_my_contacts toast when a local contact exists for the
     * pending number.
     */
    private final int codeAlreadyContact = 11;

    private final int codeNone = 0;

    private final int codeRetry = 2;
    /**
     * addedUid and addedText hold the uid and number last passed to showAddedContact, so message 2
     * can redraw the same card; addedUid stays 0 until a card has been shown, and OnGetUsersInfo
     * does nothing while it is 0.
     */
    private int addedUid = 0;
    private String addedText = null;


    /**
     * Reused list that holds only the number currently being queried.
     */
    private List pendingNumbers;

    @Override
    protected void installViews() {
        initViews();
    }

    @Override
    protected void registerEvents() {
        // requireNonNull throws at once if the search bar was not found when the layout was
        // installed.
        searchBar.setOnCancleSearchClick(new SearchBarCancelListener(this, Objects.requireNonNull(searchBar)));
        searchBar.setOnSearchListener(new PhoneSearchListener(this));
        inviteButton.setOnClickListener(new PhoneSearchButtonListener(this));
        showDataLayout.setOnClickListener(new SearchCloseClickListener(this));
    }

    /**
     * Shows the add panel with the number and a green add button, and hides the loading image and
     * state text; MyHandleMsg uses it when no local contact exists for the queried number.
     */
    final void showInvite(String num) {
        tipLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        addedLayout.setVisibility(View.VISIBLE);
        addedContactLayout.setVisibility(View.GONE);

        numberText.setText(num);
        loadingImage.setVisibility(View.GONE);
        inviteButton.setVisibility(View.VISIBLE);
        inviteButton.setText(getResources().getString(R.string.add_button));
        inviteButton.setBackgroundResource(R.drawable.btn_green_selector_bg);
        stateText.setVisibility(View.GONE);
    }


    /**
     * The uid and number are stored before any view work so message 2 can repeat this call. If the
     * user manager has no cached info, a new UserBaseInfo built from the uid is used so the
     * getters below have an object, and the name shown stays whatever that object returns until
     * user info arrives.
     */
    final void showAddedContact(int uid, String displayNum) {
        UserBaseInfo user = IMOApp.getInstance().getUserManager().getUserBaseInfo(uid);
        addedUid = uid;
        addedText = displayNum;
        if (user == null) {
            user = new UserBaseInfo(Integer.MAX_VALUE, uid);
        }
        tipLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        addedLayout.setVisibility(View.GONE);
        addedContactLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
        addedNameText.setText(user.getName());
        // A non-empty number from the caller wins; otherwise the user's own mobile is shown.
        if (!TextUtils.isEmpty(displayNum)) {
            addedNumberText.setText(displayNum);
        } else {
            addedNumberText.setText(user.getMobile());
        }
        // A bitmap already held by the loader is shown at once, and loadHeadPic is then asked to
        // fill the same view; gender 1 is passed as true.
        Bitmap headBitmap = HeadPicLoader.getInstance().loadBitmap(user.getUid(), this,
                user.getName(), user.getGender() == 1);
        if (headBitmap != null) {
            headPic.setImageBitmap(headBitmap);
        }
        HeadPicLoader.getInstance().loadHeadPic(headPic, user.getUid(),
                Integer.MAX_VALUE);
        // The chat listener is replaced on every call, so it always opens the uid currently on the
        // card.
        chatButton.setOnClickListener(new SearchResultChatClickListener(this, uid));
    }


    /**
     * Returns null rather than an empty list when no phone items are loaded, so callers must check
     * for null. Otherwise it keeps items whose number contains num anywhere; for example "138"
     * matches "13812345678".
     */
    final List filterPhoneItems(String num) {
        if (this.phoneItems == null || this.phoneItems.isEmpty()) {
            return null;
        }
        List result = new ArrayList();
        if ("+86".equals(num)) {
            num = num.replace("+86", "");
        }
        for (Iterator iterator = this.phoneItems.iterator();
             iterator.hasNext(); ) {
            PhoneItem item = (PhoneItem) iterator.next();
            String phone = item.getPhoneEntry().getNumber();
            if (phone.contains(num)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * phoneItems is read only outside the overseas environment, so findPhoneItem and
     * filterPhoneItems return null there. Both panels and the result list start hidden, and a
     * refresh runnable is posted 100 ms after setup.
     */
    private void initViews() {
        setContentView(R.layout.search_phone_number_layout);

        if (!ServerConfig.isOverseasEnv()) {
            this.phoneItems = IMOApp.getInstance().getContactManager()
                    .getPhoneItems();
        }

        ArrayList dataSource = (ArrayList) IMOApp.getInstance().getContactManager()
                .getPhoneContactList();
        cacheMap = new HashMap();
        pendingNumbers = new ArrayList();

        bgLayout = (LinearLayout) findViewById(R.id.ll_search_phone_num_bg);
        tipLayout = (FrameLayout) findViewById(R.id.ll_search_phone_num_tip);
        tipText = (TextView) findViewById(R.id.tv_tip);
        addLayout = (LinearLayout) findViewById(R.id.ll_search_phone_num_add);
        addedLayout = (LinearLayout) findViewById(R.id.ll_add);
        addedContactLayout = (RelativeLayout) findViewById(R.id.rl_added_contact);
        headPic = (ImageView) findViewById(R.id.iv_user_pic);
        addedNameText = (TextView) findViewById(R.id.tv_added_name);
        chatButton = (Button) findViewById(R.id.btn_added_chat);
        addedNumberText = (TextView) findViewById(R.id.tv_added_number);
        searchBar = (SearchBarView) findViewById(R.id.searchbar_search_phonenum);
        searchBar.setSeachCancleVISIBLE(View.VISIBLE);
        searchBar.setSearchHint(getResources().getString(R.string.add_ed_hint2));
        numberText = (TextView) findViewById(R.id.tv_search_phonenum_number);
        inviteButton = (Button) findViewById(R.id.btn_search_phone_send_invite);
        stateText = (TextView) findViewById(R.id.iv_search_phonenum_txt_state);
        loadingImage = (ImageView) findViewById(R.id.iv_search_phonenum_loading_img);
        resultList = (ListView) findViewById(R.id.lv_search_result);
        showDataLayout = (RelativeLayout) findViewById(R.id.rl_show_data);
        resultList.setVisibility(View.GONE);
        adapter = new SearchResultAdapter(
                SearchContactByPhoneNumberActivity.this);
        resultList.setAdapter(adapter);
        bgLayout.setBackgroundResource(R.drawable.pop_outside_bg);
        tipLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        // This runs after the default hint is set, so in the overseas environment its hint
        // replaces the default one.
        if (ServerConfig.isOverseasEnv()) {
            searchBar.setSearchHint(getString(R.string.invite_contact_tips));
            tipText.setText(R.string.invite_contact_tips);
        }
        getMyUIHandler().postDelayed(new SearchRefreshRunnable(this), 100L);
    }


    @Override
    protected void bindEvents() {
        super.bindEvents();
        // The handlers are bound by method name, so onContactNotify and OnGetUsersInfo must keep
        // exactly the names in these strings.
        IMOApp.getInstance().getContactManager().contactEvent.bind(this, "onContactNotify");
        IMOApp.getInstance().getUserManager().usersInfoEvent.bind(this, "OnGetUsersInfo");
    }


    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getContactManager().contactEvent.unbind(this);
        IMOApp.getInstance().getUserManager().usersInfoEvent.unbind(this);
    }


    /**
     * Input is rejected with a toast unless it contains "@" or passes isMobileNumber. When a local
     * contact already matches, the method returns without changing any view.
     */
    final void searchNumber(String num) {
        if (!num.contains("@") && !AppUtils.isMobileNumber(num)) {
            ToastUtil.showCustomToastResources(mContext, R.string.err, R.string.error_phone_numer, Toast.LENGTH_SHORT, false);
            return;
        }
        Contact contact = IMOApp.getInstance().getContactManager().getContactByNumber(num);
        // No local match: the add button gives way to the loading image and the invite_send text
        // until MyHandleMsg receives the result.
        if (contact == null) {
            inviteButton.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(getResources().getString(R.string.invite_send));
            // The list is cleared first so each query carries only this one number.
            pendingNumbers.clear();
            pendingNumbers.add(num);
            IMOApp.getInstance().getContactManager()
                    .queryContactsByNumbers(pendingNumbers);
        }
    }

    @Override
    protected void MyHandleMsg(Message paramMessage) {
        super.MyHandleMsg(paramMessage);
        switch (paramMessage.what) {
            case 0:
                ContactPageResult data = (ContactPageResult) paramMessage.obj;
                if ((data != null) && (data.getNumbers().size() > 0)) {
                    String phone = (String) data.getNumbers().get(0);
                    // On failure with the add panel visible, the add button is restored. Otherwise
                    // the matching phone item's inviting and checking flags are cleared, and the
                    // list is refreshed only if the adapter holds that number.
                    if (!data.isSuccess()) {
                        ToastUtil.showCustomToastResources(this, R.string.err, R.string.wrong_net, Toast.LENGTH_SHORT, false);
                        if (addLayout.getVisibility() == View.VISIBLE) {
                            inviteButton.setVisibility(View.VISIBLE);
                            loadingImage.setVisibility(View.GONE);
                            stateText.setVisibility(View.GONE);
                        } else {
                            PhoneItem item = findPhoneItem(phone);
                            if (item != null) {
                                item.setInviting(false);
                                item.setChecking(false);
                                if (adapter.findContactByNumber(phone) != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }

                        return;
                    }
                    // Only the first invite status in the list is examined.
                    ContactInviteStatus contactState = null;
                    List list = data.getInviteStatusList();
                    if (list != null && list.size() > 0) {
                        contactState = (ContactInviteStatus) list.get(0);
                    }

                    if (contactState != null) {
                        if (contactState.getRetCode() == 107000003) {
                            ToastUtil.showCustomToastDetailRes(mContext, R.string.no_authority_add_outside_contacts, Toast.LENGTH_SHORT, false);
                        }
                    }

                    // A positive uid from the server shows the contact card and skips every other
                    // branch.
                    if (data.getUid() > 0) {
                        showAddedContact(data.getUid(), data.getDisplayNumber());
                        return;
                    }
                    if (phone.equals(pendingNumber)) {
                        Contact contact = IMOApp.getInstance().getContactManager().getContactByNumber(phone);
                        if (contact != null) {
                            if (data.getResultCode() == codeAlreadyContact) {
                                ToastUtil.showCustomToastDetailRes(mContext, R.string.already_my_contacts, Toast.LENGTH_SHORT, true);
                            }
                            // The local contact's mobile number is shown if it has one; otherwise
                            // the server's display number is used.
                            showAddedContact(contact.getUid(), TextUtils.isEmpty(contact.getMobileNumber()) ? data.getDisplayNumber() : contact.getMobileNumber());
                        } else if (data.getResultCode() == 18) {
                            ToastUtil.showCustomToastResources(mContext, R.string.err, R.string.account_not_exist, Toast.LENGTH_SHORT, false);
                            showInvite(phone);
                        } else if (data.getResultCode() == 107000003) {
                            inviteButton.setVisibility(View.VISIBLE);
                            loadingImage.setVisibility(View.GONE);
                            stateText.setVisibility(View.GONE);
                        } else {

                            // Status 1 shows the gray inviting text with no button; any other
                            // status, or no status, shows the invite panel.
                            if (contactState != null && contactState.getStatus() == 1) {

                                inviteButton.setVisibility(View.GONE);
                                loadingImage.setVisibility(View.GONE);
                                stateText.setVisibility(View.VISIBLE);
                                stateText.setText(getResources().getString(R.string.inviting));
                                stateText.setTextColor(getResources().getColor(R.color.default_text_color_gray));

                            } else {
                                showInvite(phone);
                            }
                        }
                    } else {
                        // Numbers that do not match pendingNumber come from list lookups, so the
                        // adapter is refreshed for each number it holds.
                        for (Object object : data.getNumbers()) {
                            String num = (String) object;
                            Object contact = adapter.findContactByNumber(num);
                            if (contact != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case 2:
                showAddedContact(addedUid, addedText);
                break;
        }
    }

    /**
     * Only type 6 results are handled. They are forwarded through the UI handler so MyHandleMsg
     * changes the views on the handler's thread.
     */
    public void onContactNotify(ContactResult result) {
        final int action = result.getType();
        switch (action) {
            case 6:
                ContactPageResult data2 = (ContactPageResult) result.getData();
                Message msg = getMyUIHandler().obtainMessage();
                msg.what = 0;
                msg.obj = data2;
                getMyUIHandler().sendMessage(msg);
                break;
        }
    }

    /**
     * Returns the first item whose number equals num exactly, unlike the substring match in
     * filterPhoneItems. It returns null when phone items were not loaded or none matches.
     */
    public PhoneItem findPhoneItem(String num) {
        if (this.phoneItems == null) {
            return null;
        }
        for (Iterator iterator = this.phoneItems.iterator(); iterator.hasNext(); ) {
            PhoneItem item = (PhoneItem) iterator.next();
            String phone = item.getPhoneEntry().getNumber();
            if (phone.equals(num)) {
                return item;
            }
        }
        return null;
    }

    public void OnGetUsersInfo(UserBaseInfo[] users, Integer errorCode,
                               Integer beginIndex) {
        // The errorCode of 0 and the addedUid check keep redraws to successful replies after a
        // card has been shown; message 2 is sent once for each matching entry in the array.
        if (errorCode == 0 && addedUid != 0 && users != null) {
            for (UserBaseInfo user : users) {
                if (user.getUid() == addedUid) {
                    getMyUIHandler().sendEmptyMessage(2);
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // cancleActivityAnimation is called on both start and finish, so the pop-up opens and
        // closes without the default transition.
        cancleActivityAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        cancleActivityAnimation();
    }

    @Override
    protected void dispose() {
        // Releases the view references after the base class disposes. The adapter reference is
        // dropped too, and the list views themselves are not cleared.
        super.dispose();
        bgLayout = null;
        tipLayout = null;
        addLayout = null;
        searchBar = null;
        numberText = null;
        stateText = null;
        inviteButton = null;
        loadingImage = null;
        resultList = null;
        addedLayout = null;
        addedContactLayout = null;
        addedNameText = null;
        addedNumberText = null;
        headPic = null;
        chatButton = null;
        if (adapter != null) {
            adapter = null;
        }
    }


}
