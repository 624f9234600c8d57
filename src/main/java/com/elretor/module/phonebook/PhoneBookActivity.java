/*
 * Shows the user's phone book as one scrolling list: a header with search, shortcut rows and the
 * user's own entry, then a section of collected entries, then contacts grouped under a–z and '#'
 * labels. Each refresh builds the row list and a letter-to-position map on a background task in
 * getContactData, then refreshData and refreshUI hand both to the adapter and the side bar.
 * Collected entries whose data is not cached become placeholder nodes held in three loading maps.
 * Events bound in bindEvents post handler messages, and MyHandleMsg fills those placeholders in
 * place. Swiping a row toggles its collected state, and a successful toggle triggers a full
 * rebuild.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.collectContacts.listener.IAddCollectListener;
import com.elretor.common.collectContacts.listener.IDeleteCollectListener;
import com.elretor.common.contacts.ContactNoticeInfo;
import com.elretor.common.contacts.ListContactResult;
import com.elretor.corp.ContactCollectManager;
import com.elretor.corp.PointAtPhoneBookLogic;
import com.elretor.corp.QGroupManager;
import com.elretor.manager.SessionManager;
import com.elretor.corp.UserManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.GroupChatActivity;
import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.module.contacts.Contact;
import com.elretor.module.join.CreateCorpActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.search.SearchAllActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.templus.entity.SessionRet;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataContact;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.uidata.CShowNodeUtils;
import com.elretor.uidata.LabelNode;
import com.elretor.util.DialogFactory;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;
import com.elretor.util.UIAsynUtil;
import com.elretor.util.VersionHelper;
import com.elretor.view.BadgeView;
import com.elretor.view.ConfirmCancleDialog;
import com.elretor.view.SearchBarView;
import com.elretor.view.SideBar;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuCreator;
import com.elretor.view.swipelistview.SwipeMenuItem;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Overrides installViews, registerEvents, bindEvents and unBindEvents of the base activity.
 * registerEvents reads sideBar, view_searchbar, bt_add_contacts and the header rows, so it depends
 * on installViews having assigned them first.
 */
public class PhoneBookActivity extends AbsBaseActivity {
    private final String TAG = "PhoneBookActivity";

    /**
     * Message codes for MyHandleMsg. The event callbacks and the collect listeners post these
     * codes, so every list and badge update happens inside MyHandleMsg rather than in the callback
     * itself.
     */
    private static final int REFRSH_UNREAD_NEW_CONTACTS_COUNT = 1;
    private static final int LISTCHANGEREFRESH = 2;
    private static final int COLLECTCONTACT_STATE_CHANGE = 3;
    private static final int REFRSH_LOAD_USER = 4;
    private static final int REFRSH_LOAD_QGROUP = 5;
    private static final int REFRSH_LOAD_NGROUP = 6;
    private SideBar sideBar;
    private TextView letter_selected_dialog;
    private SwipeMenuListView lv_allcontacts;

    private ContactsAdapter adapter;
    private SearchBarView view_searchbar;
    /**
     * Maps a lowercase label letter, or '#', to the index of its label row in the adapter's list,
     * not counting the list header. It is replaced as a whole in onPostResult and read by the side
     * bar listener and refreshUI.
     */
    private Map<String, Integer> alphaMap = new HashMap<>();
    /**
     * Set in installViews when the contact count is 2000 or more. refreshUI uses it to show the
     * overload tip again whenever the list has rows.
     */
    private boolean isOverload;
    private TextView tv_tip_overload;// 上传通讯录超过2000条时候
    private Button bt_add_contacts;
    private RelativeLayout lv_newcontacts, lv_corp_session, lv_corp_contactlist;// 第一行的打包界面
    private BadgeView bg_newcontact_count;
    private ImageView iv_own_headpic;
    private TextView tv_own_name;
    private ImageView new_contacts, group_chat, communation;
    private LinearLayout lv_nocontacts;
    private PopupWindow popView;
    /**
     * True when the last getContactData found at least one collected entry. It is written on the
     * background task and read on the UI side by the side bar listener and refreshUI, hence
     * volatile.
     */
    private volatile boolean hasStroe;

    /**
     * Placeholder nodes for collected entries whose data was not cached when the list was built,
     * keyed by target id: users by uid, groups and sessions by the node's group id. getContactData
     * clears and refills these maps on the background task while MyHandleMsg reads and removes
     * entries, so concurrent maps are used.
     */
    private Map<Integer, CShowNode> userLoadingMap = new ConcurrentHashMap<>();
    private Map<Integer, CShowNode> qGroupLoadingMap = new ConcurrentHashMap<>();
    private Map<Integer, CShowNode> nGroupLoadingMap = new ConcurrentHashMap<>();

    public PhoneBookActivity() {
    }

