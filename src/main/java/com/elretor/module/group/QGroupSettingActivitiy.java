/*
 * Shows and edits the settings of one chat group, identified by the int extra "which" in the
 * starting intent. onCreate reads the group's saved info, its message-receive setting and its
 * stick flag from ChatDataManager, fills the SettingItemView rows, and lets only the owner or a
 * manager edit the name, announcement and invitations. Network results and group events arrive
 * through the delegates bound in bindEvents; each callback filters by group id or transaction id
 * and posts a message code that MyHandleMsg applies to the views. settingTransId, settingDone and
 * receiveEnabled together allow only one receive-setting request at a time. A
 * "kill_qgroup_setting_activity" broadcast closes the screen through the same handler.
 */
package com.elretor.module.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.corp.QGroupManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.chatrecord.GroupChatRecordSearchBgActivity;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.GroupInviteAction;
import com.elretor.module.workmeeting.WorkMeetingRecodeActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CommonOutPacket;
import com.elretor.network.packet.QGroupExitInPacket;
import com.elretor.network.packet.QGroupShortPacket;
import com.elretor.database.CacheTableType;
import com.elretor.database.ChatDataManager;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IdGenerator;
import com.elretor.task.IntPair;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.GroupEventFormatter;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ToastUtil;
import com.elretor.util.DialogUtils;
import com.elretor.view.SettingItemView;
import com.elretor.view.WaitingDialog2;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Settings screen for one group; it is also the click listener for every SettingItemView row, so
 * row clicks from several views all land in onSettingItemClick and are told apart by view id.
 */
