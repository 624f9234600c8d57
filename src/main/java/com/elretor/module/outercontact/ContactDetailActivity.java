/*
 * Shows the profile of one user, named by the "uid" and "cid" intent extras, and offers actions on
 * that user: chat, video call, add as contact, favourite or unfavourite, rename or delete through
 * a title-bar popup, and open the card, schedule and task screens. installViews first fills the
 * rows from intent extras and local caches, then asks the server for fresh extended info. The
 * answers come back through the handlers bound in bindEvents, which post message codes to the UI
 * handler, and MyHandleMsg redraws from them. The fields uid, cid, mUserProfileItem, isCollected,
 * isMyContact and taskId carry the state that these steps share.
 */
package com.elretor.module.outercontact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.CIdGenerator;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.collectContacts.listener.IAddCollectListener;
import com.elretor.common.collectContacts.listener.IDeleteCollectListener;
import com.elretor.common.contacts.AddContactResult;
import com.elretor.common.contacts.ContactNoticeInfo;
import com.elretor.common.contacts.DeleteContactResult;
import com.elretor.corp.CorpManager;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.AuthorityHelper;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCacheHelper;
import com.elretor.module.chat.ChatActivity;
import com.elretor.corp.ObjectStore;
import com.elretor.module.config.qrcode.QRCodeInfoActivity;
import com.elretor.module.config.PosDescActivity;
import com.elretor.module.config.UserHeadPic;
import com.elretor.module.config.WorkGoalActivity;
import com.elretor.module.contacts.Contact;
import com.elretor.module.schedule.SchedulesActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.templus.ui.OtherTasksActivity;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancleDialog;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.SettingItemView;
import com.elretor.view.SettingItemView.SettingItemClickListener;
import com.cyvabex.cloud.juscall.FloatWindowService;
import com.cyvabex.cloud.juscall.MtcCallDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部联系人，详细信息
 */