    /**
     * Handles every posted code. The three REFRSH_LOAD_ cases fill an existing placeholder in
     * place and notify the adapter instead of rebuilding the list. A result for an id with no
     * placeholder is ignored, for example one already filled or one dropped when the last rebuild
     * cleared the maps.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        switch (msg.what) {
            case REFRSH_UNREAD_NEW_CONTACTS_COUNT:
                refreshNewContactCount();
                break;
            case LISTCHANGEREFRESH:
                refreshData();
                break;
            case COLLECTCONTACT_STATE_CHANGE:
                // A collect change leads to a rebuild only once the adapter exists, since
                // refreshData hands its result to the adapter.
                if (null != adapter) {
                    refreshData();
                }
                break;
            case REFRSH_LOAD_USER:
                UserBaseInfo[] userInfos = (UserBaseInfo[]) msg.obj;
                // One batch may fill several placeholders. The adapter is notified once after the
                // loop, and only if at least one node was filled.
                if (null != userInfos && userInfos.length > 0) {
                    boolean bRefresh = false;
                    for (UserBaseInfo info : userInfos) {
                        CShowNode node = userLoadingMap.get(info.getUid());
                        if (null != node) {
                            node.setINodeData(new CShowNodeDataUser(info));
                            userLoadingMap.remove(info.getUid());
                            bRefresh = true;
                        }
                    }
                    if (bRefresh && null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case REFRSH_LOAD_QGROUP:
                // The group id arrives boxed in msg.obj from onQGroupBiz, and the group data is
                // read back from the group manager. If that data is still missing, the placeholder
                // stays in the map for a later event.
                int qgroup = (Integer) msg.obj;
                CShowNode qNode = qGroupLoadingMap.get(qgroup);
                if (null != qNode) {
                    QGroupInfoDto dto = IMOApp.getApp().getQGroupManager().getQGroupInfoDtoByGroupId(qgroup);
                    if (null != dto) {
                        qNode.setINodeData(new CShowNodeDataGroup(dto));
                        qGroupLoadingMap.remove(qgroup);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case REFRSH_LOAD_NGROUP:
                // Unlike the group case, the session data is fetched before the placeholder is
                // looked up. A missing dto leaves any placeholder untouched.
                int ngroup = (Integer) msg.obj;
                SessionInfoDto dto = IMOApp.getApp().getSessionManager().getSessionInfoDtoById(ngroup);
                if (null != dto) {
                    // Placeholders are keyed by the collected target id, which is the session id,
                    // so the node is matched through the session id it was fetched by.
                    CShowNode nNode = nGroupLoadingMap.get(ngroup);
                    if (null != nNode) {
                        nNode.setINodeData(new CShowNodeDataSession(dto));
                        nGroupLoadingMap.remove(ngroup);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void installViews() {
        // The header view is inflated here and later added to the list before setAdapter. Adapter
        // rows therefore start after getHeaderViewsCount() in list positions, which the side bar
        // jump accounts for.
        setContentView(R.layout.activity_phonebook);
        // 头部的控件
        View headView = getLayoutInflater().inflate(R.layout.head_phonebook, null, false); // 在listView中设置头文件
        tv_tip_overload = (TextView) headView.findViewById(R.id.tv_tip_overload);
        // With 2000 contacts or more the tip is shown immediately, and isOverload records it for
        // later refreshes.
        if (IMOApp.getApp().getContactManager().getContactCount() >= 2000) {
            isOverload = true;
            tv_tip_overload.setVisibility(View.VISIBLE);
        }

        view_searchbar = (SearchBarView) headView.findViewById(R.id.view_searchbar);
        lv_newcontacts = (RelativeLayout) headView.findViewById(R.id.lv_newcontacts);
        lv_corp_session = (RelativeLayout) headView.findViewById(R.id.lv_corp_session);
        lv_corp_contactlist = (RelativeLayout) headView.findViewById(R.id.lv_corp_contactlist);
        iv_own_headpic = (ImageView) headView.findViewById(R.id.iv_own_headpic);
        tv_own_name = (TextView) headView.findViewById(R.id.tv_own_name);
        // 个人版屏蔽企业联系人入口
        if (VersionHelper.isPersonChat()) {
            // In the personal edition the company contact row is hidden, so its click listener in
            // registerEvents never fires there.
            lv_corp_contactlist.setVisibility(View.GONE);
        }

        lv_nocontacts = (LinearLayout) findViewById(R.id.lv_nocontacts);
        bt_add_contacts = (Button) findViewById(R.id.bt_add_contacts);

        // 列表显示所有联系人
        lv_allcontacts = (SwipeMenuListView) findViewById(R.id.lv_allcontacts);
        // The swipe menu creator is installed before the adapter exists. It reads adapter rows
        // only when its create method builds a menu.
        initListViewMenu();
        lv_allcontacts.addHeaderView(headView);
        adapter = new ContactsAdapter(this);
        lv_allcontacts.setAdapter(adapter);

        // 新联系人数的显示
        bg_newcontact_count = (BadgeView) headView.findViewById(R.id.tv_newcontact_count);
        // 读取资源文件图片做成圆角
        initRoundImages();
        sideBar = (SideBar) findViewById(R.id.phonebook_sidrbar);
        letter_selected_dialog = (TextView) findViewById(R.id.letter_selected_dialog);
        // The side bar shows the currently touched letter in this text view.
        sideBar.setTextView(letter_selected_dialog);

        // The merge prompt and the own-user row are set up once per installViews, not on each
        // resume.
        showPhoneBookMerge(); // 提示用户合并备份通讯录
        showOwn();
    }

    /**
     * Fills the header's own-user row. If the user manager has no cached info for the current uid,
     * a bare UserBaseInfo is built from the engine's cid and uid instead. The row text is that
     * object's name followed by a suffix string from resources, and the head picture is requested
     * with the same uid, name and gender.
     */
    private void showOwn() {
        UserBaseInfo user = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(EngineConst.uId);
        if (null == user) {
            user = new UserBaseInfo(EngineConst.cId, EngineConst.uId);
        }
        String name = user.getName() + getResources().getString(R.string.my_pc1);
        tv_own_name.setText(name);
        iv_own_headpic.setImageBitmap(IMOLoadUserHeadPic.getInstance().getUserHeadPicByUid(user.getUid(),
                PhoneBookActivity.this, user.getName(), user.isBoy()));
    }

