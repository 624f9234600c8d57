/*
 * Shows and edits the settings of one group session whose id arrives as the int "which" intent
 * extra. The settings cover name, members, message receiving, pinning, chat search, history
 * deletion, chat files, meeting records, task details, invites and quitting. onCreate loads the
 * session, finds the items, wires their clicks to onSettingItemClick or small helper listeners,
 * and fills the values with refreshSessionInfo. onResume asks SessionManager for fresh info and
 * members; the answers arrive through onResult and redraw the items. Pin changes are written to
 * ChatDataManager and announced through CallbackRegistry, while the receive switch becomes a
 * SessionManager request. The owner also gets clickable name and intro items and a visible invite
 * entry.
 */
package com.elretor.module.session;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.manager.SessionManager;
import com.elretor.database.CacheTableType;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.module.chatrecord.SessionChatRecordSearchBgActivity;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdInviteToSession;
import com.elretor.module.workmeeting.WorkMeetingRecodeActivity;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IdGenerator;
import com.elretor.task2.CallbackRegistry;
import com.elretor.templus.ui.TaskDetailsInfoActivity;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.SettingItemView;
import com.elretor.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话设置
 */
public class SessionSettingActivitiy extends SessionBaseActivity implements
		SettingItemView.SettingItemClickListener {

	private SettingItemView groupInfoItem; // 群信息
	private SettingItemView groupUsersItem; // 群成员
	private SettingItemView receiveItem; // 接收信息
	private SettingItemView deleteChatRecordItem; // 删除聊天记录
	private SettingItemView quitItem; // 退出群聊
	private LinearLayout qrCodeLayout;//二维码
	private SettingItemView workMeetingRecordItem; //微会议记录
	private SettingItemView groupNameItem; // 群名称
	private SettingItemView groupCodeItem; // 群号
	private SettingItemView groupInfo2Item; // 群介绍
	private SettingItemView manageUsersItem; // 群管理成员
	private LinearLayout inviteContactLayout; // 邀请好友
	private SettingItemView topItem; //置顶状态
	private SettingItemView chatFileItem; //聊天文件管理
	private ImageView chatFileGuidePoint; //聊天文件新功能引导小红点
	private SettingItemView findChatInfoItem; // 查找聊天记录
	private SettingItemView taskDetailItem; // 任务描述
	/**
	 * Kept from initSession so its extras, including "which", can be forwarded to
	 * SessionUserInfoListActivity with an added "isManager" flag.
	 */
	private Intent sessionIntent;
	/**
	 * Mirrors sessionInfo.getReceiveMode(): true when the mode is 0, false for any other value.
	 */
	private boolean receiveEnabled;

	AlertDialog quitDialog;
	SessionManager sessionManager;
	/**
	 * Starts true. refreshSessionInfo clears it just before it changes the receive switch's
	 * checked state, so the next receive-item event sends no setSessionType request; that event
	 * then sets it back to true.
	 */
	private boolean receiveChanged = true;
	Dialog deleteDialog; // 删除聊天记录弹出框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSession();
		// initSession has already shown an error toast and called finish(); returning here skips
		// building views that would need sessionInfo.
		if (sessionInfo == null) {
			return;
		}
		initTitleBar();
		setContentView(R.layout.session_setting_activity);
		// 群信息
		groupInfoItem = (SettingItemView) findViewById(R.id.group_setting_info);
		// 群人员列表
		groupUsersItem = (SettingItemView) findViewById(R.id.group_setting_users);
		// 管理群人员
		manageUsersItem = (SettingItemView) findViewById(R.id.group_manage_users);
		// 接收信息
		receiveItem = (SettingItemView) findViewById(R.id.group_setting_receive);
		// 置顶
		topItem = (SettingItemView) findViewById(R.id.group_setting_istop);
		findChatInfoItem = (SettingItemView) findViewById(R.id.find_chatinfo);
		// 描述
		taskDetailItem = (SettingItemView) findViewById(R.id.siv_task_detail);
		// 退出群聊
		quitItem = (SettingItemView) findViewById(R.id.group_setting_quit);
		
		qrCodeLayout=(LinearLayout)findViewById(R.id.qr_code); //群二维码
		// 聊天文件管理
		chatFileItem = (SettingItemView)findViewById(R.id.session_chat_file_management);
		// 微会议
		workMeetingRecordItem = (SettingItemView)findViewById(R.id.group_setting_workmeeting_recode);
		
		quitItem.setOnClickListener(new SessionSettingPermissionClick(this));
		deleteChatRecordItem = (SettingItemView) findViewById(R.id.delete_item_chatrecord);
		groupNameItem = (SettingItemView) findViewById(R.id.siv_group_name);
		groupCodeItem = (SettingItemView) findViewById(R.id.siv_group_code);
		groupCodeItem.setItemRightImageVisible(View.INVISIBLE);
		groupInfo2Item = (SettingItemView) findViewById(R.id.siv_group_info2);
		inviteContactLayout = (LinearLayout) findViewById(R.id.siv_invite_new_contact);
		groupNameItem.setRightContentNameColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		groupCodeItem.setRightContentNameColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		groupInfo2Item.setRightContentNameColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		manageUsersItem.setRightContentNameColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		groupUsersItem.setRightContentNameColor(getResources().getColor(
				R.color.default_text_color_gray_white));
		// 初始化状态 默认为显示小红点
		chatFileGuidePoint = (ImageView)findViewById(R.id.guide_session_chat_file_red_point);
		// The preference defaults to 0 when unset, so the red dot shows until the chat file item
		// is first clicked, which stores 1 under the same key.
		if(PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuid", 0}).equals(0)){
			chatFileGuidePoint.setVisibility(View.VISIBLE);
		}else{
			chatFileGuidePoint.setVisibility(View.GONE);
		}
		// These calls need the views found above: refreshTopState reads the pin flag from the
		// database, and refreshSessionInfo fills the name, member counts and receive switch from
		// sessionInfo.
		refreshTopState();
		initClickListeners();
		loadSessionInfo();
		refreshSessionInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for fresh session info and members on every resume. The answers come back through
		// onResult, which refreshes the items.
		sessionManager.requestSessionInfo(sessionId);
		sessionManager.refreshMemberList(sessionId);
	}

	/**
	 * Description: 初始化群信息
	 */
	private void initSession() {
		// 获取传递进来的sessionid
		sessionIntent = this.getIntent();
		// The caller must pass extras, because getExtras() returns null without them and this line
		// would throw; a missing "which" key yields 0.
		sessionId = sessionIntent.getExtras().getInt("which");
		loadSessionInfo();
		// 获取群数据管理对象
		sessionManager = IMOApp.getInstance().getSessionManager();
		// No session was loaded for this id, so the screen shows an initialization error and
		// finishes; onCreate checks the same condition and stops.
		if (sessionInfo == null) {
			ToastUtil.showCustomToastView(
					this,
					getResources().getString(R.string.err),
					getResources().getString(R.string.init_err),
					Toast.LENGTH_SHORT, false);
			finish();
		}
	}

	/**
	 * Description: 初始化标题
	 */
	private void initTitleBar() {
		// When there is no title bar, no title or back handler is set.
		if (mTitleBar!=null) {
			mTitleBar.setTitle("",getResources()
		            .getString(R.string.Chatinfo_title));
			mTitleBar.hideRightViews();
            mTitleBar.setLeftBtnListener(new SessionSettingFinishClick(this));
		}
	}
	
	/**
	 *Description: 刷新群置顶状态
	 */
	private void refreshTopState() {
		// The pin key puts type 3 in the upper 32 bits and the session id in the lower 32. For
		// session 7 it is (3 << 32) | 7 = 12884901895. sendSessionTop builds the same key.
		long sessionid = (3l << 32) | sessionId;
		// Any nonzero stored state counts as pinned.
		boolean top = (0 != ChatDataManager.getInstance().getTopState(sessionid)) ? true: false;
		topItem.setChecked(top);
	}

	/**
	 * Owners get clickable name and intro items with arrows, a visible invite entry, a group info
	 * listener and the "manage members" label. Other users get the plain members label and no
	 * arrows on name or intro. The remaining items are wired the same way for everyone.
	 */
	public void initClickListeners() {
		if (isSessionOwner()) {
			groupInfo2Item.setClickable(true);
			groupInfo2Item.setOnClickListener(this);
			groupNameItem.setClickable(true);
			groupNameItem.setOnClickListener(this);
			inviteContactLayout.setVisibility(View.VISIBLE);
			groupNameItem.setItemRightImageVisible(View.VISIBLE);
			// 群信息
			groupInfoItem.setOnClickListener(this);
			manageUsersItem.setItemLeftText(R.string.group_manage_member);
		} else {
			groupInfo2Item.setClickable(false);
			groupInfo2Item.setItemRightImageVisible(View.INVISIBLE);
			groupNameItem.setClickable(false);
			groupNameItem.setItemRightImageVisible(View.INVISIBLE);
			manageUsersItem.setItemLeftText(R.string.group_member);
		}
		groupUsersItem.setOnClickListener(this);
		manageUsersItem.setOnClickListener(this);
		receiveItem.setOnClickListener(this);
		taskDetailItem.setOnClickListener(this);
		topItem.setOnClickListener(this);
		findChatInfoItem.setOnClickListener(this);
		inviteContactLayout.setOnClickListener(new SessionSettingActionClick(this));
		deleteChatRecordItem.setOnClickListener(this);
		chatFileItem.setOnClickListener(this);
		//微会议
		workMeetingRecordItem.setOnClickListener(this);
		// 二维码
		qrCodeLayout.setOnClickListener(new SessionSettingQrCodeClick(this));
	}

	/**
	 * Redraws values from sessionInfo and the stored member list; both onCreate and the refresh
	 * codes of onResult call it.
	 */
	private void refreshSessionInfo() {
		if (groupNameItem != null) {
			groupNameItem.setRightContentName(sessionName);
		}
		if (sessionInfo != null) {
			//是否接收其他人发过来的消息
			if (sessionInfo.getReceiveMode() == 0) { // 0 接收
				receiveEnabled = true;
			} else {
				receiveEnabled = false;
			}
		}
		// When this refresh is about to flip the switch, receiveChanged is cleared so the next
		// receive event sends no request to the server.
		if (receiveItem.isChecked() != receiveEnabled) {
			receiveChanged = false;
		}
		receiveItem.setChecked(receiveEnabled);
		// Example: 12 stored members gives "12人" on both member items. With zero members the users
		// item shows "0人" while the manage item keeps its previous text.
		int userCount = 0;
		if (sessionInfo != null) {
			userCount = ChatDataManager.getInstance().getSessionUsers(sessionId).size(); // the stored members (the info reply carries no count)
		}
		if (groupUsersItem != null) {
			groupUsersItem.setRightContentName(userCount + "人");
		}
		if (manageUsersItem != null && userCount != 0) {
			manageUsersItem.setRightContentName(userCount + "人");
		}
		// Shown for task sessions (flag 1); this method never hides it again.
		if (sessionInfo != null && sessionInfo.getTaskFlag() == 1) {
			taskDetailItem.setVisibility(View.VISIBLE);
		}

	}

    /**
     * 该群是否是群主
     */
    private boolean isSessionOwner() {
		// Requires a loaded sessionInfo; it compares the owner id with the logged-in user's uid.
		return sessionInfo.getOwnerId() == NetworkConstants.myUid;
	}

	@Override
	public void onSettingItemClick(View v) {
		// Every item handled here first requires memberState 1; otherwise a "not in session" toast
		// is shown and nothing else happens.
		if(sessionInfo.getMemberState()!=1){
			ToastUtil.showCustomToastResources(SessionSettingActivitiy.this,
					R.string.user_not_at_session, 0, Toast.LENGTH_SHORT, true);
			return;
		}
		
		switch (v.getId()) {
		    case R.id.find_chatinfo:
			    // 查找聊天内容
			    openChatRecordSearch();
                break;
            case R.id.delete_item_chatrecord: //删除聊天记录
                deleteDialog = DialogUtils.createTwoButtonDialog(this,
                        "确认删除该群聊的历史记录？", "删除", null,
                        new SessionSettingDeleteClick(this));
                deleteDialog.show();
                break;
            case R.id.siv_group_name: // 群名称
                openNameChange();
                break;
            case R.id.siv_group_code: // 群号
                openGroupCode();
                break;
            case R.id.group_setting_users: // 群人员列表
                // Both member items open the same list activity; the shared extras carry "which"
                // plus this isManager flag, which that activity reads.
                sessionIntent.putExtra("isManager", false);
                SessionUserInfoListActivity.launch(
                        SessionSettingActivitiy.this, sessionIntent.getExtras());
                break;
            case R.id.group_manage_users: // 管理群成员
                sessionIntent.putExtra("isManager", true);
                SessionUserInfoListActivity.launch(
                        SessionSettingActivitiy.this, sessionIntent.getExtras());
                break;
            case R.id.group_setting_istop:{ // 置顶
                // A checked item is treated as a request to pin, an unchecked one as a request to
                // unpin.
                boolean ischeck = topItem.isChecked();
                if (ischeck) {
                    // 修改置顶状态
                    if (ChatDataManager.getInstance().hasRecentItem(5, sessionId)) {
                        ChatDataManager.getInstance().updateTopState(5, 0, sessionId, 1);
                        sendSessionTop(1, sessionId);
                    } else {
                        // Otherwise a new pinned recent entry is built, added to the recent
                        // manager and passed to recentSignature listeners; this path does not call
                        // sendSessionTop.
                        RecentMessageItem messageItem = new RecentMessageItem(
                                5, NetworkConstants.myCid,
                                NetworkConstants.myUid, sessionId, 1, "", AppUtils
                                .getLocalDate(), AppUtils
                                .getLocalTime(), -1,
                                2, 2,
                                IdGenerator.nextLongId());
                        messageItem.setTop(1);
                        IMOApp.getInstance().getRecentManager()
                                .addItem(messageItem);
                        try {
                            CallbackRegistry.getInstance().recentSignature.invoke(
                                    messageItem);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else { // 取消置顶
                    // 修改置顶状态
                    ChatDataManager.getInstance().updateTopState(5, 0, sessionId, 0);
                    sendSessionTop(0, sessionId);
                }
                topItem.setChecked(ischeck);
            }
                break;
            case R.id.group_setting_receive:{ // 接受此会话信息
                boolean ischeck = receiveItem.isChecked();
                AppLog.logDebug("", "ischeck。。。。" + ischeck);
                // 刷新引起的选中状态变化不发送请求
                if (receiveChanged) {
                    // Checked sends receive type 0 and unchecked sends type 2, matching
                    // refreshSessionInfo, where receiveMode 0 means receiving.
                    if (ischeck) {
                        // 网络请求取消群的消息免打扰方式
                        sessionManager.setSessionType(sessionId,
                                (short) 0);
                    } else {
                        // 网络请求设置群的消息免打扰方式
                        sessionManager.setSessionType(sessionId,
                                (short) 2);
                    }
                }
                // Reset so the next tap is sent again, whether or not this event was suppressed.
                receiveChanged = true;
            }
                break;
            case R.id.group_setting_workmeeting_recode:{
				IMOApp.getInstance().reportEvent("client_event", 
						AppUtils.getDownloadBytesString(CommonConfig.TrackEvent.work_chat_meeting_and_bell_message_information_meeting_history_click));
            	// Opens meeting history for this group, with the session id as "gid" and chat type
            	// 3.
            	Intent intent = new Intent(this, WorkMeetingRecodeActivity.class);
				intent.putExtra("gid", sessionId);
				intent.putExtra("chatType", 3);
				startActivity(intent);
			}
                break;
            case R.id.siv_task_detail:{ // 任务简介
                // Does nothing when the session has no task id.
                if (!TextUtils.isEmpty(sessionInfo.getTaskId())) {
                    IMOApp.getInstance().reportEvent(
                            "client_event",
                            "taskdetail_modify_title");
                    Intent intent = new Intent(this,
                            TaskDetailsInfoActivity.class);
                    intent.putExtra("taskId", sessionInfo.getTaskId());
                    startActivity(intent);
                }
            }
                break;
            case R.id.session_chat_file_management: {
            	IMOApp.getInstance().reportEvent("client_event", 
						AppUtils.getDownloadBytesString(CommonConfig.TrackEvent.message_imformation_message_files_access_click));
                // The first visit hides the red dot and stores 1, so onCreate keeps it hidden from
                // then on.
                if(chatFileGuidePoint.getVisibility() == View.VISIBLE) {
                    PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{"isShowChatFileGuid", 1});
                    chatFileGuidePoint.setVisibility(View.GONE);
                }
                CallbackRegistry.getInstance().onChatFilesClick.invoke();
            }
                break;

            default:
                break;
		}
	}

	/**
	 * Description: 打开查找聊天内容界面
	 */
	private void openChatRecordSearch() {
		Intent intent = new Intent();
		intent.setClass(this, SessionChatRecordSearchBgActivity.class);
		intent.putExtra("group_id", sessionId);
		startActivity(intent);
	}

	/**
	 * Description: 打开选择最近联系人 邀请新成员
	 */
	final void openSelectMember() {
		Intent intent = new Intent(SessionSettingActivitiy.this,
				SelectRecentlyContactActivity.class);

		// Current members are passed as preselected ids of the form (1 << 32) | uid, so uid 1001
		// becomes 4294968297. When there are no stored members, the "selected" extra is left out.
		List<Integer> members = ChatDataManager.getInstance().queryIdList(
				CacheTableType.SESSION_USER, sessionId);
		if (members != null && members.size() > 0) {
			long[] preselectedItems = new long[members.size()];
			long type = 1L << 32;
			int index = 0;
			for (int member : members) {
				preselectedItems[index++] = type | member;
			}
			intent.putExtra("selected", preselectedItems);
		}

		// The invite command is put into ObjectStore, and only the value that store() returns
		// travels in the intent.
		CmdInviteToSession cmd = new CmdInviteToSession();
		cmd.setSessionId(sessionId);
		intent.putExtra("cmd", ObjectStore.getInstance().store(cmd));
		intent.putExtra("title",
				getResources().getString(R.string.add_group_member));
		intent.putExtra("multiSelect", true);
		
		// With the secure entry switch on, SecEntryMask is 2; otherwise 0.
		if(ServerConfig.isSecEntryEnabled()) {
			intent.putExtra("SecEntryMask", 2);
		} else {
			intent.putExtra("SecEntryMask", 0);
		}
		
		// The collected contacts form a second list with checkboxes under the phonebook title.
		ArrayList list2 = (ArrayList) SelectPersonHelper
				.getCollectedUserInfos();
		intent.putExtra("listData2", list2);
		intent.putExtra("listData2Cat", true);
		intent.putExtra("listItemWithCheckBox", true);
		intent.putExtra("excludeSelf", false);
		intent.putExtra("catTitle", getResources()
				.getString(R.string.phonebook));
		startActivity(intent);

	}

	/**
	 * Description: 修改群名称
	 */
	private void openNameChange() {
		Intent intent = new Intent(mContext,
				SessionNameChangeActivity.class);
		intent.putExtra("sessionId", sessionId);
		mContext.startActivity(intent);
	}

	private void openGroupCode() {
	}

	/**
	 * Description: 退出群聊
	 */
	final void showQuitConfirm() {
		// SessionSettingCancelClick handles the dialog's action; dispose cancels this dialog if it
		// is still referenced.
		quitDialog = DialogUtils
				.createTwoButtonDialog(this, "你真的要退出该群聊吗？", "确认",
						null, new SessionSettingCancelClick(this));
		quitDialog.show();
	}

	/**
	 *Description: sessionmanager传来的变化
	 */
	@Override
	public void onResult(int what) {
		// 0 means the quit succeeded and the app returns to the main screen. 1 means the operation
		// failed. 3, 9, 10, 13 and 24 (members fetched) redraw the items from sessionInfo.
		switch (what) {
		case 0:
			hideLoadingDialog();
			ToastUtil.showCustomToastResources(mContext,
					R.string.session_exist_success, 0, Toast.LENGTH_SHORT, true);
			IMOApp.getInstance().goMainActivity(mContext);
			break;
		case 1:
			hideLoadingDialog();
			ToastUtil.showCustomToastView(mContext,
					getResources().getString(R.string.err),
					getResources().getString(R.string.operate_fail),
					Toast.LENGTH_SHORT, false);
			break;
		case 3:
		case 10:
		case 13:
		case 24:
			refreshSessionInfo();
			break;
		case 9:
			refreshSessionInfo();
			break;
		default:
			break;
		}

	}

	@Override
	public void dispose() {
		// Cancels the quit dialog, releases each SettingItemView that was found and drops the
		// activity's references.
		quitItem = null;
		sessionIntent = null;
		if (quitDialog != null) {
			quitDialog.cancel();
			quitDialog = null;
		}
		sessionManager = null;
		deleteDialog = null;
		if (groupInfoItem != null) {
			groupInfoItem.release();
		}
		groupInfoItem = null;

		if (groupUsersItem != null) {
			groupUsersItem.release();
		}
		groupUsersItem = null;

		if (receiveItem != null) {
			receiveItem.release();
		}
		receiveItem = null;

		if (deleteChatRecordItem != null) {
			deleteChatRecordItem.release();
		}
		deleteChatRecordItem = null;

		if (groupNameItem != null) {
			groupNameItem.release();
		}
		groupNameItem = null;

		if (groupCodeItem != null) {
			groupCodeItem.release();
		}
		groupCodeItem = null;

		if (groupInfo2Item != null) {
			groupInfo2Item.release();
		}
		groupInfo2Item = null;

		if (inviteContactLayout != null) {
			inviteContactLayout = null;
		}
		inviteContactLayout = null;

		if (manageUsersItem != null) {
			manageUsersItem.release();
		}
		manageUsersItem = null;

	}
	
	/**
	 * Announces a pin change. The flag (1 pinned, 0 not) goes in batchSize, and the key (3 << 32)
	 * | sessionid from refreshTopState goes in lastSyncTime. For top 1 and session 7, batchSize is
	 * 1 and lastSyncTime is 12884901895.
	 */
	private void sendSessionTop(final int top, int sessionid){
		CommonConfig.SyncState st = new CommonConfig.SyncState();
		st.batchSize=top;
		st.lastSyncTime=3;
		st.lastSyncTime=st.lastSyncTime<<32|sessionid;
		try {
			// Listener exceptions are printed and swallowed, so the local database change stays
			// even if the announcement fails.
			CallbackRegistry.getInstance().chatStateSignature.invoke(st);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