public class ContactDetailActivity extends AbsBaseActivity implements
        OnClickListener, SettingItemClickListener {

    /**
     * Log tag used by every LogFactory call in this class except the admin log in installViews.
     */
    private static final String TAG = "ContactDetailActivity";

    private static final int GIRL = 0;

    private static final int BOY = 1;

    private String firstName = "";

    /**
     * 是否是我的联系人
     **/
    private boolean isMyContact;

    /**
     * Company name from the "corpName" extra. It is shown at once, and initCropInfo later
     * overwrites it with the local company record or an empty string.
     */
    private String corpName;

    /**
     * Position from the "position" extra. It is shown until initDataFromUserProfileItem writes the
     * profile's position.
     */
    private String position;

    private String account;

    /**
     * Name from the "name" extra, cut to 10 characters plus "..." when longer. refreshHeadPic uses
     * it for the avatar text when no remark name is known.
     */
    private String ContactName;

    /**
     * 公司
     **/
    private SettingItemView mCompanyName;

    /**
     * 职位
     **/
    private SettingItemView mPostion;

    /**
     * 签名
     **/
    private SettingItemView mSign;

    /**
     * 手机
     **/
    private SettingItemView mPhone;

    /**
     * 他的名片
     **/
    private SettingItemView mTaCard;

    /**
     * 他的日程
     */
    private SettingItemView mHisSchedule;

    /**
     * 发起会话按钮
     **/
    private Button mSendMsgBtn;

    /**
     * 发起视频聊天按钮
     **/
    private Button btnAvChat;

    /**
     * Visible only when the viewed user is neither a contact nor the current user. onContactNotify
     * hides it after an add succeeds.
     */
    private Button mAddContactBtn;

    /**
     * Header name. It is written by the intent extras, the base info, the profile and the remark
     * name, and the last writer wins. Its text feeds the delete dialog and the "name" extra of the
     * task and schedule screens.
     */
    private TextView mOuterUserName;

    /**
     * Shows "user@corp" built from the profile, or from base info when the company account is
     * known.
     */
    private TextView mOuterUserAccount;

    private TextView tv_creator;

    /**
     * Shows gender_id[1] when the sex or gender value is 1, and gender_id[0] for any other value.
     */
    private ImageView mGenderImg;

    private ImageView mHeaderImg;

    /**
     * Favourite star. Its background follows isCollected, and it only gets a click listener when
     * the user is not a stranger or after adding them succeeds.
     */
    private ImageView mStoreImg;

    /**
     * Company id of the viewed user. It starts from the intent and may be replaced in installViews
     * by local caches, then by the server profile in OnUserExtInfoGot. It drives the company row,
     * mobile privacy and the extras passed to other screens.
     */
    private int cid;

    /**
     * 用户Id
     **/
    private int uid;

    /**
     * 是否收藏，true，已收藏；false，未收藏
     **/
    private boolean isCollected;

    /**
     * Built on the first right-button tap. A row tap calls dismisspopView, which nulls it, so the
     * next tap builds a fresh popup. An outside-touch dismiss keeps it for reuse.
     */
    private PopupWindow popView;

    /**
     * Transaction id returned by deleteContact. onContactNotify acts on a delete result only when
     * the result's id equals this value.
     */
    private int taskId;

    /**
     * 性别图标ID
     **/
    private final int[] gender_id = {R.drawable.icon_head_left_small,
            R.drawable.icon_head_left_small_boy};

    /**
     * Extended profile. It holds the cached copy from installViews, is replaced by the server
     * result in OnUserExtInfoGot, and stays null while neither exists.
     */
    private UserProfileItem mUserProfileItem = null;
    /**
     * These two rows are visible only when the profile or base info belongs to a company the
     * current user is in and marks the user as a colleague.
     */
    private LinearLayout ll_pos_desc;
    private LinearLayout ll_work_goal;
    private TextView tv_pos_desc;
    private TextView tv_work_goal;

    /**
     * Message codes queued to the UI handler by refreshUI, onRefreshCropInfo and the favourite
     * callbacks, and read by MyHandleMsg. Each code must stay distinct.
     */
    private final int UPDATE_CORP_FAIL = 5;
    private final int UPDATE_CORP = 4;
    private final int COLLECT_STATE_CHANGE = 6;
    private final int DELETE_FAILED = 10;
    private final int ADD_FAILED = 12;
    private final int UPDATE_FINISH = 13;
    private final int UPDATE_FAIL = 14;
    /**
     * Remark name from the contact cache, cut like the other names. When it is not empty it is
     * preferred over ContactName for the avatar text.
     */
    private String showName;
    private SettingItemView mHisTask;
    /**
     * Admin switch row. installViews hides it, and onSettingItemClick and onSetAsAdmin flip its
     * checked state.
     */
    private SettingItemView user_set_as_admin;
    private TextView set_as_admin_tips;
    private boolean isInSameCorp = false; // 判断当前用户与查看联系人的信息是否在同一个企业【内部员工，同事】
    /**
     * Guard flag. While it is true, clicks on the admin row are ignored. It is raised when a
     * set-as-admin request is sent and cleared when onSetAsAdmin handles the answer.
     */
    private boolean setAdminClick = false;

    /**
     * Runs on the UI handler's thread and turns each queued code into view work. Codes with no
     * case here are dropped.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case UPDATE_CORP_FAIL:
                // Company info could not be loaded. Shows the network error and clears the rows
                // still showing the loading text.
                ToastUtil.designToast(this,
                        IMOApp.getApp().getString(R.string.error_occur), IMOApp
                                .getApp().getString(R.string.wrong_net), 0,
                        false);
                dealTimeOut();
                break;
            case DELETE_FAILED:
                ToastUtil.designToast(this, R.string.toast_cancelcollect_failed,
                        0, false);
                break;
            case ADD_FAILED:
                ToastUtil.designToast(this, R.string.toast_addcollect_failed, 0,
                        false);
                break;
            case UPDATE_CORP:
                // Company info arrived. Rereads the local company record for the current cid.
                initCropInfo(cid);
                break;
            case UPDATE_FINISH:
                // A server flag of 0 marks a deleted user, so the screen toasts and closes.
                // Otherwise it redraws from the new profile.
                if (mUserProfileItem != null
                        && mUserProfileItem.getUserBaseInfo().getFlag() == 0) {
                    Toast.makeText(
                            IMOApp.getApp(),
                            IMOApp.getApp().getString(
                                    R.string.toast_user_deleted),
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    initDataFromUserProfileItem();
                    // initDataFromUserProfileItem has just written the plain profile name over the
                    // header. This call puts the remark name back for contacts.
                    replaceRemarkName();
                }
                break;
            case UPDATE_FAIL:
                ToastUtil.designToast(this,
                        IMOApp.getApp().getString(R.string.error_occur), IMOApp
                                .getApp().getString(R.string.wrong_net), 0,
                        false);
                dealTimeOut();
                break;
            case COLLECT_STATE_CHANGE:
                // The favourite callbacks changed isCollected off this path, so the star is
                // redrawn here.
                refreshCollectState();
                break;
        }
    }

    /**
     * Clears only the rows that still hold the loading placeholder, so values already filled from
     * extras or caches are kept. The null checks cover messages that arrive after dispose has
     * dropped the views.
     */
    private void dealTimeOut() {
        if (mCompanyName != null
                && mCompanyName.getItemContentText().equals(
                getString(R.string.being_loaded))) {
            mCompanyName.setItemContentText("");
        }
        if (mPostion != null
                && mPostion.getItemContentText().equals(
                getString(R.string.being_loaded))) {
            mPostion.setItemContentText("");
        }
        if (mSign != null
                && mSign.getItemContentText().equals(
                getString(R.string.being_loaded))) {
            mSign.setItemContentText("");
        }
        if (mPhone != null
                && mPhone.getItemContentText().equals(
                getString(R.string.being_loaded))) {
            mPhone.setItemContentText("");
        }
    }

    private void getAdminState() {
        setAdminClick = true;
        CIdGenerator.GetNextId();
    }

    public void onGetSwitch(Integer ret, String errMsg, Integer reqId,
                            Integer switch_ret) {
    }

    /**
     * The order of steps matters. The layout and views come first, because receiveIntentData
     * writes into them. uid and cid must be known before the cache lookups, and cid must be final
     * before isUserInSameCorp and initCropInfo use it.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.outer_usersetting_activity);
        super.InitUIHandler();
        LogFactory.e(TAG, "EngineConst.uId = " + EngineConst.uId
                + "EngineConst.cId = " + EngineConst.cId);
        mCompanyName = (SettingItemView) findViewById(R.id.company);
        // Each detail row starts with the loading text, which dealTimeOut recognises and clears on
        // failure.
        mCompanyName.setItemContentText(getString(R.string.being_loaded));
        mPostion = (SettingItemView) findViewById(R.id.post);
        mPostion.setItemContentText(getString(R.string.being_loaded));
        mSign = (SettingItemView) findViewById(R.id.sign);
        mSign.setItemContentText(getString(R.string.being_loaded));
        mPhone = (SettingItemView) findViewById(R.id.phone);
        mPhone.setItemContentText(getString(R.string.being_loaded));
        mTaCard = (SettingItemView) findViewById(R.id.ta_card);
        mHisSchedule = (SettingItemView) findViewById(R.id.siv_schedule);
        mHisTask = (SettingItemView) findViewById(R.id.siv_task);
        mCompanyName.setItemLeftNameTextColor(getResources().getColor(
                R.color.default_text_color_gray_white));
        mCompanyName.setItemContentTextColor(getResources().getColor(
                R.color.default_text_color_light));

        mPostion.setItemLeftNameTextColor(getResources().getColor(
                R.color.default_text_color_gray_white));
        mPostion.setItemContentTextColor(getResources().getColor(
                R.color.default_text_color_light));
        mSign.setItemLeftNameTextColor(getResources().getColor(
                R.color.default_text_color_gray_white));
        mSign.setItemContentTextColor(getResources().getColor(
                R.color.default_text_color_light));
        mPhone.setItemLeftNameTextColor(getResources().getColor(
                R.color.default_text_color_gray_white));
        mPhone.setItemContentTextColor(getResources().getColor(
                R.color.default_text_color_light));

        user_set_as_admin = (SettingItemView) findViewById(R.id.set_as_admin);
        set_as_admin_tips = (TextView) findViewById(R.id.set_as_admin_tips);
        mTaCard.setItemLeftNameTextColor(getResources().getColor(
                R.color.default_text_color_gray_white));
        mHisSchedule.setItemLeftNameTextColor(getResources().getColor(
                R.color.default_text_color_gray_white));
        mHisTask.setItemLeftNameTextColor(getResources().getColor(
                R.color.default_text_color_gray_white));
        mOuterUserName = (TextView) findViewById(R.id.name);
        mOuterUserAccount = (TextView) findViewById(R.id.account);
        tv_creator = (TextView) findViewById(R.id.creator);
        mGenderImg = (ImageView) findViewById(R.id.gender);
        mHeaderImg = (ImageView) findViewById(R.id.header);
        mSendMsgBtn = (Button) findViewById(R.id.send_btn);
        mAddContactBtn = (Button) findViewById(R.id.add_contact_btn);
        btnAvChat = (Button) findViewById(R.id.btn_av_chat);
        ll_pos_desc = (LinearLayout) findViewById(R.id.ll_pos_desc);
        ll_work_goal = (LinearLayout) findViewById(R.id.ll_work_goal);
        tv_pos_desc = (TextView) findViewById(R.id.tv_pos_desc);
        tv_work_goal = (TextView) findViewById(R.id.tv_work_goal);
        mSendMsgBtn.setOnClickListener(this);
        mAddContactBtn.setOnClickListener(this);
        mTaCard.setOnClickListenerExt(this);
        mHisSchedule.setOnClickListenerExt(this);
        mHisTask.setOnClickListenerExt(this);
        mHeaderImg.setOnClickListener(this);
        btnAvChat.setOnClickListener(this);

        // Tapping the mobile number only records an analytics event. Long-press copying is set up
        // in registerEvents.
        mPhone.setItemContentTextOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.usrdetail_mobile_click));
            }
        });
        // Fills uid and cid. While they are unset, uid is 0 and the block below is skipped.
        receiveIntentData();
        CorpManager manager = IMOApp.getApp().getCorpManager();
        // A uid of 0 means the extra was missing, since getInt defaults to 0. Then no local data
        // is read and no server request is made.
        if (uid != 0) {
            UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager()
                    .getLocalUserBaseInfo(uid);
            mUserProfileItem = IMOApp.getApp().getUserManager()
                    .getUserExtInfo(uid, cid);

            // 获取企业id有2个渠道，如果都获取不到，就会造成获取不到用户详情，
            int tem_cid = cid;
            // Each fallback applies only while the current cid is not one of the user's companies.
            // For example, intent cid 0 and base info cid 88 (a member company) give 88, and the
            // profile check is then skipped. If no source passes, the profile's cid wins whenever
            // a profile exists.
            if (!manager.isUserInCorpByCid(tem_cid) && userBaseInfo != null) {
                tem_cid = userBaseInfo.getCid();

            }
            if (!manager.isUserInCorpByCid(tem_cid) && mUserProfileItem != null) {
                tem_cid = mUserProfileItem.getCid();
            }
            cid = tem_cid;

            // Must run after cid is final, because it compares cid with the current user's
            // company.
            isUserInSameCorp();

            // Starts a server fetch of the extended info. The answer arrives on OnUserExtInfoGot
            // through the binding in bindEvents.
            IMOApp.getApp().getUserManager()
                    .updateUserExtInfo(uid, Integer.MAX_VALUE);

            // Base info is applied first and the cached profile second, so profile values replace
            // base values where both exist.
            initDataFromUserInfo(userBaseInfo);
            initDataFromUserProfileItem();
        }

        mStoreImg = (ImageView) findViewById(R.id.store_img);
        // Strangers get an invisible star with no click listener until they are added.
        if (isStranger(uid)) {
            mStoreImg.setVisibility(View.INVISIBLE);
        } else {
            mStoreImg.setVisibility(View.VISIBLE);
            mStoreImg.setOnClickListener(this);
        }

        // Reads the cached favourite flag and paints the star to match.
        initCollectState();
        // Must be set before initTitleBar, which shows the right button only for contacts.
        isMyContact = IMOApp.getApp().getContactManager().isMyContact(uid);
        initTitleBar();

        LogFactory.e(TAG, "ISMYCONTACT=" + isMyContact + ",UID=" + uid);
        // The current user never sees the add button on their own profile.
        if (!isMyContact && uid != EngineConst.uId) {
            mAddContactBtn.setVisibility(View.VISIBLE);
        } else {
            mAddContactBtn.setVisibility(View.GONE);
        }

        // The admin row and its tips start hidden, and nothing in installViews shows them.
        user_set_as_admin.setVisibility(View.GONE);
        set_as_admin_tips.setVisibility(View.GONE);

        // These flags are only written to the log.
        AuthorityHelper helper = LocalCacheHelper.getLocalCacheInstance()
                .getAuthorityHepler();
        LoginCacheHelper loginHelper = LocalCacheHelper.getLocalCacheInstance()
                .getLoginHelper();
        LogFactory.e("detail", "NotifyCorpNewApply,isCreator="
                + helper.getIsCorpCreator() + " isAdmin="
                + loginHelper.getIsAdmin());
        // Runs after cid has been resolved. It replaces any company name from the intent, with an
        // empty string when the current user is not in that company.
        initCropInfo(cid);
        // Schedule and task entries are offered only for someone in the current user's company.
        if (isInSameCorp) {
            mHisSchedule.setVisibility(View.VISIBLE);
            mHisTask.setVisibility(View.VISIBLE);
        } else {
            mHisSchedule.setVisibility(View.GONE);
            mHisTask.setVisibility(View.GONE);
        }
    }

    /**
     * Every extra is optional, and a string is applied only when present. A name longer than 10
     * characters is cut, for example "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...". Missing "cid" or
     * "uid" read as 0, and with no extras at all both fields keep their values.
     */
    public void receiveIntentData() {
        Bundle data = getIntent().getExtras();

        if (data != null) {
            if (data.getString("name") != null) {
                ContactName = data.getString("name");
                if (ContactName.length() > 10) {
                    ContactName = ContactName.substring(0, 10) + "...";
                }
                mOuterUserName.setText(ContactName);
            }
            if (data.getString("corpName") != null) {
                corpName = data.getString("corpName");
                mCompanyName.setItemContentText(corpName);
            }

            if (data.getString("position") != null) {
                position = data.getString("position");
                mPostion.setItemContentText(position);
            }
            if (data.getString("phone") != null) {
                String mobile = data.getString("phone");
                setUserMobile(mobile);
            }
            cid = data.getInt("cid");
            uid = data.getInt("uid");
        }
    }

    /**
     * The remark name and avatar are reapplied on every resume, so a rename made in
     * ModifyContactNameActivity shows when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        replaceRemarkName();
        refreshHeadPic();
        // 查看自己的详情，不显示发起视频按钮
        if (uid == EngineConst.uId) {
            btnAvChat.setVisibility(View.GONE);
        } else {
            btnAvChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the cache has no contact, showName keeps its last value. The header changes only for
     * contacts with a non-null remark. A remark over 10 characters is cut, and an empty remark
     * falls back to the contact's full name without cutting.
     */
    private void replaceRemarkName() {
        Contact contact = IMOApp.getApp().getContactManager().getCacheContact(uid);
        if (contact != null) {
            showName = contact.getRemarkName();
        }
        LogFactory.e(TAG, "联系人备注为：" + showName);
        if (isMyContact && showName != null) {
            if (showName.length() > 10) {
                showName = showName.substring(0, 10) + "...";
            } else {
                if (showName.length() == 0) {
                    showName = IMOApp.getApp().getContactManager().getContactByUid(uid).getName();
                }
            }
            mOuterUserName.setText(showName);
        }
    }

    /**
     * The avatar text prefers the remark name over the intent name. A sex value of 1 draws the boy
     * variant, and missing base info counts as 0.
     */
    private void refreshHeadPic() {
        String bitmapText = ContactName;
        if (!TextUtils.isEmpty(showName)) {
            bitmapText = showName;
        }
        UserBaseInfo userBaseInfo = IMOApp.getApp().getUserManager()
                .getSingleUserBaseInfo(uid);
        int gender = 0;
        if (userBaseInfo != null)
            gender = userBaseInfo.getSex();
        boolean isBoy = (gender == 1);
        Bitmap bitmap = IMOLoadUserHeadPic.getInstance()
                .getUserHeadPicByUid(uid, this, bitmapText, isBoy);
        mHeaderImg.setImageBitmap(bitmap);
    }

    /**
     * Handles taps on the buttons, the avatar, the star and the two setting rows registered in
     * installViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:// 发起会话
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_detail_send_message_click));
                ToDialogueActivity();
                break;
            case R.id.header:
                // Opens the large avatar screen for this uid and cid.
                Intent intent = new Intent(this, UserHeadPic.class);
                intent.putExtra("filepath", "filepath");
                intent.putExtra("first", firstName);
                intent.putExtra("uid", uid);
                intent.putExtra("cid", cid);
                startActivity(intent);
                break;
            case R.id.store_img:
                // No favourite request is sent without a network. The user gets an error toast
                // instead.
                if (checkNetwork()) {
                    clickStore(v);
                } else {
                    ToastUtil.designToast(this, R.string.err, R.string.wrong_net, 0, false);
                }
                break;
            case R.id.btn_av_chat:
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.personal_information_video_call_click));

                // A device that cannot use the call service gets a toast and no call.
                if (!IMOApp.getApp().canUseMtcCall()) {
                    Toast.makeText(this, "您的手机暂不支持视频聊天！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The peer of the call is identified by the uid as text.
                String sPeer = Integer.toString(uid);
                String sUserName = IMOApp.getApp().getUserManager()
                        .getSelfName();
                String sPeerName;
                Contact c = IMOApp.getApp().getContactManager()
                        .getContactByUid(uid);
                // The peer name is the remark name when it is not empty. Otherwise base info is
                // looked up, with the company only when cid is positive. If no base info exists,
                // the switch exits and no call starts.
                if (c == null || c.getRemarkName() == null
                        || "".equals(c.getRemarkName())) {
                    UserBaseInfo ubi;
                    if (cid <= 0) {
                        ubi = IMOApp.getApp().getUserManager()
                                .getSingleUserBaseInfo(uid);
                    } else {
                        ubi = IMOApp.getApp().getUserManager()
                                .getSingleUserBaseInfo(cid, uid);
                    }
                    if (ubi != null) {
                        sPeerName = ubi.getName();
                    } else {
                        break;
                    }
                } else {
                    sPeerName = c.getRemarkName();
                }
                // No call is placed to oneself, and none while the floating call window reports it
                // is showing.
                if (EngineConst.uId != uid) {
                    if (FloatWindowService.sIsShow) {
                        Toast.makeText(this, "正在视频聊天，无法再发起！", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    try {
                        MtcCallDelegate.call(sPeer, sUserName, sPeerName, true);
                    } catch (Exception e) {
                        Toast.makeText(this, "视频聊天意外终止！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            case R.id.add_contact_btn:
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_detail_add_to_contact_click));

                // addContact takes a map from uid to a string, here empty. The waiting dialog
                // stays up until onContactNotify receives an add result.
                Map<Integer, String> s = new HashMap<Integer, String>();
                s.put(uid, "");
                IMOApp.getApp().getContactManager().addContact(s);
                ShowWaitingDialog(getResources().getString(R.string.waiting));
                break;
            default:
                break;
        }
    }

    /**
     * Sets the title and back button. The right button opens a popup with the rename and delete
     * actions, and it is visible only for contacts.
     */
    private void initTitleBar() {
        int mTResIds = R.string.phonebook_corpcontactlist_detail;
        mTitleBar.initDefaultTitleBar("", resources.getString(mTResIds));
        mTitleBar.setLeftBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isMyContact) {
            mTitleBar.setRightVisible();
        } else {
            mTitleBar.setRightGone();

        }
        mTitleBar.setTitleBarRightBtnDrawable(R.drawable.group_setting_selector);
        mTitleBar.setRightBtnLayoutParams(
                getResources().getDimensionPixelSize(
                        R.dimen.titlebar_leftbtn_height_recent),
                getResources().getDimensionPixelSize(
                        R.dimen.titlebar_leftbtn_width_recent));
        mTitleBar.setRightBtnListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_detail_more_sign_click));

                // Builds the popup once. It is rebuilt only after dismisspopView has cleared it.
                if (popView == null) {
                    View contentView = View.inflate(mContext,
                            R.layout.contactsdetail_btn_more, null);
                    popView = new PopupWindow(contentView, Functions.dp2px(150),
                            Functions.dp2px(100));
                    // A background drawable lets the outside-touch setting dismiss the popup.
                    popView.setBackgroundDrawable(new ColorDrawable(0));
                    popView.setFocusable(true);
                    popView.setOutsideTouchable(true);
                    TableRow tr_setname = (TableRow) contentView.findViewById(R.id.tr_setname);
                    TableRow tr_delete = (TableRow) contentView.findViewById(R.id.tr_delete);
                    tr_setname.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IMOApp.getApp().reportEvent2Umeng("client_event",
                                    Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_detail_more_sign_set_note_name_click));

                            dismisspopView();
                            Intent intent = new Intent(ContactDetailActivity.this, ModifyContactNameActivity.class);
                            intent.putExtra("uId", uid);
                            startActivity(intent);
                        }
                    });

                    tr_delete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IMOApp.getApp().reportEvent2Umeng("client_event",
                                    Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_detail_more_sign_delete_click));

                            dismisspopView();
                            final ConfirmCancleDialog dialog = new ConfirmCancleDialog(ContactDetailActivity.this,
                                    mContext.getResources().getString(R.string.cancel));
                            // The confirm text names whatever the header currently shows, remark
                            // or profile name.
                            String diaContent = String.format(IMOApp.getApp().getString(R.string.toast_del), mOuterUserName.getText().toString());
                            dialog.setDialogMsg(diaContent);
                            dialog.setConfirmText(mContext.getResources().getString(R.string.delete_ok));
                            dialog.setCancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            dialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deletion is asynchronous. The returned id is kept so
                                    // onContactNotify can tell this request's result from others.
                                    taskId = IMOApp.getApp().getContactManager().deleteContact(uid);
                                    LogFactory.d(TAG, "删除联系人: " + mOuterUserName.getText().toString());
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                // The popup is right-aligned to the button, 4dp past its edge, and placed just
                // below it. For example, a button at x=900 that is 120px wide, a popup 450px wide
                // and 4dp=12px give x=900-450+120+12=582, so the popup's right edge is at 1032.
                if (!popView.isShowing()) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    popView.showAtLocation(mTitleBar, Gravity.NO_GRAVITY, location[0] - popView.getWidth() + v.getWidth() + Functions.dp2px(4), location[1] + v.getHeight());
                }
            }
        });
    }

    /**
     * Shows a waiting dialog and calls remove or add depending on isCollected. Success flips
     * isCollected and queues COLLECT_STATE_CHANGE to repaint the star. Failure queues a failure
     * toast. A timeout only hides the dialog and toasts, and the flag stays unchanged.
     */
    private void clickStore(View v) {
        ShowWaitingDialog("");
        if (isCollected) {// 取消收藏
            IMOApp.getApp().getCollectContactManager().deleteCollectContact(uid, 0, new IDeleteCollectListener() {

                @Override
                public void onTimeOut(int uId, int cId) {
                    HideWaitingDialog();
                    ToastUtil.designToast(ContactDetailActivity.this, R.string.err, R.string.wrong_net, 0, false);
                }

                @Override
                public void onFail(int uId, int cId, int retCode, String errMsg) {
                    LogFactory.e(TAG, "取消收藏失败");
                    HideWaitingDialog();
                    getMyUIHandler().sendEmptyMessage(DELETE_FAILED);
                }

                @Override
                public void onDelete(int uId, int cId) {
                    HideWaitingDialog();
                    LogFactory.e(TAG, "取消收藏该联系人");
                    isCollected = false;
                    getMyUIHandler().sendEmptyMessage(COLLECT_STATE_CHANGE);
                }
            });
        } else {// 添加收藏
            IMOApp.getApp().getCollectContactManager().addCollectContact(uid, 0, new IAddCollectListener() {

                @Override
                public void onTimeOut(int uId, int cId) {
                    HideWaitingDialog();
                    ToastUtil.designToast(ContactDetailActivity.this, R.string.err, R.string.wrong_net, 0, false);
                }

                @Override
                public void onFail(int uId, int cId, int retCode, String errMsg) {
                    LogFactory.d(TAG, "添加收藏失败");
                    HideWaitingDialog();
                    getMyUIHandler().sendEmptyMessage(ADD_FAILED);
                }

                @Override
                public void onAddCollect(int uId, int cId) {
                    HideWaitingDialog();
                    LogFactory.e(TAG, "添加收藏该联系人");
                    isCollected = true;
                    getMyUIHandler().sendEmptyMessage(COLLECT_STATE_CHANGE);
                }
            });
        }
    }

    /**
     * Takes the favourite flag from the collect manager's local state, then paints the star.
     */
    private void initCollectState() {
        isCollected = IMOApp.getApp().getCollectContactManager()
                .isCollectUser(uid);
        refreshCollectState();
    }

    /**
     * Pressed background for a favourite and normal background otherwise, chosen only from
     * isCollected.
     */
    private void refreshCollectState() {
        if (isCollected) {
            mStoreImg.setBackgroundResource(R.drawable.store_select_bg_pressed);
        } else {
            mStoreImg.setBackgroundResource(R.drawable.store_select_bg_nomal);
        }
    }

    /**
     * Receives contact events from the contact manager. Result type 2 is a deletion and type 4 is
     * an addition, and other types are ignored.
     */
    public void onContactNotify(ContactNoticeInfo info) {
        // 类型2：删除联系人
        if (info != null && (info.getResult().getType() == 2)) {
            DeleteContactResult d;
            d = (DeleteContactResult) info.getResult();
            if (d == null) {
                LogFactory.e(TAG,
                        "onContactNotify,delete_contact,error!result = null");
                return;
            }
            // Acts only on the deletion this screen started. When the profile is known, the
            // matching new-contacts entry is also removed by mobile account, and then the screen
            // closes. A failed deletion leaves the screen as it is.
            if ((info.getResult().getTransId() == taskId)) {
                // On success, the "new contacts" row is removed by mobile account when
                // mUserProfileItem is known, and then the screen closes.
                if (d.isSuccess()) {
                    if (mUserProfileItem != null) {
                        String mobile = mUserProfileItem.getUserBaseInfo()
                                .getMobileAccount();
                        IMOApp.getApp().getContactManager()
                                .deleteNewContactsFromDb(mobile);
                    }
                    finish();
                }
            }
        }

        // 类型4：添加联系人
        if (info != null && (info.getResult().getType() == 4)) {
            // Add results are used without comparing a transaction id.
            final AddContactResult result = (AddContactResult) info.getResult();
            if (result == null) {
                LogFactory.e(TAG,
                        "onContactNotify,add_contact,error!result = null");
                return;
            }
            // runOnUiThread puts the view changes on the UI thread, and runs them at once when
            // already there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HideWaitDialog();
                    boolean isSuccess = result.isSuccess();
                    LogFactory.e(TAG, "onContactNotify,isSuccess="
                            + isSuccess);
                    // On success the screen switches to the contact layout: no add button, a
                    // visible title-bar right button and a clickable star.
                    if (isSuccess) {
                        ToastUtil.designToast(ContactDetailActivity.this, R.string.add_success, "", 0, true);
                        mAddContactBtn.setVisibility(View.GONE);
                        mTitleBar.setRightVisible();
                        mStoreImg.setVisibility(View.VISIBLE);
                        mStoreImg.setOnClickListener(ContactDetailActivity.this);
                    } else {
                        ToastUtil.designToast(ContactDetailActivity.this, R.string.add_fail, "", 0, false);
                    }
                }
            });
        }
    }

    /**
     * Always clears the reference, even when the popup was not showing, so the next right-button
     * tap builds a new popup.
     */
    public void dismisspopView() {
        if (popView != null && popView.isShowing()) {
            popView.dismiss();
        }
        popView = null;
    }

    /**
     * The parameter hides the field. The company name comes only from the local company cache and
     * only when the current user is in that company. Otherwise the row is emptied, and a missing
     * local record leaves the text unchanged.
     */
    private void initCropInfo(int cid) {
        if (IMOApp.getApp().getCorpManager().isUserInCorpByCid(cid)) {
            CorpMaskItem corpMaskItem = IMOApp.getApp().getCorpManager().getLocalCorpInfo(cid);
            if (corpMaskItem != null) {
                mCompanyName.setItemContentText(corpMaskItem.getCn_name());
            }
        } else {
            mCompanyName.setItemContentText("");
        }
    }

    /**
     * 设置联系人详细信息
     **/
    private void initDataFromUserProfileItem() {

        // The mobile row is written twice: first with the raw number, then by setEmployeeProfile,
        // which applies the privacy flag and so decides what is shown.
        if (mUserProfileItem != null) {
            mPostion.setItemContentText(mUserProfileItem.getShowPosDetail(
                    IMOApp.getApp().getCorpTreeManager()
                            .getAllHasChildHideDepts()));
            LogFactory.e(TAG,
                    "initDataFromUserProfileItem() -- mUserProfileItem : "
                            + mUserProfileItem + "sign : "
                            + mUserProfileItem.getSign() + "，uid = " + uid
                            + "，cid = " + cid);
            mSign.setItemContentText(mUserProfileItem.getSign());
            String mobile = mUserProfileItem.getMobile();
            setUserMobile(mobile);
            setEmployeeProfile(mUserProfileItem);

            String user_account = mUserProfileItem.getUser_account();
            String corp_account = mUserProfileItem.getCorp_account();
            String str;
            // Account text rules: both parts empty gives "", an empty company part gives the user
            // part alone, and otherwise "user@corp", for example "u1" and "c1" give "u1@c1". An
            // empty user part with company "c1" gives "@c1".
            if (TextUtils.isEmpty(user_account) && TextUtils.isEmpty(corp_account)) {
                str = "";
            } else if (TextUtils.isEmpty(corp_account)) {
                str = user_account;
            } else {
                str = user_account + "@" + corp_account;
            }
            mOuterUserAccount.setText(str);

            // The header name is cut to 10 characters, but the full name is passed for the avatar
            // text below.
            String mName = mUserProfileItem.getName();
            if (mName.length() > 10) {
                mName = mName.substring(0, 10) + "...";
            }

            mOuterUserName.setText(mName);
            boolean isboy = mUserProfileItem.getUserBaseInfo().isBoy();
            Bitmap bitmap = IMOLoadUserHeadPic.getInstance()
                    .getUserHeadPicByUid(uid, this, mUserProfileItem.getName(),
                            isboy);
            mHeaderImg.setImageBitmap(bitmap);
            if (mUserProfileItem.getGender() == 1) {
                mGenderImg.setImageResource(gender_id[1]);
            } else {
                mGenderImg.setImageResource(gender_id[0]);
            }

            // The company row is emptied when the profile's company is not one of the current
            // user's. The description rows are shown only for colleagues in a member company.
            if (!IMOApp.getApp().getCorpManager().isUserInCorpByCid(mUserProfileItem.getCid())) {
                mCompanyName.setItemContentText("");
                ll_pos_desc.setVisibility(View.GONE);
                ll_work_goal.setVisibility(View.GONE);
            } else {
                if (mUserProfileItem.isColleague()) {
                    ll_pos_desc.setVisibility(View.VISIBLE);
                    ll_work_goal.setVisibility(View.VISIBLE);
                } else {
                    ll_pos_desc.setVisibility(View.GONE);
                    ll_work_goal.setVisibility(View.GONE);
                }
            }
            // Both texts are set whether or not their rows are visible.
            tv_pos_desc.setText(mUserProfileItem.getPos_desc());
            tv_work_goal.setText(mUserProfileItem.getWork_goal());
        }
    }

    /**
     * 设置手机号码，超过15位时截断显示
     **/
    private void setUserMobile(String mobile) {
        // Null or empty values are passed through as they are. A number longer than 15 characters
        // keeps its first 14 characters plus "...", for example a 16-digit number shows 14 digits
        // and "...". A number of exactly 15 characters is shown whole.
        if (TextUtils.isEmpty(mobile)) {
            mPhone.setItemContentText(mobile);
        } else {
            String s;
            s = mobile;
            if (mobile.length() > 15) {
                s = mobile.subSequence(0, 14) + "...";
            }
            mPhone.setItemContentText(s);
        }
    }

    /**
     * 根据UserBaseInfo设置用户详细信息数据
     **/
    private void initDataFromUserInfo(UserBaseInfo userInfo) {
        // Null base info changes nothing. The account row is written only when the viewed user's
        // cid is a member company and its company account is found locally. Here the name is cut
        // before it becomes the avatar text.
        if (userInfo != null) {
            setUserMobile(userInfo.getMobile());
            if (IMOApp.getApp().getCorpManager().isUserInCorpByCid(cid)) {
                String account = IMOStorage.getInstance().findCorpAccountByCid(cid);
                if (!TextUtils.isEmpty(account)) {
                    String str = userInfo.getUser_account() + "@" + account;
                    mOuterUserAccount.setText(str);
                }
            }
            String mName = userInfo.getName();
            if (mName.length() > 10) {
                mName = mName.substring(0, 10) + "...";
            }
            mOuterUserName.setText(mName);
            boolean isboy;
            if (userInfo.getSex() == 1)
                isboy = true;
            else
                isboy = false;
            Bitmap bitmap = IMOLoadUserHeadPic.getInstance()
                    .getUserHeadPicByUid(uid, this, mName, isboy);
            mHeaderImg.setImageBitmap(bitmap);
            // After drawing the generated avatar, asks loadImage for the stored picture of this
            // uid and cid.
            IMOLoadUserHeadPic.getInstance().loadImage(mHeaderImg, uid, cid);

            if (userInfo.getSex() == 1) {
                mGenderImg.setImageResource(gender_id[1]);
            } else {
                mGenderImg.setImageResource(gender_id[0]);
            }
            // Same visibility rule as in initDataFromUserProfileItem, but based on the base info's
            // company and colleague flag.
            if (!IMOApp.getApp().getCorpManager().isUserInCorpByCid(userInfo.getCid())) {
                ll_pos_desc.setVisibility(View.GONE);
                ll_work_goal.setVisibility(View.GONE);
            } else {
                if (userInfo.isColleague()) {
                    ll_pos_desc.setVisibility(View.VISIBLE);
                    ll_work_goal.setVisibility(View.VISIBLE);
                } else {
                    ll_pos_desc.setVisibility(View.GONE);
                    ll_work_goal.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Long-pressing a detail row copies its current text. Each listener returns false, so the long
     * press is not reported as consumed.
     */
    @Override
    protected void registerEvents() {
        if (mCompanyName != null) {
            mCompanyName.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Functions.copyInfo(ContactDetailActivity.this,
                            mCompanyName.getItemContentText());
                    return false;
                }
            });
        }
        if (mPostion != null) {
            mPostion.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Functions.copyInfo(ContactDetailActivity.this,
                            mPostion.getItemContentText());
                    return false;
                }
            });
        }

        if (mSign != null) {
            mSign.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Functions.copyInfo(ContactDetailActivity.this,
                            mSign.getItemContentText());
                    return false;
                }
            });
        }

        if (mPhone != null) {
            mPhone.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    IMOApp.getApp().reportEvent2Umeng("client_event",
                            Functions.getUmengCustomId(CommonConst.UmengEvent.usrdetail_mobile_longpress));

                    Functions.copyInfo(ContactDetailActivity.this,
                            mPhone.getItemContentText());
                    return false;
                }
            });
        }


        // Opens the position description screen with the profile's text, or "" when no profile is
        // loaded.
        ll_pos_desc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PosDescActivity.class);
                intent.putExtra("uid", uid);
                String desc = "";
                if (mUserProfileItem != null) {
                    desc = mUserProfileItem.getPos_desc();
                }
                intent.putExtra("pos_desc", desc);
                startActivity(intent);
            }
        });

        // Opens the work goal screen the same way, with the profile's goal or "".
        ll_work_goal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WorkGoalActivity.class);
                intent.putExtra("uid", uid);
                String desc = "";
                if (mUserProfileItem != null) {
                    desc = mUserProfileItem.getWork_goal();
                }
                intent.putExtra("work_goal", desc);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取联系人详细信息的结果处理
     **/
    public void OnUserExtInfoGot(UserProfileItem[] items, Integer nRetCode,
                                 Integer taskId) {
        if (items.length > 0 && items[0] != null && items[0].getUid() == uid) {
            // A non-zero return code shows the error and clears the leftover loading text.
            if (nRetCode != 0) {// 获取详细信息失败
                refreshUI(UPDATE_FAIL);
            } else {
                mUserProfileItem = items[0];
                // The server's cid replaces the resolved one. For a member company a refresh is
                // requested, and it comes back through onRefreshCropInfo as UPDATE_CORP.
                cid = mUserProfileItem.getCid();
                if (IMOApp.getApp().getCorpManager()
                        .isUserInCorpByCid(cid)) {
                    IMOApp.getApp().getCorpManager()
                            .updateCorpInfo(cid);
                }
                refreshUI(UPDATE_FINISH);
                // A non-empty mobile from the server is written to local storage.
                String mobile = mUserProfileItem.getMobile();
                if(!TextUtils.isEmpty(mobile)) {
                    IMOStorage.getInstance().updateUserBaseInfoMoblie(uid,
                            mUserProfileItem.getMobile());
                }
            }
        }
    }

    /**
     * Draws any non-null bitmap, with rounded corners of radius 12 on white, into the ImageView
     * carried by the event. A null bitmap is ignored.
     */
    @SuppressWarnings("unused")
    public void onRefreshHeadIcon(Integer uid, Integer cid, ImageView iv,
                                  Bitmap bt, Integer loadRet) {
        if (bt != null) {
            iv.setImageBitmap(ImageUtil.generateRoundCornerBitmap(bt, 12.0F, Color.WHITE));
        }
    }

    /**
     * Queues the code on the UI handler, which passes it to MyHandleMsg on the handler's thread.
     */
    public void refreshUI(Integer what) {
        this.getMyUIHandler().obtainMessage(what).sendToTarget();
    }

    /**
     * 刷新企业信息
     **/
    public void onRefreshCropInfo(Integer what, Integer cid) {
        if (what == 0) {
            this.getMyUIHandler().obtainMessage(UPDATE_CORP).sendToTarget();
        }
    }

    /**
     * Setting-row clicks. The admin case asks for confirmation, and the checked state picks the
     * message: checked asks to set admin, unchecked asks to cancel.
     */
    @Override
    public void onSettingItemClick(View view) {
        switch (view.getId()) {
            case R.id.set_as_admin:
                if (!setAdminClick) {
                    boolean nowState = user_set_as_admin.isChecked();
                    int confirmStringId = R.string.confirm_set_admin;
                    if (nowState) {
                        confirmStringId = R.string.confirm_set_admin;
                    } else {
                        confirmStringId = R.string.confirm_cancel_admin;
                    }
                    final ConfirmCancleDialog dialog = new ConfirmCancleDialog(
                            mContext, getResources().getString(R.string.cancel));
                    dialog.setDialogMsg(getResources().getString(
                            confirmStringId));
                    dialog.setConfirmText(getResources()
                            .getString(R.string.ok));
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The guard stays raised until onSetAsAdmin answers. The request
                            // carries the current user's company and id, then the target's company
                            // and id.
                            setAdminClick = true;
                            dialog.dismiss();
                            ShowWaitingDialog("");
                            int reqBizId = CIdGenerator.GetNextId();
                            IMOApp.getApp()
                                    .getCoprBizManager()
                                    .SetAsAdmin(EngineConst.cId,
                                            EngineConst.uId, cid, uid, reqBizId);
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Cancel flips the switch back. The guard is raised around the flip so
                            // it is not taken for a new user click.
                            setAdminClick = true;
                            boolean old = user_set_as_admin.isChecked();
                            user_set_as_admin.initCheckedState(!old);
                            setAdminClick = false;
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.ta_card:
                ToCardActivity();
                break;
            case R.id.siv_task://查看他的周任务
                IMOApp.getApp().reportEvent2Umeng("client_event",
                        Functions.getUmengCustomId(CommonConst.UmengEvent.task_userinfo_viewtask_click));

                // The task screen needs a real uid and a displayed name, otherwise the tap does
                // nothing.
                if (uid == -1 || TextUtils.isEmpty(mOuterUserName.getText().toString()))
                    return;
                Intent intent = new Intent(this, OtherTasksActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("uid", uid);
                intent.putExtra("name", mOuterUserName.getText().toString());
                startActivity(intent);
                break;
            case R.id.siv_schedule://查看日程
                gotoSchedulesActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the schedule screen with this user's company, id and displayed name.
     */
    private void gotoSchedulesActivity() {
        IMOApp.getApp().reportEvent2Umeng("client_event",
                Functions.getUmengCustomId(CommonConst.UmengEvent.schedule_viewing_schedule));

        Intent intent = new Intent(this, SchedulesActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("uid", uid);
        intent.putExtra("name", mOuterUserName.getText().toString());
        startActivity(intent);
    }

    /**
     * On success it clears the guard and confirms. On failure it flips the switch back and shows
     * the manager's message for the code, or the network message when that message is empty. The
     * guard is cleared on both paths.
     */
    public void onSetAsAdmin(Integer ret, String errMsg, Integer reqId) {
        HideWaitingDialog();
        if (ret == 0) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setAdminClick = false;
                    ToastUtil.designToast(ContactDetailActivity.this, getResources()
                            .getString(R.string.group_set_success), "", 0, true);
                }
            });

        } else {
            final int retCode = ret;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    boolean old = user_set_as_admin.isChecked();
                    user_set_as_admin.initCheckedState(!old);
                    String msg1 = IMOApp.getApp().getCoprBizManager()
                            .getCommonErrMsg(retCode);
                    ToastUtil.designToast(mContext, mContext.getResources().getString(R.string.err), TextUtils.isEmpty(msg1) ? mContext
                            .getResources().getString(R.string.wrong_net)
                            : msg1, 0, false);
                    setAdminClick = false;
                }
            });

        }
    }

    /**
     * Opens the QR card screen. The cached extended profile for uid and cid is handed over through
     * the handle from ObjectStore's store, not through intent extras.
     */
    private void ToCardActivity() {
        new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        bundle.putInt("uid", uid);
        bundle.putString("name", ContactName);

        QRCodeInfoActivity.start2(mContext, ObjectStore.getInstance().store(IMOApp.getInstance().getUserManager().getUserExtInfo(uid, cid)));
    }

    /**
     * 跳转到对话界面
     */
    private void ToDialogueActivity() {
        // Chat type 1 with the user's cid and uid in a bundle.
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        bundle.putInt("uid", uid);
        mIntent.putExtras(bundle);
        mIntent.setClass(this, ChatActivity.class);
        mIntent.putExtra("chatType", 1);
        startActivity(mIntent);
    }

    private Bitmap getUserHeadPic(int uid, int cid) {
        return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
    }

    /**
     * 显示联系电话
     */
    private void setEmployeeProfile(UserProfileItem employeeProfileItem) {
        // The mobile is shown only when the privacy flag allows it, and "" is shown otherwise.
        if (isShowMobile(employeeProfileItem.getPrivacy_flag())) {
            setUserMobile(employeeProfileItem.getMobile());
        } else {
            setUserMobile("");
        }
    }

    /**
     * 根据隐私标识，判断联系电话是否显示
     */
    private boolean isShowMobile(int privacy_flag) {
        // Flag 0 always shows the number. Flag 1 shows it only when the viewed user's cid equals
        // the current user's company, for example 5 and 5 show it while 7 and 5 hide it. Any other
        // flag hides it.
        return (privacy_flag == 0)
                || (privacy_flag == 1 && (cid == EngineConst.cId));
    }

    @Override
    protected void bindEvents() {
        // Each handler is named by a string, so these strings and the public method names must
        // change together.
        IMOApp.getApp().getUserManager().evt_OnGetUsersInfoExt.Bind(this,
                "OnUserExtInfoGot");
        CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.Bind(this,
                "onRefreshHeadIcon");
        IMOApp.getApp().getCorpManager().evt_OnGetCropInfo.Bind(this,
                "onRefreshCropInfo");
        IMOApp.getApp().getCoprBizManager().evt_onSetAsAdmin.Bind(this,
                "onSetAsAdmin");
        IMOApp.getApp().getCoprBizManager().evt_onGetSwitch.Bind(this, "onGetSwitch");
        IMOApp.getApp().getContactManager().evt_onContactNotify
                .Bind(this, "onContactNotify");
    }

    /**
     * Removes every binding made in bindEvents, one line each.
     */
    @Override
    protected void unBindEvents() {
        IMOApp.getApp().getUserManager().evt_OnGetUsersInfoExt
                .UnBind(this);
        CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.UnBind(this);
        IMOApp.getApp().getCorpManager().evt_OnGetCropInfo
                .UnBind(this);
        IMOApp.getApp().getCoprBizManager().evt_onSetAsAdmin
                .UnBind(this);
        IMOApp.getApp().getCoprBizManager().evt_onGetSwitch.UnBind(this);
        IMOApp.getApp().getContactManager().evt_onContactNotify
                .UnBind(this);
    }

    private void isUserInSameCorp() {
        LogFactory.e(TAG, "isUserInSameCorp() : cid = " + cid + ",EngineConst.cId = " + EngineConst.cId);
        // This check can only set the flag to true, so any other company keeps its earlier value,
        // false by default.
        if (EngineConst.cId == Integer.MAX_VALUE) {
            isInSameCorp = false; // 只是个人用户，所有联系人都是外部联系人
        } else {
            if (cid == EngineConst.cId) { // 内部联系人，同一个公司-->同事
                isInSameCorp = true;
            }
        }
    }

    private void showWaringDialog(String waring) {
        // Single-button dialog showing the given text with an OK button.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setDialogMsg(waring);
        confirmDialog.setConfirmText(getResources().getString(R.string.ok));
        confirmDialog.show();
    }

    /**
     * 是否是陌生人
     */
    private boolean isStranger(int uid) {
        // Asks the user manager whether this uid counts as a stranger. installViews uses the
        // answer to hide the star.
        return IMOApp.getApp().getUserManager().isStranger(uid);
    }

    private boolean checkNetwork() {
        // Network check done before any favourite request.
        return ConnectUtil.isNetworkAvailable(this);
    }

    /**
     * Drops the view references after the base cleanup. The null checks in dealTimeOut and
     * registerEvents guard against this.
     */
    @Override
    protected void dispose() {
        super.dispose();
        if (mCompanyName != null) {
            mCompanyName = null;
        }
        if (mPostion != null) {
            mPostion = null;
        }
        if (mSign != null) {
            mSign = null;
        }
        if (mPhone != null) {
            mPhone = null;
        }
        if (mTaCard != null) {
            mTaCard = null;
        }
        if (mSendMsgBtn != null) {
            mSendMsgBtn = null;
        }
        if (mOuterUserName != null) {
            mOuterUserName = null;
        }
        if (mOuterUserAccount != null) {
            mOuterUserAccount = null;
        }
        if (mGenderImg != null) {
            mGenderImg = null;
        }
        if (mHeaderImg != null) {
            mHeaderImg = null;
        }
        if (user_set_as_admin != null)
            user_set_as_admin = null;
        if (set_as_admin_tips != null)
            set_as_admin_tips = null;
    }

}