public class QGroupSettingActivitiy extends AbsBaseActivity implements
        SettingItemView.SettingItemClickListener {
    private Intent intent;                      // 带过来的参数
    private SettingItemView groupInfoItem;
    private SettingItemView usersItem;            //群组成员
    private SettingItemView manageUsersItem;            //管理群组成员
    private SettingItemView receiveItem;          //群消息接收
    private SettingItemView topItem;            //聊天置顶
    private SettingItemView findChatItem;        //搜索聊天记录
    private SettingItemView fileManagementItem;  //群文件管理
    private SettingItemView workMeetingItem;     //会议纪要
    private SettingItemView deleteRecordItem;
    private LinearLayout inviteContactLayout;   //新成员邀请布局
    private View inviteContactLine;             //新成员邀请布局 分割线
    private SettingItemView quitItem;             //退出群按钮
    private SettingItemView nameItem;             //群名称
    private SettingItemView codeItem;             //群号
    private SettingItemView announceItem;         //群公告
    /**
     * Stays 0 until loadGroupInfo reads a code; the code row is filled only when the value is
     * non-zero, and the quit dialog prints it either way.
     */
    private int groupNumber = 0;              //群号
    private String groupName;                    //群名称
    private QGroupManager qGroupManager;          //群管理
    private QGroupSettingActivitiy.KillReceiver killReceiver;  //关闭群设置界面广播
    private ImageView chatFileRedPoint;         //群文件管理 红点显示
    private LinearLayout qrCodeLayout;           //二维码图片按钮
    /**
     * Set by loadGroupInfo when the group's owner cid and uid both equal this user's selfCid and
     * selfUid.
     */
    boolean isOwner = false;
    /**
     * Set to true by updateManagerState when this user's cid/uid pair appears in members; an empty
     * or null list sets it to false.
     */
    private boolean isManager = false;
    /**
     * Holds IntPair entries (first is the cid, second the uid), reloaded from QGroupManager only
     * when a member-change event arrives.
     */
    private List members;
    /**
     * Boxed id from the intent extras; comparisons with int values such as packet.getQgroupId()
     * unbox it.
     */
    Integer groupId;
    private final String TAG = "QGroupSettingActivitiy";
    QGroupInfoDto groupInfo;
    /**
     * Member count shown as "N人"; 0 is treated as unknown, so the rows keep their old text while
     * it is 0.
     */
    private int userCount = 0; // 用户数目

    /**
     * Message codes posted by the network and event callbacks and dispatched by MyHandleMsg; each
     * value must stay distinct from the others.
     */
    private final int msgMembersChanged = 0;
    private final int msgQuitSuccess = 1;
    private final int msgQuitFail = 2;
    private final int msgDestroySuccess = 3;
    private final int msgDestroyTimeout = 4;
    private final int msgSettingDone = 5;
    private final int msgSettingFail = 6;
    private final int msgFinish = 7;
    private final int msgSettingTimeout = 8;
    private final int msgGroupDismissed = 9;
    private final int msgAnnounceChanged = 10;
    private final int msgGroupInfoChanged = 11;
    Dialog chatRecordDialog;
    private WaitingDialog2 waitingDialog;

    private int lastBizCode;
    AlertDialog quitDialog;
    /**
     * Holds the id returned by the group-setting read request sent in every onResume.
     */
    private int settingId = -1;             //读取群设置的请求Id
    /**
     * Transaction id of the last 20103 receive-setting request; results and timeouts are accepted
     * only when their id equals this value.
     */
    private int settingTransId;
    // 是否接收群消息
    private static boolean receiveMessage = false;

    /**
     * Set once a successful result arrives, so that a timeout reported afterwards for the same
     * request does not roll the switch back.
     */
    private boolean settingDone = false;

    /**
     * Gate that allows one receive-setting request at a time: cleared when a request is sent, set
     * again by the success, failure or timeout handling.
     */
    private boolean receiveEnabled = true;

    /**
     * Compared with the transaction id of destroy results and with the sequence id of timed-out
     * packets with command 8019 or 8015.
     */
    int transId;

    /**
     * Unregisters the receiver that onCreate registered; the two calls must stay paired, because
     * unregistering a receiver that is not registered throws.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(killReceiver);
        super.onDestroy();
    }

    /**
     * Order matters: groupId must be read before any loader runs, because loadTopSetting,
     * loadReceiveSetting and refreshView all key their lookups on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readGroupIdFromIntent();
        setupTitleBar();
        InitUIHandler();
        setContentView(R.layout.group_setting_activity);

        groupInfoItem = (SettingItemView) findViewById(R.id.group_setting_info);
        usersItem = (SettingItemView) findViewById(R.id.group_setting_users);
        manageUsersItem = (SettingItemView) findViewById(R.id.group_manage_users);
        receiveItem = (SettingItemView) findViewById(R.id.group_setting_receive);
        topItem = (SettingItemView) findViewById(R.id.group_setting_istop);
        findChatItem = (SettingItemView) findViewById(R.id.find_chatinfo);
        fileManagementItem = (SettingItemView) findViewById(R.id.chat_file_management);
        workMeetingItem = (SettingItemView) findViewById(R.id.group_setting_workmeeting_recode);
        quitItem = (SettingItemView) findViewById(R.id.group_setting_quit);
        qrCodeLayout = (LinearLayout) findViewById(R.id.qr_code);
        if (quitItem != null)
            quitItem.setOnClickListener(new QGroupSettingOptionClickListener(
                    this));
        deleteRecordItem = (SettingItemView) findViewById(R.id.delete_item_chatrecord);
        nameItem = (SettingItemView) findViewById(R.id.siv_group_name);

        codeItem = (SettingItemView) findViewById(R.id.siv_group_code);
        // The group-code row shows no arrow because it cannot be edited; openCodeChange does
        // nothing.
        codeItem.setItemRightImageVisible(View.INVISIBLE);

        announceItem = (SettingItemView) findViewById(R.id.siv_group_info2);

        inviteContactLayout = (LinearLayout) findViewById(R.id.siv_invite_new_contact);
        inviteContactLine = findViewById(R.id.siv_invite_new_contact_line);
        nameItem.setRightContentNameColor(getResources().getColor(R.color.default_text_color_gray_white));
        codeItem.setRightContentNameColor(getResources().getColor(R.color.default_text_color_gray_white));
        announceItem.setRightContentNameColor(getResources().getColor(R.color.default_text_color_gray_white));
        usersItem.setRightContentNameColor(getResources().getColor(R.color.default_text_color_gray_white));
        manageUsersItem.setRightContentNameColor(getResources().getColor(R.color.default_text_color_gray_white));
        chatFileRedPoint = (ImageView) findViewById(R.id.guide_group_chat_file_red_point);

        // The red dot stays visible until the file-management row is clicked; that click saves 1
        // under "isShowChatFileGuid", and the default read here is 0.
        if (PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuid", 0}).equals(0)) {
            chatFileRedPoint.setVisibility(View.VISIBLE);
        } else {
            chatFileRedPoint.setVisibility(View.GONE);
        }

        // receiveMessage is first taken from the stored setting (any value except 1 counts as
        // receiving), but refreshView then calls loadGroupInfo, which overwrites it with
        // msgSetting == 0. For a stored value of 2, this line gives true and loadGroupInfo gives
        // false, so the switch ends up off.
        loadReceiveSetting();
        loadTopSetting();
        refreshView();
        // Fetched after refreshView; it is used later when a destroy result arrives.
        qGroupManager = IMOApp.getInstance().getQGroupManager();
        IntentFilter itfit = new IntentFilter();
        itfit.addAction("kill_qgroup_setting_activity");
        killReceiver = new QGroupSettingActivitiy.KillReceiver();
        registerReceiver(killReceiver, itfit);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Re-shows userCount, which invite or total-count callbacks may have changed while another
     * screen was in front, then asks the server for the group setting again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshMemberCount();

        settingId = NetFacade.getInstance().sendSingleIntRequest(groupId);
    }

    /**
     * Runs on the UI handler, so every view update posted by a network or event callback takes
     * effect here.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            // Member list, then manager flag, then views, in that order: refreshView reads
            // isManager to choose which rows can be edited.
            case msgMembersChanged:   // 群成员变化，刷新群成员列表
                members = IMOApp.getInstance().getQGroupManager()
                        .getGroupMembers(groupId);
                updateManagerState();
                refreshView();
                break;
            case msgQuitSuccess: // 成功退出群
                HideWaitingDialog();
                ToastUtil.showCustomToastView(QGroupSettingActivitiy.this,
                        getResources().getString(R.string.groupQuit_success), "",
                        Toast.LENGTH_SHORT, true);
                // 从会话列表中移除该群
                sendQuitGroup();
                finish();
                break;
            case msgQuitFail: // 退群出错
                HideWaitingDialog();
                ToastUtil.showCustomToastResources(QGroupSettingActivitiy.this, R.string.err,
                        R.string.wrong_net, Toast.LENGTH_SHORT,
                        false);
                break;
            case msgDestroySuccess: // 群成功解散
                HideWaitingDialog();
                ToastUtil.showCustomToastView(QGroupSettingActivitiy.this,
                        getResources().getString(R.string.groupDestroy_success), "",
                        Toast.LENGTH_SHORT, true);
                break;

            case msgDestroyTimeout: // 请求超时
                HideWaitingDialog();
                ToastUtil.showCustomToastResources(QGroupSettingActivitiy.this, R.string.err,
                        R.string.wrong_net, Toast.LENGTH_SHORT,
                        false);
                break;

            // receiveMessage has already been set by OnSetGroupSettingRet; this only records
            // success and reopens the gate for the next tap.
            case msgSettingDone: // 群消息接收设置成功
                settingDone = true;
                receiveEnabled = true;

                break;

            case msgSettingFail:
            case msgSettingTimeout:
                // 设置失败或超时，恢复开关状态
                ToastUtil.showCustomToastResources(QGroupSettingActivitiy.this, R.string.err,
                        R.string.wrong_net, Toast.LENGTH_SHORT,
                        false);
                // val[0] is the setting sent with the request (on timeout) or the one returned in
                // the result (on failure), and the switch is set to the opposite of that value.
                // Sent 2 (block all): currentSettingValue stays 0, receiveMessage becomes true,
                // and the switch goes back on. Sent 0: currentSettingValue becomes 1 and the
                // switch goes back off.
                Integer[] val = (Integer[]) msg.obj;
                int currentSettingValue = 0;
                if (val[0] == 0) {
                    currentSettingValue = 1;
                }
                receiveMessage = (currentSettingValue == 0);
                settingDone = false;
                receiveItem.initCheckedState(receiveMessage);

                receiveEnabled = true;
                break;

            case msgFinish:
                finish();
                break;
            case msgGroupDismissed:
                ToastUtil.showCustomToastResources(QGroupSettingActivitiy.this, R.string.err,
                        R.string.qgroup_been_dismissed, Toast.LENGTH_SHORT,
                        false);
                finish();
                break;
            // Re-reads the stored group info so the announcement row matches the change; a failed
            // read is only logged.
            case msgAnnounceChanged:
                try {
                    groupInfo = ChatDataManager.getInstance().getQGroupInfo(
                            groupId);
                    announceItem.setRightContentName(groupInfo.getAnnouncement());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only the member count is refreshed. If the read throws, the previously loaded
            // groupInfo is used.
            case msgGroupInfoChanged:
                try {
                    groupInfo = ChatDataManager.getInstance().getQGroupInfo(
                            groupId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (groupInfo != null) {
                    setMemberCount(groupInfo.getUserCount());
                    refreshMemberCount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从Intent获取group id 数据
     */
    private void readGroupIdFromIntent() {
        intent = getIntent();
        groupId = intent.getExtras().getInt("which");
        AppLog.logDebug("","得到的image位子的groupId－－－－"+groupId);
    }

    /**
     * Skipped when the base class provides no title bar; the back button gets its own listener.
     */
    private void setupTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setTitleText("", "聊天信息");
            mTitleBar.showLeftButton();
            mTitleBar
                    .setLeftBtnListener(new QGroupSettingBackClickListener(this));
        }
    }

    /**
     * 加载本群聊天消息接受方式
     */
    private void loadReceiveSetting() {
        int currentSettingValue = 0;
        try {
            currentSettingValue = ChatDataManager.getInstance()
                    .getQGroupMsgSetting(groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiveMessage = currentSettingValue != 1;
    }

    /**
     * The conversation key puts 2 in the high 32 bits and the group id in the low bits. For group
     * 7: (2L << 32) | 7 = 8589934599. sendQuitGroup and sendSettingCommand build the same key. Any
     * non-zero stick flag checks the top switch.
     */
    private void loadTopSetting() {
        long conId = 2L << 32 | groupId;
        boolean isStick = ChatDataManager.getInstance().getStickFlag(
                conId) != 0;
        topItem.setChecked(isStick);
    }

    /**
     * Safe to call again: it reloads group info and re-registers every listener. Rows for
     * non-managers lose their arrows and become unclickable, and the invite row is hidden.
     */
    public void refreshView() {

        loadGroupInfo();

        receiveItem.setChecked(receiveMessage);

        // 不是管理员或群主就不能修改
        if (!isManager && !isOwner) {
            manageUsersItem.setItemLeftText(R.string.group_member);
            announceItem.setClickable(false);
            announceItem.setItemRightImageVisible(View.INVISIBLE);
            nameItem.setClickable(false);
            nameItem.setItemRightImageVisible(View.INVISIBLE);
            inviteContactLayout.setVisibility(View.GONE);
            inviteContactLine.setVisibility(View.GONE);

        } else {
            announceItem.setClickable(true);
            announceItem.setOnClickListener(this);
            announceItem.setItemRightImageVisible(View.VISIBLE);
            nameItem.setClickable(true);
            nameItem.setOnClickListener(this);
            nameItem.setItemRightImageVisible(View.VISIBLE);
            inviteContactLayout.setVisibility(View.VISIBLE);
            inviteContactLine.setVisibility(View.VISIBLE);
            manageUsersItem.setItemLeftText(R.string.group_manage_member);
        }
        groupInfoItem.setOnClickListener(this);
        usersItem.setOnClickListener(this);
        manageUsersItem.setOnClickListener(this);
        receiveItem.setOnClickListener(this);
        topItem.setOnClickListener(this);
        findChatItem.setOnClickListener(this);
        fileManagementItem.setOnClickListener(this);
        workMeetingItem.setOnClickListener(this);
        inviteContactLayout.setOnClickListener(new QGroupSettingItemClickListener(this));

        deleteRecordItem.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(new QGroupSettingQrCodeClickListener(this));
    }

    /**
     * On a missing or unreadable group record it shows an error toast and finishes the screen, so
     * callers must not expect the views to be filled afterwards.
     */
    private void loadGroupInfo() {
        AppLog.logDebug(TAG, "initial value in setting,groupid="
                + groupId);
        try {
            groupInfo = ChatDataManager.getInstance()
                    .getQGroupInfo(groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (groupInfo != null) {
            int ownerType = groupInfo.getOwnerCid();
            int ownerId = groupInfo.getOwnerUid();
            if (ownerType == NetworkConstants.selfCid
                    && ownerId == NetworkConstants.selfUid) {
                isOwner = true;
            } else {
                isOwner = false;
            }
            if (isOwner) {
                // For the owner, the quit row is relabelled as dissolving the group;
                // showQuitDialog makes the same owner check for its text.
                quitItem.setItemLeftText(getString(R.string.groupDestroy));
            }
            groupName = groupInfo.getName();
            nameItem.setRightContentName(groupName);
            groupNumber = groupInfo.getGroupCode();
            if (groupNumber != 0) {
                codeItem.setRightContentName("" + groupNumber);
            }
            announceItem.setRightContentName(groupInfo.getAnnouncement());//群公告
            userCount = groupInfo.getUserCount();
            if (userCount != 0) {
                usersItem.setRightContentName(userCount + "人");
            }

            if (manageUsersItem != null && userCount != 0) {
                manageUsersItem.setRightContentName(userCount + "人");
            }
            // 接受消息的设置
            int messageSet = groupInfo.getMsgSetting();
            // 0 means receive all, matching the values sent by the receive switch: 0 to receive
            // all and 2 to block all.
            receiveMessage = messageSet == 0;

        } else {
            ToastUtil.showCustomToastView(this, "出错了", "数据初始化错误", Toast.LENGTH_SHORT, false);
            finish();
        }
    }

    /**
     * Scans each cid/uid pair for this user's own pair; it does not break early, so the whole list
     * is walked.
     */
    private void updateManagerState() {
        if (members != null && members.size() != 0) {
            // 群成员列表
            for (Iterator iterator = members.iterator(); iterator.hasNext(); ) {
                IntPair member = (IntPair) iterator.next();
                if (member.getFirst() == NetworkConstants.selfCid
                        && member.getSecond() == NetworkConstants.selfUid) {
                    isManager = true;
                }
            }
        } else {
            isManager = false;
        }
    }

    @Override
    protected void installViews() {

    }

    @Override
    protected void registerEvents() {

    }

    /**
     * Group info is re-read on every click. If the record is gone or memberState is 0, every row
     * shows the "no longer a member" toast and does nothing else.
     */
    @Override
    public void onSettingItemClick(View view) {

        try {
            groupInfo = ChatDataManager.getInstance()
                    .getQGroupInfo(groupId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (groupInfo == null
                || (groupInfo != null && groupInfo.getMemberState() == 0)) {
            ToastUtil.showCustomToastView(mContext, "出错了", "你已不是该群的群成员!", Toast.LENGTH_SHORT, false);
            return;
        }

        switch (view.getId()) {
            case R.id.find_chatinfo:           //搜索聊天记录
                openChatRecordSearch();
                break;
            case R.id.delete_item_chatrecord:      //删除聊天信息
                //创建对话框(确认是否删除聊天记录)
                chatRecordDialog = DialogUtils.createTwoButtonDialog(
                        QGroupSettingActivitiy.this,
                        "确认删除该群的历史记录？",
                        "删除", null,
                        new QGroupSettingDeleteHistoryClickListener(this));
                chatRecordDialog.show();
                break;
            case R.id.siv_group_name:          //群名称
                openNameChange();
                break;
            case R.id.siv_group_code:         //群号
                openCodeChange();
                break;
            case R.id.siv_group_info2:     //群公告
                openAnnouncementChange();
                break;
            case R.id.group_setting_users:   //群聊成员
                Intent useListIntent = new Intent(this,
                        QGroupUserInfoListActivity.class);
                useListIntent.putExtra("which", groupId);
                useListIntent.putExtra("usercount", userCount);
                useListIntent
                        .putExtra("isManager", false);
                startActivity(useListIntent);
                break;
            case R.id.group_manage_users: //管理群聊成员
                Intent manageUserListIntent = new Intent(this,
                        QGroupUserInfoListActivity.class);
                manageUserListIntent.putExtra("which", groupId);
                manageUserListIntent.putExtra("usercount", userCount);
                manageUserListIntent
                        .putExtra("isManager", isManager || isOwner);
                // Role passed to the member list through a static setter before it starts: 4 for
                // the owner, 3 for a manager, 2 for anyone else.
                QGroupUserInfoListActivity.setUserRole((short) (isOwner ? 4 : isManager ? 3 : 2));
                startActivity(manageUserListIntent);
                break;
            case R.id.group_setting_istop: // 置顶聊天
                // 按钮状态已经改变
                boolean t = topItem.isChecked();
                if (t) {
                    // With an existing recent-contact entry, only its top flag is updated and
                    // other screens are told through sendSettingCommand. Otherwise a new
                    // stuck-on-top entry is created and published through recentSignature instead.
                    boolean exist = ChatDataManager.getInstance()
                            .existsRecentContact(3, groupId);
                    if (exist) {// 表明数据库已经存在最近联系人
                        // 设置最近联系人
                        ChatDataManager.getInstance()
                                .setRecentContactTop(3, 0, groupId, 1);

                        // 通知其他界面
                        sendSettingCommand(1, groupId);
                    } else {
                        // 新建最近联系人并置顶
                        RecentMessageItem item = new RecentMessageItem(3,
                                NetworkConstants.selfCid,
                                NetworkConstants.selfUid, groupId,
                                1, "",
                                AppUtils.getLocalDate(),
                                AppUtils.getLocalTime(), -1,
                                2, 2,
                                IdGenerator.nextLongId());
                        item.setStickTop(1);
                        IMOApp.getInstance().getRecentContactManager()
                                .addRecentItem(item);
                        try {
                            CallbackRegistry.getInstance()
                                    .recentSignature.invoke(new Object[]{item});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    ChatDataManager.getInstance()
                            .setRecentContactTop(3, 0, groupId,
                                    0);

                    // 通知其他界面
                    sendSettingCommand(0, groupId);

                }

                // Re-applies the new state to the switch after the database work.
                topItem.setChecked(t);
                break;
            case R.id.group_setting_receive: // 群消息接收方式

                // Only one 20103 request may be in flight. receiveEnabled stays false until
                // msgSettingDone, msgSettingFail or msgSettingTimeout sets it back to true, so
                // taps in between send nothing and the switch is put back.
                if (receiveEnabled) {
                    // Checked sends 0 (receive all) and unchecked sends 2 (block all); the
                    // returned id is kept in settingTransId so the matching result or timeout can
                    // be found.
                    boolean isCheck = receiveItem.isChecked();
                    AppLog.logDebug("", "ischeck。。。。" + isCheck);
                    settingDone = false;
                    if (isCheck) {
                        //全部接受
                        settingTransId = NetFacade.getInstance()
                                .sendShortRequest20103(groupId, (short) 0);

                    } else {
                        //全部屏蔽
                        settingTransId = NetFacade.getInstance()
                                .sendShortRequest20103(groupId, (short) 2);

                    }
                    receiveEnabled = false;
                } else {
                    // While a request is in flight, the tap is undone by toggling the switch back.
                    receiveItem.setChecked(!receiveItem.isChecked());
                }
                break;
            case R.id.group_setting_workmeeting_recode:         //会议记录
                IMOApp.getInstance().trackEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_message_information_meeting_history_click));
                // Opens the meeting record list for this group, passing the id as "gid" with
                // chatType 2.
                Intent meetingRecodeIntent = new Intent(this, WorkMeetingRecodeActivity.class);
                meetingRecodeIntent.putExtra("gid", groupId);
                meetingRecodeIntent.putExtra("chatType", 2);
                startActivity(meetingRecodeIntent);
                break;
            case R.id.chat_file_management:         //聊天消息文件管理
                IMOApp.getInstance().trackEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_imformation_message_files_access_click));
                // Hides the red dot the first time and saves the choice, so onCreate keeps it
                // hidden on later visits.
                if (chatFileRedPoint.getVisibility() == View.VISIBLE) {
                    PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuid", 1});
                    chatFileRedPoint.setVisibility(View.GONE);
                }
                CallbackRegistry.getInstance().onChatFilesClick.invoke(new Object[0]);
                break;
            default:
                break;
        }
    }

    // 添加群成员
    final void openSelectMembers() {
        Intent selectMemberIntent = new Intent(this,
                SelectRecentlyContactActivity.class);
        List userList;
        userList = ChatDataManager.getInstance().getUserList(CacheTableType.QGROUP_USER, groupId);
        if (userList != null && userList.size() > 0) {
            long userLong[] = AppUtils.toLongArrayWithType(userList, 1);
            selectMemberIntent.putExtra("selected", userLong);
        }

        selectMemberIntent.putExtra("multiSelect",
                true);

        // SecEntryMask is 2 when ServerConfig enables the feature, otherwise 0.
        if (ServerConfig.isSecEntryEnabled()) {
            selectMemberIntent.putExtra("SecEntryMask", 2);
        } else {
            selectMemberIntent.putExtra("SecEntryMask", 0);
        }

        selectMemberIntent.putExtra("listData1",
                (ArrayList) SelectPersonHelper
                        .getCollectedUserInfos());
        selectMemberIntent.putExtra("listData1Cat", true);
        selectMemberIntent.putExtra("listItemWithCheckBox", true);
        selectMemberIntent.putExtra("allowUnSelect", false);
        selectMemberIntent.putExtra("title", getResources().getString(R.string.add_group_member));

        // 传入新增群成员回调
        GroupInviteAction cmdAdd = new GroupInviteAction();

        cmdAdd.setGroupId(groupId);
        selectMemberIntent.putExtra("cmd",
                ObjectStore.getInstance().store(cmdAdd));
        selectMemberIntent.putExtra("excludeSelf", false);
        startActivity(selectMemberIntent);
    }

    // 设置修改群名称
    private void openNameChange() {
        Intent itent = new Intent(mContext,
                QGroupNameChangeActivity.class);
        itent.putExtra("groupId", groupId.intValue());
        mContext.startActivity(itent);
    }

    private void openCodeChange() {
    }

    // 设置群公告
    private void openAnnouncementChange() {
        Intent itent = new Intent(mContext,
                QGroupAnnouncementChangeActivity.class);
        itent.putExtra("groupId", groupId.intValue());
        if (groupInfo != null) {
            itent.putExtra("num", "" + groupInfo.getAnnouncement().length());
        }
        mContext.startActivity(itent);
    }

    /**
     * Unlike the other launchers, this one passes the id under "group_id" as a boxed Integer.
     */
    private void openChatRecordSearch() {
        Intent searchChatRecordIntent = new Intent();
        searchChatRecordIntent.setClass(this, GroupChatRecordSearchBgActivity.class);
        searchChatRecordIntent.putExtra("group_id", groupId);
        startActivity(searchChatRecordIntent);
    }

    /**
     * 退群或解散群的确认对话框
     */
    final void showQuitDialog() {
        quitDialog = DialogUtils
                .createTwoButtonDialog(
                        QGroupSettingActivitiy.this,
                        isOwner ? "你真的要解散群 " + groupName
                                + "(" + groupNumber + ")" + "吗？"
                                : "你真的要退出群 " + groupName
                                + "(" + groupNumber + ")" + "吗？",
                        "确认", null,
                        new QGroupSettingExitClickListener(this));
        quitDialog.show();
    }

    @Override
    public void ShowWaitingDialog(String msg) {
        waitingDialog = new WaitingDialog2(this, msg);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
    }

    @Override
    public void HideWaitingDialog() {
        if (waitingDialog != null)
            waitingDialog.dismiss();
    }

    // 更改群公告 回调
    public void setAnnouncementText(String text) {
        if (announceItem != null)
            announceItem.setRightContentName(text);
    }

    /**
     * 刷新组名
     */
    public void setNameText(String text) {
        if (nameItem != null)
            nameItem.setRightContentName(text);

    }

    /**
     * Changes only the counter; the rows show it on the next refreshMemberCount, for example in
     * onResume: 10 members plus 3 invited gives "13人".
     */
    public void addMemberCount(int number) {
        userCount += number;
    }

    public void setMemberCount(int number) {
        userCount = number;
    }

    /**
     * Leaves the rows unchanged while userCount is 0.
     */
    public void refreshMemberCount() {
        if (userCount != 0) {

            if (usersItem != null) {
                usersItem.setRightContentName(userCount + "人");
            }

            if (manageUsersItem != null && userCount != 0) {
                manageUsersItem.setRightContentName(userCount + "人");
            }
        }
    }

    /**
     * Result of a dissolve request, accepted only when the transaction id matches and errCode is
     * 0. On success it posts the success toast, marks the group's state as -1 in QGROUP_TABLE,
     * builds an "event_QGroupBeDestroied" notice and sends it, then finishes. Errors in that work
     * are only logged, and finish still runs. Any other result shows the network-error toast.
     */
    public void OnDestroyQGroup(Integer transId, Integer errCode,
                                Integer groupId) {
        if (this.transId == transId.intValue() && errCode.intValue() == 0) {
            this.getMyUIHandler().obtainMessage(msgDestroySuccess, 0).sendToTarget();

            try {
                ChatDataManager.getInstance()
                        .updateQGroupState(groupId, -1,
                                ChatDataManager.QGROUP_TABLE);
                qGroupManager.setLoadDone(true);
                UserBaseInfo self = ChatDataManager.getInstance()
                        .getUserBaseInfo(NetworkConstants.selfUid);
                UserBaseInfo operatedUser = ChatDataManager.getInstance()
                        .getUserBaseInfo(NetworkConstants.selfUid);
                String json = GroupEventFormatter.buildSingleEventJson("qgroup",
                        groupId, "event_QGroupBeDestroied", operatedUser,
                        self);

                sendGroupMessage(groupId, NetworkConstants.selfUid,
                        NetworkConstants.selfCid, json);

            } catch (Exception e) {

                e.printStackTrace();
            }

            finish();
        } else {
            this.getMyUIHandler().obtainMessage(msgQuitFail, 0).sendToTarget();
        }
    }

    /**
     * Forwards its arguments unchanged, in the order given, to the group message sender's
     * multi-operation notice.
     */
    private void sendGroupMessage(int us, int ut, int gt, String content) {
        IMOApp.getInstance().getQGroupMessageSender().addMultiOperationNotice(us, ut, gt, content);
    }

    /**
     * Uses the same key layout as loadTopSetting: group 7 gives (2L << 32) | 7 = 8589934599, which
     * is removed from the conversation list.
     */
    private void sendQuitGroup() {
        long conId = 2L << 32 | groupId;
        // 在会话列表中清除这个对话
        try {
            CallbackRegistry.getInstance().removeConversationSignature
                    .invoke(new Object[]{conId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every timed-out packet and applies two separate filters: dissolve or quit timeouts
     * (commands 8019 and 8015) on transId, and receive-setting timeouts on settingTransId. The
     * second filter is skipped once settingDone is true, so a late timeout cannot undo a setting
     * the server has already accepted.
     */
    public void OnSendPackTimeOut(CommonOutPacket packet) {
        AppLog.logError(TAG, "nSendPackTimeOut transid=" + transId
                + " packet trans id =" + packet.getSeqId());
        if (packet.getSeqId() == transId
                && (packet.getCommand() == 8019
                || packet.getCommand() == 8015)) {
            this.getMyUIHandler().obtainMessage(msgDestroyTimeout, 0).sendToTarget();
        }
        if (packet.getSeqId() == settingTransId
                && packet.getCommand() == 20103
                && !settingDone) {
            Integer[] val = new Integer[1];
            // The cast is safe only because command 20103 is sent as a QGroupShortPacket; its
            // value is the setting that was requested.
            int v = ((QGroupShortPacket) packet).getValue();
            val[0] = v;
            this.getMyUIHandler().obtainMessage(msgSettingTimeout, val).sendToTarget();
        }
    }

    /**
     * A success requires result 0 and the same group id. receiveMessage is updated here, before
     * the posted message is handled. A mismatched result with the right transaction id is treated
     * as a failure and rolls the switch back.
     */
    public void OnSetGroupSettingRet(QGroupExitInPacket packet) {
        if (settingTransId == packet.getTransId()) {
            if (packet.getResult() == 0
                    && groupId == packet.getQgroupId()) {
                settingDone = true;
                this.getMyUIHandler().obtainMessage(msgSettingDone, 0).sendToTarget();
                int currentSettingValue = packet.getSetting();
                receiveMessage = (currentSettingValue == 0);
                if (!isFinishing()) {
                    IMOApp.getInstance().getQGroupManager().setLoadDone(true);
                }
            } else {
                Integer[] val = new Integer[1];
                int setting = packet.getSetting();
                val[0] = setting;
                this.getMyUIHandler().obtainMessage(msgSettingFail, val).sendToTarget();
            }
        }
    }

    /**
     * Events for other groups, and any event after finish has started, are ignored. Codes not
     * listed here are dropped.
     */
    public void onQGroupBiz(Integer bizCode, Integer qgroupId) {

        if (isFinishing()) {
            return;
        }
        if (groupId == qgroupId.intValue()) {
            int evtCode = bizCode;
            if (evtCode == 26) {
                // 群成员变化触发列表的刷新
                lastBizCode = bizCode;
                getMyUIHandler().obtainMessage(msgMembersChanged, 0).sendToTarget();
            } else if (evtCode == 0) {
                // 群退群成功
                getMyUIHandler().obtainMessage(msgQuitSuccess, 0).sendToTarget();
            } else if (evtCode == 1) {
                // 群退群失败
                getMyUIHandler().obtainMessage(msgQuitFail, 0).sendToTarget();
            } else if (evtCode == 31) {
                // 群已被解散
                getMyUIHandler().obtainMessage(msgGroupDismissed, 0).sendToTarget();
            } else if (evtCode == 14) {
                // 群公告修改
                getMyUIHandler().obtainMessage(msgAnnounceChanged, 0).sendToTarget();
            } else if (evtCode == 4) {
                // Code 4 refreshes the member count from the stored group info.
                getMyUIHandler().obtainMessage(msgGroupInfoChanged, 0).sendToTarget();
            }

        }

    }

    /**
     * Found by the delegates by name: bindEvents binds these handlers through the strings
     * "OnRefreshAnnouceView", "OnRefreshNameView" and so on, so renaming a method also means
     * changing its string there.
     */
    public void OnRefreshAnnouceView(String newannounce) {
        setAnnouncementText(newannounce);
    }

    public void OnRefreshNameView(String newname) {
        setNameText(newname);
    }

    /**
     * Adds the invited count; the display follows on the next refreshMemberCount.
     */
    public void onRefreshUserCountAfterInvite(Integer count) {
        addMemberCount(count);
    }

    public void onRefreshUserTotalCount(Integer count) {
        setMemberCount(count);
    }

    /**
     * Every delegate bound here has a matching unbind in unBindEvents; adding a binding without
     * its unbind would keep this instance registered.
     */
    @Override
    protected void bindEvents() {
        DelegateRegistry.getInstance().destroyQGroupDelegate
                .bind(this, "OnDestroyQGroup");
        DelegateRegistry.getInstance().sendPackTimeOutDelegate
                .bind(this, "OnSendPackTimeOut");
        DelegateRegistry.getInstance().setGroupSettingRetDelegate.bind(
                this, "OnSetGroupSettingRet");
        DelegateRegistry.getInstance().refreshAnnounceViewDelegate.bind(this,
                "OnRefreshAnnouceView");

        IMOApp.getInstance().getQGroupManager().qgroupListener.bind(this,
                "onQGroupBiz");
        DelegateRegistry.getInstance().refreshNameViewDelegate.bind(this,
                "OnRefreshNameView");

        DelegateRegistry.getInstance().refreshUserCountAfterInviteDelegate.bind(this,
                "onRefreshUserCountAfterInvite");
        DelegateRegistry.getInstance().refreshUserTotalCountDelegate.bind(this,
                "onRefreshUserTotalCount");
    }

    @Override
    protected void unBindEvents() {

        DelegateRegistry.getInstance().refreshAnnounceViewDelegate.unbind(this);
        DelegateRegistry.getInstance().destroyQGroupDelegate.unbind(this);

        DelegateRegistry.getInstance().sendPackTimeOutDelegate
                .unbind(this);
        DelegateRegistry.getInstance().setGroupSettingRetDelegate.unbind(
                this);

        IMOApp.getInstance().getQGroupManager().qgroupListener.unbind(this);
        DelegateRegistry.getInstance().refreshNameViewDelegate.unbind(this);

        DelegateRegistry.getInstance().refreshUserCountAfterInviteDelegate
                .unbind(this);
        DelegateRegistry.getInstance().refreshUserTotalCountDelegate
                .unbind(this);
    }

    /**
     * Releases the rows and drops the references to views, dialogs and managers; the UI callbacks
     * check for null fields because of this.
     */
    @Override
    protected void dispose() {
        if (groupInfoItem != null) {
            groupInfoItem.release();
        }
        if (quitDialog != null) {
            quitDialog.cancel();
            quitDialog = null;
        }
        groupInfoItem = null;
        if (usersItem != null) {
            usersItem.release();
        }
        usersItem = null;
        if (manageUsersItem != null) {
            manageUsersItem.release();
        }
        manageUsersItem = null;
        if (receiveItem != null) {
            receiveItem.release();
        }
        receiveItem = null;
        if (deleteRecordItem != null) {
            deleteRecordItem.release();
        }
        deleteRecordItem = null;
        if (nameItem != null) {
            nameItem.release();
        }
        nameItem = null;
        if (codeItem != null) {
            codeItem.release();
        }
        codeItem = null;
        if (announceItem != null) {
            announceItem.release();
        }
        announceItem = null;
        if (inviteContactLayout != null) {
            inviteContactLayout = null;
        }
        if (inviteContactLine != null) {
            inviteContactLine = null;
        }
        inviteContactLayout = null;
        quitItem = null;
        intent = null;
        qGroupManager = null;
        groupInfo = null;
        waitingDialog = null;
        chatRecordDialog = null;
        members = null;
        killReceiver = null;
    }

    /**
     * Sends the top setting to other screens: batchSize carries the setting (1 for stuck on top, 0
     * for not), and lastSyncTime carries the conversation key built as 2L shifted left 32 and ORed
     * with the id. For setting 1 and id 7 that is batchSize 1 and lastSyncTime 8589934599.
     */
    private void sendSettingCommand(int setting, int id) {
        CommonConfig.SyncState state = new CommonConfig.SyncState();
        state.batchSize = setting;
        state.lastSyncTime = 2L;
        state.lastSyncTime = state.lastSyncTime << 32 | id;

        try {
            CallbackRegistry.getInstance()
                    .chatStateSignature.invoke(new Object[]{state});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the screen on request from elsewhere in the app by posting msgFinish, so finish runs
     * through the UI handler.
     */
    private class KillReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("kill_qgroup_setting_activity"))
                getMyUIHandler().obtainMessage(msgFinish, 0).sendToTarget();
        }

    }
}
