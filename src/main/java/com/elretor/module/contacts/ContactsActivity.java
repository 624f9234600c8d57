/*
 * Runs the contacts tab, which has a swipe-to-delete list of frequent contacts (users, sessions
 * and groups), a search bar that opens a global search screen, and a navigation bar whose tabs
 * open other contact screens. List data comes from the FrequentContactsManager's in-memory list
 * and falls back to its database load when that list is empty. All list updates go through the UI
 * handler. REFRESHCONTATS reloads and rebinds the data, and REFRESHCONTATSSIGN only redraws the
 * existing rows after user info or a head picture arrives. onResume, refreshContacts and dispose
 * depend on the fields that installViews and iniListView set.
 */
package com.elretor.module.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.controller.FrequentContactsManager;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.group.QGroupActivity;
import com.elretor.module.join.InviteContactsActivity;
import com.elretor.module.organize.OrganizeActivity;
import com.elretor.module.outercontact.OuterContactActivty;
import com.elretor.module.search.SearchAllActivity;
import com.elretor.module.selectperson.SelectOrginContactActivity;
import com.elretor.module.session.SessionActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;
import com.elretor.util.VersionHelper;
import com.elretor.view.NavigationBar;
import com.elretor.view.SearchBarView;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuCreator;
import com.elretor.view.swipelistview.SwipeMenuItem;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsActivity extends AbsBaseActivity implements NavigationBar.OnTabClickListener, AdapterView.OnItemClickListener {

    /**
     * Handler code that reloads the list from the manager, updates the empty-state tip and rebinds
     * the adapter.
     */
    private static final int REFRESHCONTATS = 1;
    /**
     * Handler code that only redraws the current rows. It is posted when user info or a head
     * picture finishes loading, because the adapter looks these up at bind time.
     */
    private static final int REFRESHCONTATSSIGN = 2;
    private SearchBarView mSearchView;
    private NavigationBar view_navigationbar;
    private TextView tv_content;
    private LinearLayout tv_nothing;
    private SwipeMenuListView sortListView;
    private View ofenTip;
    private ContactsAdapter mContactsAdapter;
    private FrequentContactsManager mFrequentContactsManager;
    /**
     * Uids whose head picture has already been requested, so that loadHeadPics asks the loader at
     * most once per uid until dispose clears the set.
     */
    private Set<Integer> headLoadUid = new HashSet<Integer>();
    /**
     * The list on screen. It is replaced by whatever reference the manager returns, and the
     * adapter holds that same object.
     */
    private List<StoreContactsDBItem> toUiDataList = new ArrayList<StoreContactsDBItem>();

    /**
     * Skips the refresh on the first onResume, because iniListView has just loaded the data.
     */
    private boolean isFirst = true;

    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case REFRESHCONTATS:
                refreshContacts();
                break;
            case REFRESHCONTATSSIGN:
                if (mContactsAdapter != null)
                    mContactsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void installViews() {
        LogFactory.e("ContactsActivity", "installViews begin");
        setContentView(R.layout.activity_contacts);
        mTitleBar.initDefaultTitleBar("联系人");
        // Creates the handler that menu clicks, onResume and the event callbacks post to through
        // getMyUIHandler.
        super.InitUIHandler();
        mSearchView = (SearchBarView) findViewById(R.id.view_searchbar);
        view_navigationbar = (NavigationBar) findViewById(R.id.view_navigationbar);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_nothing = (LinearLayout) findViewById(R.id.tv_nothing);
        ofenTip = findViewById(R.id.ofen_tip);
        // Must be fetched before iniListView, which reads its data from this manager.
        mFrequentContactsManager = IMOApp.getApp().getFrequentContactsManager();
        iniListView();
    }

    /**
     * 初始化ListView
     */
    private void iniListView() {
        // Every row gets the same single-item menu. The adapter only reports view type 0, and both
        // switch branches call createMenu1 anyway.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        createMenu1(menu);
                        break;
                    default:
                        createMenu1(menu);
                        break;
                }
            }

            // Builds the one grey 70dp button with id 1. The click listener below ignores the
            // button index and always deletes the row.
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(0xffa4a9ac));
                item1.setWidth(dp2px(70));
                item1.setIcon(R.drawable.store_select_bg_pressed);
                item1.setId(1);
                menu.addMenuItem(item1);
            }
        };
        sortListView = (SwipeMenuListView) findViewById(R.id.friend_list);
        sortListView.setOnItemClickListener(this);
        // Prefers the manager's in-memory list. A null result keeps the empty list from the field
        // initializer.
        if (mFrequentContactsManager.getToUiDate() != null) {
            toUiDataList = mFrequentContactsManager.getToUiDate();
        }

        // The database is read only when the cached list is empty. If both sources are empty, the
        // tip is shown.
        if (toUiDataList.isEmpty()) {
            if (mFrequentContactsManager.loadDataFromDb() != null) {
                toUiDataList = mFrequentContactsManager.loadDataFromDb();
            }
            if (toUiDataList.isEmpty()) {
                ofenTip.setVisibility(View.VISIBLE);
            }
        }
        mContactsAdapter = new ContactsAdapter(this, toUiDataList);
        sortListView.setMenuCreator(creator);
        sortListView.setAdapter(mContactsAdapter);
        sortListView.setRecyclerListener(mContactsAdapter);
        if (!toUiDataList.isEmpty()) {
            ofenTip.setVisibility(View.GONE);
        }

        sortListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView v) {
                // The swipe position indexes the adapter directly, because item ids are positions.
                StoreContactsDBItem dbItem = mContactsAdapter.getItem(position);
                // The cache removal, refresh and analytics event only follow a successful database
                // delete. If the delete fails, nothing changes and the row stays.
                if (IMOStorage.getInstance().deleteStoreContactByUid(dbItem.getmTargetId(), dbItem.getmType())) {
                    IMOApp.getApp().getFrequentContactsManager().removeContactsCache(dbItem, true);
                    // The reload is queued on the handler rather than run here, so the adapter
                    // still holds its current list when the count is checked below.
                    getMyUIHandler().obtainMessage(REFRESHCONTATS).sendToTarget();
                    if(mContactsAdapter.getCount()<1){
                        ofenTip.setVisibility(View.VISIBLE);
                    }
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            getString(R.string.fav_usr_remove_from_contacttab));
                }
                return false;
            }
        });
    }

    /**
     * Reloads from the manager, updates the tip, then passes the list to the adapter's refresh,
     * which sorts it. If the manager returns null, the previous list is rebound.
     */
    public void refreshContacts() {
        if (mFrequentContactsManager.getToUiDate() != null) {
            toUiDataList = mFrequentContactsManager.getToUiDate();
        }
        if (!toUiDataList.isEmpty()) {
            ofenTip.setVisibility(View.GONE);
        } else {
            if (tv_nothing.isShown()) {
                ofenTip.setVisibility(View.GONE);
            } else {
                ofenTip.setVisibility(View.VISIBLE);
            }
        }
        mContactsAdapter.refresh(toUiDataList);
        mContactsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void registerEvents() {
        view_navigationbar.setOnTabClickListener(this);
    }

    @Override
    public void onStart() {
        // The search bar cannot be typed into here. A tap only opens SearchAllActivity, and the
        // listener is installed again on every onStart.
        mSearchView.setEditTextFocusable(false);
        // The listener is an inner class of SearchBarView, so it is created through the
        // mSearchView instance.
        mSearchView.setOnSearchBarClickListener(mSearchView.new OnSearchBarClickListener() {

            @Override
            public void onSearchBarClick(View v) {
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.search_contacttab));
                Intent intent = new Intent(mContext, SearchAllActivity.class);
                startActivity(intent);
                mSearchView.setSeachCancleVISIBLE(View.GONE);
            }
        });
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogFactory.d("ContactsActivity", "onResume begin");
        super.onResume();

        // Bound on every resume and unbound in onPause, so shake events only reach this screen
        // while it is in the foreground.
        IMOApp.getApp().evt_onShake.Bind(this, "onShake");
        if (isFirst) {
            isFirst = false;
        } else {
            // Later resumes reload the list, because entries may have changed while another screen
            // was shown.
            getMyUIHandler().obtainMessage(REFRESHCONTATS).sendToTarget();
        }

        // Every view is null-checked, because dispose sets these fields to null.
        if (mTitleBar != null) mTitleBar.setVisibility(View.VISIBLE);
        if (tv_nothing != null) tv_nothing.setVisibility(View.GONE);
        if (sortListView != null) sortListView.setVisibility(View.VISIBLE);
        if (tv_content != null) tv_content.setVisibility(View.VISIBLE);
        if (view_navigationbar != null) view_navigationbar.setVisibility(View.VISIBLE);

        LogFactory.d("ContactsActivity", "onResume end");

        mTitleBar.showRightInviteView();
        // The invite button's red dot follows the flag kept by the CoprBizManager.
        if (IMOApp.getApp().getCoprBizManager().getTitleShowRedDot()) {
            mTitleBar.showRightInviteDot();
        } else {
            mTitleBar.hideRightInviteDot();
        }
        mTitleBar.setRightTextView2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.freeimo_invite));
                // Opening the invite screen stores 0 under recent_invite_msg and clears the title
                // red-dot flag, so the dot is gone on the next resume.
                PreferenceManager.save(Globe.SP_FILE, new Object[]{"recent_invite_msg", 0});
                IMOApp.getApp().getCoprBizManager().setTitleRedDot(false);
                Intent intent = new Intent(ContactsActivity.this, InviteContactsActivity.class);
                startActivity(intent);
            }
        });
        // Showing this tab counts as seeing it. The contacts red dot and the bottom bar's contact
        // unread count are reset on each resume.
        if (IMOApp.getApp().getCoprBizManager().getContactsShowRedDot()) {
            IMOApp.getApp().getCoprBizManager().setContactsRedDot(false);
        }
        IMOApp.getApp().getBottomBarManager().setContactUnReadCount(0);
    }

    /**
     * Default-build tab layout: 0 opens the organization screen, or contact selection when
     * forwarding, 1 opens groups, 2 sessions and 3 outer contacts. Every target gets
     * MainActivityGroup.intentType, and any other position does nothing.
     */
    private void onImoTab(int postion, View iv) {
        switch (postion) {
            case 0:
                if (isForWard()) {//是否为转发
                    Bundle intentbundle = new Bundle();
                    intentbundle.putInt("intentType", MainActivityGroup.intentType);
                    SelectOrginContactActivity.launch(this, intentbundle);
                } else {
                    OrganizeActivity.start(mContext);
                }
                break;
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt("intentType", MainActivityGroup.intentType);
                QGroupActivity.launch(mContext, bundle);
                break;
            case 2:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("intentType", MainActivityGroup.intentType);
                SessionActivity.launch(mContext, bundle3);
                break;

            case 3:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("intentType", MainActivityGroup.intentType);
                OuterContactActivty.launch(mContext, bundle4);
                break;
        }
    }

    /**
     * WorkChat layout has no organization tab, so groups, sessions and outer contacts move down to
     * positions 0, 1 and 2. The outer check repeats onTab's check, so nothing happens when the
     * build is not WorkChat.
     */
    private void onWorkChatTab(int postion, View iv) {
        if (VersionHelper.isWorkChat()) {
            switch (postion) {
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putInt("intentType", MainActivityGroup.intentType);
                    QGroupActivity.launch(mContext, bundle);
                    break;
                case 1:
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("intentType", MainActivityGroup.intentType);
                    SessionActivity.launch(mContext, bundle3);
                    break;

                case 2:
                    Bundle bundle4 = new Bundle();
                    bundle4.putInt("intentType", MainActivityGroup.intentType);
                    OuterContactActivty.launch(mContext, bundle4);
                    break;
                case 3:
                    assert (false);
                    break;
            }
        }
    }

    @Override
    public void onTab(int postion, View iv) {
        if (!VersionHelper.isWorkChat()) {
            onImoTab(postion, iv);
        } else {
            onWorkChatTab(postion, iv);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the activity is finishing, every key is consumed and nothing else runs.
        if (isFinishing()) return true;

        // The first back press, not an auto-repeat, sends the app to the home screen instead of
        // finishing, and flags that the app runs in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            IMOApp.getApp().hasRunInBackground = true;
            Functions.backToDesk(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens a chat by item type: 1 opens a user chat (chatType 1 with uid and cid), 5 a
        // session (chatType 3) and 3 a group (chatType 2). Null items and other types are ignored.
        StoreContactsDBItem dbItem = mContactsAdapter.getItem(position);
        if (dbItem != null) {
            if (dbItem.getmType() == 1) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                Bundle d = new Bundle();
                // The entry for the user's own uid uses the user's own EngineConst.cId instead of
                // the stored cid, and logs an analytics event.
                if (dbItem.getmTargetId() == EngineConst.uId) {
                    d.putInt("cid", EngineConst.cId);
                    IMOApp.getApp().reportEvent2Umeng("client_event", getString(R.string.open_mydevice_from_favours));
                } else {
                    d.putInt("cid", dbItem.getmCid());//把聊天的对方的id传递过去
                }
                d.putInt("chatType", 1);
                d.putInt("uid", dbItem.getmTargetId());
                intent = intent.putExtras(d);
                startActivity(intent);
            } else if (dbItem.getmType() == 5) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("session_id", dbItem.getmTargetId());
                intent.putExtra("chatType", 3);
                startActivity(intent);
            } else if (dbItem.getmType() == 3) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("group_id", dbItem.getmTargetId());
                intent.putExtra("chatType", 2);
                intent.putExtra("isFromRecentContactActivity", false);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void bindEvents() {
        // Handlers are bound by method-name string, so onGetUsersBaseInfo and OnHeadPicLoad must
        // keep these exact names.
        IMOApp.getApp().getUserManager().evt_OnGetUsersInfo.Bind(this, "onGetUsersBaseInfo");
        IMOApp.getApp().evt_onShake.Bind(this, "onShake");
        CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.Bind(this, "OnHeadPicLoad");
    }

    @Override
    protected void unBindEvents() {
        IMOApp.getApp().evt_onShake.UnBind(this);
        IMOApp.getApp().getUserManager().evt_OnGetUsersInfo.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.UnBind(this);
    }

    @Override
    protected void onPause() {
        // Only the shake event is released on pause. The user-info and head-picture bindings stay
        // until unBindEvents.
        IMOApp.getApp().evt_onShake.UnBind(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The result and error code are ignored. Any user-info reply triggers a redraw, and rows read
     * the fresh info at bind time.
     */
    public void onGetUsersBaseInfo(UserBaseInfo[] userBaseInfos,
                                   Integer errorcode) {
        getMyUIHandler().obtainMessage(REFRESHCONTATSSIGN).sendToTarget();
    }

    /**
     * Requests each uid's head picture once. For example, two calls with uid 7 produce a single
     * loadImage call, because the uid is recorded after the first.
     */
    public void loadHeadPics(int uid, int cid) {

        if (!headLoadUid.contains(uid)) {
            IMOLoadUserHeadPic.getInstance().loadImage(uid, cid);
        }
        headLoadUid.add(uid);
    }

    /**
     * Arguments are ignored. Any finished head-picture load triggers a redraw of the visible rows.
     */
    public void OnHeadPicLoad(Integer uid, Integer cid,
                              ImageView headIv, Bitmap bitmap, Integer errorcode) {
        getMyUIHandler().obtainMessage(REFRESHCONTATSSIGN).sendToTarget();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Converts with the display density and truncates the result. For example, 70dp at density 2.0
     * gives 140 pixels.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Releases the adapter first, then strips view tags, then clears the shared list and the
     * remaining references. onResume's null checks rely on these fields being nulled.
     */
    @Override
    protected void dispose() {
        tv_content = null;
        if (mContactsAdapter != null) {
            mContactsAdapter.dispose();
            mContactsAdapter = null;
        }

        if (sortListView != null) {
            List<View> viewList = new ArrayList<View>();
            // reclaimViews hands back the list's child and recycled views, so clearing their tags
            // drops the ViewHolders that reference the row widgets.
            sortListView.reclaimViews(viewList);
            for (View v : viewList) {
                v.setTag(null);
            }
            viewList.clear();
            sortListView.dispose();
            sortListView.setAdapter(null);
            sortListView = null;
        }
        if (toUiDataList != null) {
            toUiDataList.clear();
            toUiDataList = null;
        }
        if (view_navigationbar != null) {
            view_navigationbar.dispose();
            view_navigationbar = null;
        }

        tv_nothing = null;
        ofenTip = null;
        if (headLoadUid != null) {
            headLoadUid.clear();
            headLoadUid = null;
        }
        super.dispose();
    }
}