    /**
     * Loads the three shortcut icons from drawables, turns each into a round-cornered bitmap, and
     * sets it on its image view.
     */
    private void initRoundImages() {

        new_contacts = (ImageView) findViewById(R.id.iv_new_contact);
        group_chat = (ImageView) findViewById(R.id.iv_groupchat);
        communation = (ImageView) findViewById(R.id.iv_commutation);
        // 新的联系人
        Bitmap contactBitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.icon_new_contact);
        new_contacts.setImageBitmap(contactBitmap);
        // 群聊
        Bitmap groupChatBitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.icon_group);
        group_chat.setImageBitmap(groupChatBitmap);
        // 沟通库
        Bitmap communationBitmap = ImageUtil.generateRoundCornerBitmap(R.drawable.icon_communication);
        communation.setImageBitmap(communationBitmap);
    }

    /**
     * Wires all click and touch listeners. Most branches first report an analytics event whose id
     * depends on whether this is the personal or the company edition, then act.
     */
    @Override
    protected void registerEvents() {
        // titlebar
        registerTitleBar();
        // 注册SideBar
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (VersionHelper.isPersonChat()) {
                    // 个人版友盟统计
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_letters_retrieve_click));
                } else {
                    // 企业版友盟统计
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_letters_retrieve_click));
                }
                // Letters are lowercased to match alphaMap keys. The collected symbol jumps to row
                // 0 only when hasStroe is true. The search symbol always jumps to row 0, which is
                // the header holding the search bar. Any other letter jumps to its label index
                // plus the header count: an alphaMap value of 7 with one header view selects list
                // position 8. A letter missing from the map does nothing.
                String choosedLetter = s.toLowerCase();
                if (hasStroe && choosedLetter.equals("\u2606")) {
                    lv_allcontacts.setSelection(0);// 选中了收藏
                } else if (choosedLetter.equals("\ud83d\udd0d")) {
                    lv_allcontacts.setSelection(0);// 选中了搜索
                } else {
                    Integer position = alphaMap.get(choosedLetter);
                    if (position != null) {
                        lv_allcontacts.setSelection(position + lv_allcontacts.getHeaderViewsCount());
                    }
                }
            }

        });
        // 注册搜索框
        view_searchbar.setEditTextFocusable(false);
        // The search field is not focusable on this screen. A click opens the search screen
        // instead, passing an exclude extra of 16, and then hides the bar's cancel control.
        view_searchbar.setOnSearchBarClickListener(Objects.requireNonNull(view_searchbar).new OnSearchBarClickListener() {
            @Override
            public void onSearchBarClick(View v) {
                if (VersionHelper.isPersonChat()) {
                    // 个人版搜索栏点击友盟统计
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_search_click));
                } else {
                    // 企业版搜索栏点击友盟统计
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_search_click));
                }
                Intent intent = new Intent(mContext, SearchAllActivity.class);
                // The extra value is passed through unchanged; SearchAllActivity decides what it
                // means.
                intent.putExtra("exclude", 16);
                startActivity(intent);
                view_searchbar.setSeachCancleVISIBLE(View.GONE);
            }
        });
        lv_newcontacts.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (VersionHelper.isPersonChat()) {
                    // 个人版新的联系人点击友盟统计
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_new_contact_click));
                } else {
                    // 企业版新的联系人点击友盟统计
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_add_a_new_contact_click));
                }
                Intent newContactList = new Intent(mContext, NewContactsActivity.class);
                PhoneBookActivity.this.startActivity(newContactList);
            }
        });
        lv_corp_session.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VersionHelper.isPersonChat()) {

                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_group_chat_click));

                } else {

                    // 企业版群聊点击友盟统计
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions
                                    .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_group_chat_click));
                }
                Intent groupChat = new Intent(mContext, GroupChatActivity.class);
                PhoneBookActivity.this.startActivity(groupChat);
            }
        });
        lv_corp_contactlist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_organization_contact_click));
                Intent corpContactList = new Intent(mContext, CorpContactActivity.class);
                PhoneBookActivity.this.startActivity(corpContactList);
            }
        });
        // 注册添加通讯录
        bt_add_contacts.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent corpContactList = new Intent(mContext, AddContactsActivity.class);
                PhoneBookActivity.this.startActivity(corpContactList);
            }
        });
        // 注册List
        lv_allcontacts.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index, ImageView imageView) {
                // Toggles the collected state of the swiped row. With no network it shows an error
                // toast and stops. Otherwise it shows a waiting dialog, which the success, timeout
                // and failure callbacks each hide. Only success posts COLLECTCONTACT_STATE_CHANGE,
                // which rebuilds the list so the collected section and the swipe icon reflect the
                // change.
                if (!ConnectionChangeReceiver
                        .isNetworkAvailable(getApplicationContext())) {
                    ToastUtil
                            .designToast(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.err),
                                    mContext.getResources().getString(R.string.wrong_net),
                                    Toast.LENGTH_SHORT, false);
                    return false;
                }
                PhoneBookActivity.this.ShowWaitingDialog("");
                CShowNode node = adapter.getItem(position);
                // Node type maps to the collect type code: session 2, group 1, contact 0. Any
                // other type, such as eUser, keeps the default 0. initListViewMenu uses the same
                // mapping, so the two must change together.
                int type = 0;
                if (node.getType() == CShowNode.eNodeType.eSession) {
                    type = 2;
                } else if (node.getType() == CShowNode.eNodeType.eQGroup) {
                    type = 1;
                } else if (node.getType() == CShowNode.eNodeType.eContact) {
                    type = 0;
                }
                // The current collected state picks the request: delete if already collected, add
                // otherwise. In both cases the node id is the target id.
                if (IMOApp.getApp().getCollectContactManager().isCollectContact(node.getId(), type)) {  //已经收藏 取消收藏
                    IMOApp.getApp().getCollectContactManager().deleteCollectContact(node.getId(), type, new IDeleteCollectListener() {
                        @Override
                        public void onDelete(int targetId, int type) {
                            PhoneBookActivity.this.HideWaitingDialog();
                            LogFactory.e(TAG, "取消收藏该成功");
                            getMyUIHandler().sendEmptyMessage(COLLECTCONTACT_STATE_CHANGE);
                        }

                        @Override
                        public void onTimeOut(int targetId, int type) {
                            PhoneBookActivity.this.HideWaitingDialog();
                        }

                        @Override
                        public void onFail(int targetId, int type, int retCode,
                                           String reason) {
                            LogFactory.d(TAG, "取消收藏失败");
                            PhoneBookActivity.this.HideWaitingDialog();
                        }
                    });
                } else {  //未收藏 收藏
                    IMOApp.getApp().getCollectContactManager()
                            .addCollectContact(node.getId(), type, new IAddCollectListener() {
                                @Override
                                public void onAddCollect(int targetId, int type) {
                                    PhoneBookActivity.this.HideWaitingDialog();
                                    LogFactory.d(TAG, "添加收藏成功");
                                    getMyUIHandler().sendEmptyMessage(COLLECTCONTACT_STATE_CHANGE);
                                }

                                @Override
                                public void onTimeOut(int targetId, int type) {
                                    PhoneBookActivity.this.HideWaitingDialog();
                                }

                                @Override
                                public void onFail(int targetId, int type, int retCode,
                                                   String reason) {
                                    LogFactory.d(TAG, "添加收藏失败");
                                    PhoneBookActivity.this.HideWaitingDialog();
                                }
                            });
                }
                // Returns false on every path, including after a request has been started.
                return false;
            }
        });
        // 注册单项点击事件
        lv_allcontacts
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Positions here include the header, and the parent's adapter wraps the
                    // header. getItem therefore returns null for the header row, and the null
                    // check skips it. User and contact rows open the contact detail with uid and
                    // cid. Group rows open a chat of type 2 with the group id, and session rows a
                    // chat of type 3 with the session id. Label rows match no branch and do
                    // nothing.
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        IMOApp.getApp().reportEvent2Umeng("client_event",
                                Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_detail_click));

                        Bundle bundle = new Bundle();
                        CShowNode node = (CShowNode) parent.getAdapter()
                                .getItem(position);
                        if (null != node) {
                            if (node.getType() == CShowNode.eNodeType.eUser || node.getType() == CShowNode.eNodeType.eContact) {
                                Intent intent = new Intent(PhoneBookActivity.this,
                                        ContactDetailActivity.class);
                                UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager()
                                        .getSingleUserBaseInfo(node.getId());
                                // If the user is not cached, cid is sent as Integer.MAX_VALUE, the
                                // same value getContactData gives uncached user placeholders.
                                int cid = Integer.MAX_VALUE;
                                if (userBaseInfo != null) {
                                    cid = userBaseInfo.getCid();
                                }
                                bundle.putInt("uid", node.getId());
                                bundle.putInt("cid", cid);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (node.getType() == CShowNode.eNodeType.eQGroup) {
                                Intent intent = new Intent(PhoneBookActivity.this,
                                        ChatActivity.class);
                                intent.putExtra("group_id", ((CShowNodeDataGroup) node.getINodeData()).getGroupInfo().getQGroupId());
                                intent.putExtra("chatType", 2);
                                startActivity(intent);
                            } else if (node.getType() == CShowNode.eNodeType.eSession) {
                                Intent intent = new Intent(PhoneBookActivity.this, ChatActivity.class);
                                intent.putExtra("session_id", ((CShowNodeDataSession) node.getINodeData()).getSessionDto().getSessionId());
                                intent.putExtra("chatType", 3);
                                startActivity(intent);
                            }
                        }

                    }
                });
    }

    /**
     * Sets the title, hides the left button and shows a right add button with the group-create
     * drawable. The red-dot flag is read once here, so the listener sees the value from setup
     * time. While that captured flag is true, each click clears the flag in the manager and hides
     * the dot.
     */
    private void registerTitleBar() {
        final int mTResIdm = R.string.phonebook;
        final PointAtPhoneBookLogic manager = IMOApp.getApp().getPointAtPhoneBookAddManager();
        final boolean isShowAddPoint = manager.isShowAddPoint();
        mTitleBar.initDefaultTitleBar("", resources.getString(mTResIdm));
        mTitleBar.setLeftBtnVisible(false);
        mTitleBar.setRightVisible();
        mTitleBar.setRightBtnLayoutParams(
                getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_addcontact),
                getResources().getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_addcontact));
        mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_create);
        if (isShowAddPoint) {
            mTitleBar.showRightRedDot();
        }
        mTitleBar.setRightBtnListener(new OnClickListener() {
            public void onClick(View v) {
                if (isShowAddPoint) {//隐藏红点
                    manager.setShowAddPoint(false);
                    mTitleBar.hideRightRedDot();
                }
                if (VersionHelper.isPersonChat()) {
                    // 个人版点击添加友盟统计
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_plus_sign_click));
                } else {
                    // 企业版点击添加友盟统计
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_plus_sign_click));
                }
                // 弹出气泡操作选项
                boolean isAdmin = LocalCacheHelper.getLocalCacheInstance()
                        .getAuthorityHepler().isAdmin();
                boolean isCorpCreator = LocalCacheHelper
                        .getLocalCacheInstance().getAuthorityHepler()
                        .getIsCorpCreator();
                // A new popup is built on every click. In the public version, a user who is
                // neither admin nor company creator gets a 50dp high popup instead of 100dp; the
                // width is always 115dp.
                int popHeight = 100;
                if (VersionHelper.isPublic() && (!isAdmin) && (!isCorpCreator)) {
                    popHeight = 50;
                }
                View contentView = View.inflate(mContext,
                        R.layout.phonebook_title_add_opera, null);
                popView = new PopupWindow(contentView, Functions.dp2px(115),
                        Functions.dp2px(popHeight));
                // A transparent background combined with focusable and outside-touchable lets the
                // popup close on an outside touch or the back key.
                popView.setBackgroundDrawable(new ColorDrawable(0));
                popView.setFocusable(true);
                popView.setOutsideTouchable(true);
                // 添加员工按钮
                LinearLayout ll_add_employee = (LinearLayout) contentView
                        .findViewById(R.id.ll_phonebook_pop_add_employee);
                TableRow tr_addbtn_employee = (TableRow) contentView
                        .findViewById(R.id.tr_addbtn_employee);
                tr_addbtn_employee.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 友盟统计 企业版点击添加---"添加员工"
                        IMOApp.getApp().reportEvent2Umeng(
                                "client_event",
                                Functions
                                        .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_organization_contact_plus_sign_add_an_employee_click));
                        dismissPopView();
                        Intent intent = new Intent(PhoneBookActivity.this,
                                AddEmployeeActivity.class);
                        startActivity(intent);
                    }
                });
                // The add-employee row is toggled only for users in a company: admins and creators
                // see it, everyone else does not. Outside a company the row keeps the visibility
                // it was inflated with.
                if (IMOApp.getApp().getCorpManager().isUserInCorp()) {
                    if ((isAdmin) || (isCorpCreator)) {
                        // 当前用户是企业管理员或者是企业创建者
                        ll_add_employee.setVisibility(View.VISIBLE);
                    } else {
                        ll_add_employee.setVisibility(View.GONE);
                    }
                }
                // 添加通讯录按钮
                TableRow tr_addbtn_contacts = (TableRow) contentView
                        .findViewById(R.id.tr_addbtn_contacts);
                tr_addbtn_contacts.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VersionHelper.isPersonChat()) {
                            // 友盟统计 个人版点击添加---"添加联系人"
                            IMOApp.getApp().reportEvent2Umeng(
                                    "client_event",
                                    Functions
                                            .getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_in_plus_sign_add_a_contact_click));
                        } else {
                            // 友盟统计 企业版点击添加---"添加联系人"
                            IMOApp.getApp().reportEvent2Umeng(
                                    "client_event",
                                    Functions
                                            .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_contact_click));
                        }
                        dismissPopView();
                        Intent intent = new Intent(PhoneBookActivity.this,
                                AddContactsActivity.class);
                        startActivity(intent);
                    }
                });

                // 创建组织架构按钮
                LinearLayout ll_phonebook_pop_add_group = (LinearLayout) contentView
                        .findViewById(R.id.ll_phonebook_pop_add_group);
                TableRow tr__addbtn_group = (TableRow) contentView
                        .findViewById(R.id.tr__addbtn_group);
                tr__addbtn_group.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (VersionHelper.isPersonChat()) {
                            // 友盟统计 个人版点击添加---"建立组织"
                            IMOApp.getApp().reportEvent2Umeng(
                                    "client_event",
                                    Functions
                                            .getUmengCustomId(CommonConst.UmengEvent.personality_frame_contact_tab_in_plus_sign_build_an_organization_click));
                        } else {
                            // 友盟统计 企业版点击添加---"添加员工"
                            IMOApp.getApp().reportEvent2Umeng(
                                    "client_event",
                                    Functions
                                            .getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_in_plus_sign_add_a_employee_detail_click));
                        }
                        dismissPopView();
                        Intent intent = new Intent(PhoneBookActivity.this,
                                CreateCorpActivity.class);
                        startActivity(intent);
                    }
                });
                // Building an organization is offered only to users who are not in a company.
                if (IMOApp.getApp().getCorpManager().isUserInCorp()) {
                    // 企业版用户
                    ll_phonebook_pop_add_group.setVisibility(View.GONE);
                } else {
                    // 未加入企业的用户可以创建组织架构
                    ll_phonebook_pop_add_group.setVisibility(View.VISIBLE);
                }
                // Places the popup just below the button, with its right edge 4dp past the
                // button's right edge: x = button left − popup width + button width + 4dp. For
                // example, a button at x 600 px and 80 px wide, a 345 px popup and 4dp = 12 px
                // give x = 347.
                if (!popView.isShowing()) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    popView.showAtLocation(mTitleBar, Gravity.NO_GRAVITY,
                            (location[0] - popView.getWidth() + v.getWidth() + Functions
                                    .dp2px(4)), location[1] + v.getHeight());
                }
            }
        });
    }

    /**
     * Dismisses the popup if it is showing and always clears the field, so the next title-button
     * click builds a fresh popup. With no popup it only clears the field.
     */
    public void dismissPopView() {
        if (popView != null && popView.isShowing()) {
            popView.dismiss();
        }
        popView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds one collect button for rows whose menu view type is 1; other view types get an empty
     * menu. The icon is the pressed drawable when the row is already collected, using the same
     * type mapping as the click listener. The button is 70dp wide, with a grey background at alpha
     * 150 of 255 and id 1.
     */
    private void initListViewMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 收藏按钮
                if (menu.getViewType() == 1) {
                    SwipeMenuItem item1 = new SwipeMenuItem(
                            getApplicationContext());
                    item1.setBackground(new ColorDrawable(0xFFA4A9AC));
                    item1.getBackground().setAlpha(150);
                    item1.setWidth(Functions.dp2px(70));
                    int postionIndex = menu.getPosition();
                    CShowNode info = adapter.getItem(postionIndex);
                    int type = 0;
                    if (info.getType() == CShowNode.eNodeType.eSession) {
                        type = 2;
                    } else if (info.getType() == CShowNode.eNodeType.eQGroup) {
                        type = 1;
                    } else if (info.getType() == CShowNode.eNodeType.eContact) {
                        type = 0;
                    }

                    ContactCollectManager manager = IMOApp.getApp().getCollectContactManager();
                    if (manager.isCollectContact(info.getId(), type)) {
                        item1.setIcon(R.drawable.store_select_bg_pressed);
                    } else {
                        item1.setIcon(R.drawable.store_select_nomal);
                    }
                    item1.setId(1);
                    menu.addMenuItem(item1);
                }
            }
        };
        lv_allcontacts.setMenuCreator(creator);
    }

    /**
     * Builds the full row list and the letter map, and runs on the background task started by
     * refreshData. Database contacts are grouped by first pinyin letter in input order, and a
     * label is added the first time a letter is seen. Rows therefore sit under the right label
     * only if contacts arrive ordered by letter. '#' contacts are held back and appended last
     * under one label. A collected section is built from cached data or placeholders and placed
     * before the contact section.
     */
    public Object[] getContactData() {
        List<CShowNode> nodes = new ArrayList<>();
        List<CShowNode> tem_contact_nodes = new ArrayList<>();
        Map<Integer, Contact> tem_contact_map = new HashMap<>();
        UserManager userManager = IMOApp.getApp().getUserManager();
        SessionManager smanager = IMOApp.getApp().getSessionManager();
        QGroupManager qmanager = IMOApp.getApp().getQGroupManager();
        final Map<String, Integer> tem_alphaMap = new HashMap<>();
        // 获取所有收藏联系人
        List<CollectContactInfo> contactInfos = IMOApp.getApp()
                .getCollectContactManager().getAllCollectContact();
        // Clearing the maps drops the previous build's placeholders. Late events for them then
        // find nothing in MyHandleMsg.
        userLoadingMap.clear();
        nGroupLoadingMap.clear();
        qGroupLoadingMap.clear();
        List<CShowNode> tem_jinghaonodes = new ArrayList<>();
        List<Contact> contacts = IMOApp.getApp().getContactManager().getContactsFromDb();
        int tem_size = 0;
        // tem_size counts the collected label row and every collected entry, including any whose
        // type matches none of the cases below and so adds no node. The offsets stored in
        // tem_alphaMap depend on this count.
        if (null != contactInfos && contactInfos.size() > 0) {
            tem_size = contactInfos.size() + 1;
        }
        if (null != contacts && contacts.size() > 0) {
            for (Contact contact : contacts) {
                LogFactory.e(TAG, "Contact:" + contact.getUid() + ", Name:" + contact.getName());
                // tem_contact_map lets a collected entry of type 0 reuse the database contact
                // instead of doing a user lookup.
                tem_contact_map.put(contact.getUid(), contact);
                String labelChar = getContactSimplePyFirstLetter(contact);
                if ("#".equals(labelChar)) {
                    tem_jinghaonodes.add(new CShowNode(CShowNode.eNodeType.eContact, new CShowNodeDataContact(contact)));
                    continue;
                }
                Integer position = tem_alphaMap.get(labelChar);
                if (position == null) {
                    tem_contact_nodes.add(new CShowNode(CShowNode.eNodeType.eLabel, new LabelNode(labelChar)));
                    // Each letter maps to the index its label gets once the collected entries are
                    // placed in front: the label's index among the contact rows plus tem_size.
                    // Example: with 3 collected entries tem_size is 4, the first 'a' contact adds
                    // its label at size 1 and stores 1 + 4 - 1 = 4; after two 'a' contacts, the
                    // first 'b' label makes size 4 and stores 4 + 4 - 1 = 7.
                    tem_alphaMap.put(labelChar, tem_contact_nodes.size() + tem_size - 1);
                    // 统计字母的偏移量
                }
                tem_contact_nodes.add(new CShowNode(CShowNode.eNodeType.eContact, new CShowNodeDataContact(contact)));
            }
        }
        // '#' gets its label and map entry only when at least one contact falls under it. Its
        // index uses the same tem_size offset as the letters.
        if (tem_jinghaonodes.size() > 0) {
            tem_contact_nodes.add(new CShowNode(CShowNode.eNodeType.eLabel, new LabelNode("#")));
            tem_alphaMap.put("#", tem_contact_nodes.size() + tem_size - 1);
            tem_contact_nodes.addAll(tem_jinghaonodes);
        }
        if (contactInfos != null && contactInfos.size() > 0) {
            hasStroe = true;
            // The collected section starts with its label row, whose text comes from resources.
            nodes.add(new CShowNode(CShowNode.eNodeType.eLabel, new LabelNode(getResources().getString(R.string.starlebal))));
            CShowNode node;
            for (CollectContactInfo info : contactInfos) {
                LogFactory.e(TAG, "CollectContact:" + info.getmTargetId());
                // Type 0 prefers the database contact, then the cached user. If neither exists, an
                // eUser placeholder with cid Integer.MAX_VALUE goes into userLoadingMap for
                // onGetUsersInfo to fill. Types 1 and 2 use the cached group or session, or else
                // build a placeholder keyed by the node's group id. Any other type adds no row.
                switch (info.getmType()) {
                    case 0:
                        Contact contact = tem_contact_map.get(info.getmTargetId());
                        if (null != contact) {
                            node = new CShowNode(CShowNode.eNodeType.eContact, new CShowNodeDataContact(contact));
                        } else {
                            UserBaseInfo baseInfo = userManager.getSingleUserBaseInfo(info.getmTargetId());
                            if (null == baseInfo) {
                                baseInfo = new UserBaseInfo();
                                baseInfo.setUid(info.getmTargetId());
                                baseInfo.setCid(Integer.MAX_VALUE);
                                node = new CShowNode(CShowNode.eNodeType.eUser, new CShowNodeDataUser(baseInfo));
                                node.setIsLoadFinish(false);
                                userLoadingMap.put(baseInfo.getUid(), node);
                            } else {
                                node = new CShowNode(CShowNode.eNodeType.eUser,
                                        new CShowNodeDataUser(baseInfo));
                            }
                        }
                        nodes.add(node);
                        break;
                    case 1:
                        QGroupInfoDto dto = qmanager.getQGroupInfoDtoByGroupId(info.getmTargetId());
                        if (null != dto) {
                            node = CShowNodeUtils.buildSingleQGroupInfoData(dto, CShowNode.eNodeType.eQGroup);
                        } else {
                            QGroupInfoDto dto1 = new QGroupInfoDto();
                            dto1.setGroupId(info.getmTargetId());
                            node = CShowNodeUtils.buildSingleQGroupInfoData(dto1, CShowNode.eNodeType.eQGroup);
                            node.setIsLoadFinish(false);
                            qGroupLoadingMap.put(node.getGroupId(), node);
                        }
                        nodes.add(node);
                        break;
                    case 2:
                        SessionInfoDto dto2 = smanager.getSessionInfoDtoById(info.getmTargetId());
                        if (null != dto2) {
                            node = CShowNodeUtils.buildSingleSeesionInfoDtoData(dto2, CShowNode.eNodeType.eSession);
                        } else {
                            SessionInfoDto dto1 = new SessionInfoDto();
                            dto1.setGroupId(info.getmTargetId());
                            node = CShowNodeUtils.buildSingleSeesionInfoDtoData(dto1, CShowNode.eNodeType.eSession);
                            node.setIsLoadFinish(false);
                            nGroupLoadingMap.put(node.getGroupId(), node);
                        }
                        nodes.add(node);
                        break;
                }
            }
        } else {
            hasStroe = false;
        }
        // Sorting runs before the contact section is appended, so the contact rows keep their
        // order.
        if (nodes.size() > 0) {
            CShowNodeUtils.sortBySimPlePy(nodes);
        }
        nodes.addAll(tem_contact_nodes);
        for (CShowNode showNode : nodes) {
            LogFactory.d(TAG, "showNode:" + showNode.getId() + ", Name:" + showNode.getName());
        }
        // The array order is fixed: index 0 is the node list and index 1 is the letter map.
        // onPostResult casts by these positions.
        return new Object[]{nodes, tem_alphaMap};
    }

    /**
     * Runs getContactData on the async utility's background side and applies the result on its
     * post side. Every call rebuilds the whole list. It is called on resume, after contact-list
     * changes and after collect changes.
     */
    public void refreshData() {
        UIAsynUtil.getInstance().submitTask(Objects.requireNonNull(UIAsynUtil.getInstance()).new AbsUITask<Void, Void, Object[]>() {

            @Override
            protected Object[] onDoInBackground(Void... params) {
                return getContactData();
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostResult(Object[] contacts) {
                List<CShowNode> nodes = (ArrayList<CShowNode>) contacts[0];
                Map<String, Integer> tem_map = (Map<String, Integer>) contacts[1];
                // alphaMap is replaced only here, together with the adapter data, so side bar
                // positions always match the rows just shown.
                alphaMap.clear();
                alphaMap.putAll(tem_map);
                adapter.addAll(nodes);
                adapter.notifyDataSetChanged();
                refreshUI();
            }

            @Override
            protected void dispose() {

            }
        });
    }

    /**
     * When the adapter has no rows, shows the empty view and hides the side bar. Otherwise it
     * hides the empty view and shows the side bar, plus the overload tip if flagged. The side bar
     * letters come from alphaMap's keys in HashMap iteration order, and hasStroe tells the side
     * bar whether to include the collected entry.
     */
    private void refreshUI() {
        // 有联系人
        if (adapter.getCount() > 0) {
            lv_nocontacts.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            if (isOverload) {
                tv_tip_overload.setVisibility(View.VISIBLE);
            }
        } else {
            // 联系人为空
            lv_nocontacts.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);
        }
        Set<String> set = alphaMap.keySet();
        List<String> alphabet = new ArrayList<>();
        alphabet.addAll(set);
        sideBar.setAlphabet(alphabet, hasStroe);
    }

    @Override
    protected void onResume() {
        // Rebuilds the list and the badge on every resume, so changes made in screens opened from
        // here show on return.
        super.onResume();
        refreshData();
        refreshNewContactCount();
    }

    //////////////联系人事件////////////////////////////////////////////////////

    public void onHeadPicLoad(Integer uid, Integer cid, ImageView iv,
                              Bitmap bitmap, Integer loadRet) {
        // Bound by name in bindEvents. The parameters are unused; any finished head-picture load
        // redraws the rows.
        adapter.notifyDataSetChanged();
    }

    // 计算新的联系人程序
    public void onNewContactsNotice(ArrayList<NewContactNotice> ncns) {
        // Only posts a badge refresh; the notices themselves are not read.
        getMyUIHandler().sendEmptyMessage(REFRSH_UNREAD_NEW_CONTACTS_COUNT);
    }

    /**
     * Only type 1, the full contact-list result, is handled. A rebuild is posted only when the
     * fetch succeeded, reported a change, and this activity is the last one shown.
     */
    public void onContactNotify(ContactNoticeInfo info) {
        int message = info.getType();
        switch (message) {
            case 1:
                ListContactResult result = (ListContactResult) info.getResult();
                // 获取所有联系人列表回调
                if (result.isSuccess()) {
                    if (!result.isNoChange()) {
                        if (IMOApp.getApp().getLastActivity() instanceof PhoneBookActivity) {
                            getMyUIHandler().sendEmptyMessage(LISTCHANGEREFRESH);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////


    // 刷新红点未读个数
    public void refreshNewContactCount() {
        int count = IMOApp.getApp().getContactManager()
                .getNewContactsUnReadCount();
        if (count > 0) {
            bg_newcontact_count.setText("" + count);
            bg_newcontact_count.setVisibility(View.VISIBLE);
        } else {
            bg_newcontact_count.setVisibility(View.GONE);
        }
        LogFactory.d(TAG, "新的联系人未读数：" + count);
    }

    /**
     * Returns the label for a contact: the lowercased first character of its simple pinyin. It
     * returns 'a' when the pinyin is empty or null, and '#' for anything outside a–z. For example,
     * 'ZS' gives 'z', '8X' gives '#' and '' gives 'a'.
     */
    private String getContactSimplePyFirstLetter(Contact contact) {
        char lebalChar = 'a';
        if (!TextUtils.isEmpty(contact.getSimplePY())) {
            lebalChar = contact.getSimplePY().toLowerCase().charAt(0);
        }
        if (lebalChar >= 'a' && lebalChar <= 'z') {
            // 普通Label
        } else {
            // #号Label
            lebalChar = '#';
        }
        return String.valueOf(lebalChar);
    }

    /**
     * Bound by name. Forwards the batch to MyHandleMsg only while this activity is not finishing
     * and is the last activity. A batch that arrives while another screen is in front is dropped,
     * and its placeholders stay until the next rebuild clears them.
     */
    public void onGetUsersInfo(UserBaseInfo[] items, Integer nRetCode,
                               Integer taskId) {
        if (!isFinishing()) {
            // 是否为前台activity
            if (IMOApp.getApp().getLastActivity() instanceof PhoneBookActivity) {
                this.getMyUIHandler().obtainMessage(REFRSH_LOAD_USER, items).sendToTarget();
            }
        }
    }

    /**
     * Only session result type 13 is forwarded, with the session id boxed as the object of
     * REFRSH_LOAD_NGROUP. The same finishing and foreground checks apply.
     */
    public void onSessionBiz(SessionRet ret) {
        if (!isFinishing()) {
            // 是否为前台activity
            if (IMOApp.getApp().getLastActivity() instanceof PhoneBookActivity) {
                switch (ret.type) {
                    case 13:
                        this.getMyUIHandler().obtainMessage(REFRSH_LOAD_NGROUP, Integer.valueOf(ret.sessionId)).sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only group event type 26 is forwarded. groupId is passed as is, and MyHandleMsg unboxes it.
     */
    public void onQGroupBiz(Integer type, Integer groupId) {
        if (!isFinishing()) {
            // 是否为前台activity
            if (IMOApp.getApp().getLastActivity() instanceof PhoneBookActivity) {
                switch (type) {
                    case 26:
                        this.getMyUIHandler().obtainMessage(REFRSH_LOAD_QGROUP, groupId).sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * When the contact manager reports it should, asks whether to merge the backed-up phone book.
     * Cancel only closes the dialog. Confirm reports an analytics event, closes the dialog and
     * calls commitPhoneBookMerge.
     */
    private void showPhoneBookMerge() {
        boolean isShowRemind = IMOApp.getApp().getContactManager().isShowCommitPhoneBookMerge();
        LogFactory.e(TAG, "isShowRemind = " + isShowRemind);
        if (isShowRemind) {
            final ConfirmCancleDialog dialog = new ConfirmCancleDialog(this, mContext.getResources().getString(R.string.cancel));
            dialog.setDialogMsg(getResources().getString(R.string.toast_phonebook_merge));
            dialog.setConfirmText(mContext.getResources().getString(R.string.merge));
            dialog.setCancelClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });


            dialog.setConfirmClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    IMOApp.getApp().reportEvent2Umeng(
                            "client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_backup_while_change_a_phone_click));
                    dialog.cancel();
                    IMOApp.getApp().getContactManager().commitPhoneBookMerge();
                }
            });
            dialog.show();
        } else {
            LogFactory.d(TAG, "isShowRemind = " + isShowRemind + ", 不需要备份。");
        }

    }

    /**
     * Binds callbacks by method name string. Renaming onContactNotify, onHeadPicLoad,
     * onNewContactsNotice, onGetUsersInfo, onSessionBiz or onQGroupBiz therefore stops delivery
     * without a compile error, and unBindEvents must release the same six events.
     */
    @Override
    protected void bindEvents() {
        super.bindEvents();
        IMOApp.getApp().getContactManager().evt_onContactNotify.Bind(this, "onContactNotify");
        CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.Bind(this, "onHeadPicLoad");
        CLogicEvtContainer.GetInst().evt_onNewContactsNotice.Bind(this, "onNewContactsNotice");
        IMOApp.getApp().getUserManager().evt_OnGetUsersInfo.Bind(this, "onGetUsersInfo");
        IMOApp.getApp().getSessionManager().evt_OnSessionBiz.Bind(this, "onSessionBiz");
        IMOApp.getApp().getQGroupManager().evt_OnQGroupBiz.Bind(this, "onQGroupBiz");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getApp().getContactManager().evt_onContactNotify.UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.UnBind(this);
        CLogicEvtContainer.GetInst().evt_onNewContactsNotice.UnBind(this);
        IMOApp.getApp().getUserManager().evt_OnGetUsersInfo.UnBind(this);
        IMOApp.getApp().getSessionManager().evt_OnSessionBiz.UnBind(this);
        IMOApp.getApp().getQGroupManager().evt_OnQGroupBiz.UnBind(this);
    }

    /**
     * A first back press (repeat count 0) is consumed and goes to DialogFactory.backToDesk instead
     * of the default handling. Repeated presses fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            DialogFactory.backToDesk(mContext);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases the search bar and clears the field. Code that runs after this must not assume
     * view_searchbar is non-null.
     */
    @Override
    protected void dispose() {
        super.dispose();
        if (view_searchbar != null) {
            view_searchbar.dispose();
            view_searchbar = null;
        }
    }

}
